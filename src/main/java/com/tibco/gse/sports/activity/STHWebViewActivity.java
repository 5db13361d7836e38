package com.tibco.gse.sports.activity;

import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;

/**
 * Season-ticket-holder page ("title", "url"); analytics knows it by its own page id.
 */
public class STHWebViewActivity extends WebViewActivity {

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
	}
}
