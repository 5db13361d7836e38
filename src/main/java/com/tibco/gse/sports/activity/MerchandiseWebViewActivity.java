package com.tibco.gse.sports.activity;

/**
 * Detail page of a merchandise item, started with the item's "detailUrl".
 */
public class MerchandiseWebViewActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("detailUrl");
	}
}
