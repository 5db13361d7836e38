package com.tibco.gse.sports.activity;

/**
 * Page of a push message's link ("title", "url"), opened from MainActivity's notification dialog.
 */
public class NotificationWebViewActivity extends WebViewActivity {
}
