package com.tibco.gse.sports.model;

/**
 * Plain holder for one merchandise item shown to users.
 */
public class Merchandise {
	public String id;
	public long time;
	public String name;
	public String description;
	public String imageUrl;
	public String detailUrl;
	public boolean isPopular;
}
