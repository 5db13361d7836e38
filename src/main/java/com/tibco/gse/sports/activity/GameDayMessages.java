/*
 * Plain holder with three public string fields: title, text and url.
 */
package com.tibco.gse.sports.activity;

class GameDayMessages {
	public String title;
	public String text;
	public String url;
}
