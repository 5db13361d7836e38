/*
 * Plain field holder for a carousel entry's title, URLs, category, device type, author, time and
 * name.
 */
package com.tibco.gse.sports.model;

public class Carousel {
	
	public String title;
	public String url;
	
	public String category;
	
	public String device_type;
	
	public String author;
	public long time;	
	
	public String name;
	public String baseUrl;

}
