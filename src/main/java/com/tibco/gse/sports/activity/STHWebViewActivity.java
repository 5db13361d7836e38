package com.tibco.gse.sports.activity;

/**
 * Season-ticket-holder page ("title", "url"); analytics knows it by its own page id.
 */
public class STHWebViewActivity extends WebViewActivity {
}
