/*
 * Supplies paging URLs and a separate cache name for the events feed, ten items per page. A
 * refresh resets currentPage to 1. Each load-more call advances the page before building its URL,
 * on a path ending in events.json.
 */
package com.tibco.gse.sports.model;

public class EventsApi extends FeedsApi {
	
	@Override
	public String getCacheName() {
		return "events";
	}

	@Override
	public String getRefreshUrl() {
		currentPage = 1;
		String url = String.format("feeds/aggregatedfeeds/events/events?page=%d&per_page=10", currentPage);
		return url;
	}

	@Override
	public String getLoadMoreUrl() {
		currentPage ++;
		return String.format("feeds/aggregatedfeeds/events/events.json?page=%d&per_page=10", currentPage);
	}
	
	
}
