package com.tibco.gse.sports.model;

/**
 * Plain holder for one offer, with its display text, image, terms and redeemable flag.
 */
public class OfferEntity {
	public long from;
	public int to;
	public String url;
	public String title;
	public String content;
	public boolean redeemable;
	public int offerid;
	public String image;
	public String terms;
}
