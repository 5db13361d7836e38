/*
 * Hosts TicketMasterFragment in the content container under the tag "ticketmaster", and defers the
 * title, banner and key-up handling to the parent MainActivity.
 */
package com.tibco.gse.sports.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;

public class NavTicketsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_tickets);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new TicketMasterFragment(), "ticketmaster")
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MainActivity) getParent()).setTitleAndBanner(R.string.app_tickets, true);
        AnalyticUtil.getInstance().enterPage(
                TraceItems.getInstance().getPageidFromClass(
                        this.getClass().getSimpleName()));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The parent's return value decides whether the key-up event counts as handled.
        return ((MainActivity) getParent()).handleKeyUpEvent(keyCode);
    }
}
