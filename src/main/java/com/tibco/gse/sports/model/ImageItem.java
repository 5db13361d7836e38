package com.tibco.gse.sports.model;

/**
 * One app image (carousel, banner, maps, splash). Saved and read back with Gson, so the field
 * names are the JSON names. The image URL is base_url + name; imageKey is its disk-cache key.
 */
public class ImageItem {
	public String base_url;
	public String name;
	public String category;
	public long time;
	public String order;
	public String img_id;
	public String imageKey;
}
