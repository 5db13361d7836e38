/*
 * Settings tab hosted inside MainActivity. It loads an AboutFragment into its content area, and on
 * each resume asks the parent to set the title and banner and logs a page visit. Key-up events are
 * forwarded to the parent.
 */
package com.tibco.gse.sports.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;

public class SettingsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        // Uses replace rather than add, so the container holds just this one fragment under the
        // tag "about".
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new AboutFragment(), "about").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MainActivity) getParent()).setTitleAndBanner(R.string.app_settings, true);
        AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The parent decides whether the key was consumed, and its answer is returned unchanged.
        return ((MainActivity) getParent()).handleKeyUpEvent(keyCode);
    }
}
