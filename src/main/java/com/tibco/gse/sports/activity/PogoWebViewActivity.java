package com.tibco.gse.sports.activity;

/**
 * Seat-upgrade page ("title", "url") of the at-the-game list.
 */
public class PogoWebViewActivity extends WebViewActivity {
}
