/*
 * Plain holder for an audio item's title, URL, size and time, with no behaviour of its own.
 */
package com.tibco.gse.sports.model;

public class AudioBean {
	
	public String title;
	public String url;
	
	public long size;
	public long time;

}
