/*
 * Runs the About tab in settings. It lists the about_text strings and turns a row tap into either
 * a WebView page or the news screen, with URLs read from preferences that fall back to a default.
 * mContext is set in onAttach and used by onCreateView and every handler, so they rely on the
 * fragment being attached first. A hidden button counts taps to open a logout popup, and the brand
 * image opens another web page.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.view.LogoutPopupWindow;

public class AboutFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Holds the host activity captured in onAttach. It serves as the Context for resources,
	 * preferences and intents.
	 */
	private Activity mContext;

	private AboutAdapter aboutAdapter;
	
	/**
	 * The count lives on the fragment rather than the view, so a partial count survives
	 * onCreateView running again for the same instance.
	 */
	private int clickCount = 0;

	/**
	 * Serves as both the fallback URL and a sentinel. A stored value equal to it is used
	 * unchanged, while the FAQ row treats any other value as a path.
	 */
	private static final String DEFAULT_URL = "http://www.team.example";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.settings_about, null);

		// Row positions map to the switch cases in onItemClick, so reordering this array changes
		// what each row opens.
		String[] strings = mContext.getResources().getStringArray(R.array.about_text);

		ListView aboutList = (ListView) view.findViewById(R.id.list_about);

		aboutAdapter = new AboutAdapter(strings, mContext);
		aboutList.setAdapter(aboutAdapter);
		aboutList.setOnItemClickListener(this);
		view.findViewById(R.id.tibcoBrand).setOnClickListener(this);
		Button backdoorButton = (Button) view.findViewById(R.id.btn_secret);
		// Every fourth tap shows the logout popup
		backdoorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCount++;
				if (clickCount == 4) {
					clickCount = 0;
					LogoutPopupWindow popupWindow = new LogoutPopupWindow(getActivity());
					// Anchors the popup to the list, bottom-centred with no offset.
					popupWindow.showAtLocation((View) view.findViewById(R.id.list_about), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// All four locals start null. A position outside 0 to 6 hits default and still reaches the
		// WebViewActivity launch with null title, url and action id.
		String webUrlKey = null, actionId = null, url = null, title = null;
		switch (position) {
		case 0:
			webUrlKey = "tibco_faq";
			url = PreferencesUtil.getStringPreference(webUrlKey, DEFAULT_URL, mContext);
			url = DEFAULT_URL.equals(url) ? url : "https://app.team.example/team/" + url;
			title = getString(R.string.about_faq);
			break;
		case 1:
			webUrlKey = "contact_us";
			url = PreferencesUtil.getStringPreference(webUrlKey, DEFAULT_URL, mContext);
			title = getString(R.string.about_contactSports);
			break;
		case 2:
			webUrlKey = "tibco_copyright";
			url = PreferencesUtil.getStringPreference(webUrlKey, "file:///android_asset/resources/copyright.htm", mContext);
			url = "file:///android_asset/resources/copyright.htm".equals(url) ? url : "https://app.team.example/team/" + url;
			title = getString(R.string.about_copyright);
			break;
		case 3:
			webUrlKey = "terms";
			url = PreferencesUtil.getStringPreference(webUrlKey, DEFAULT_URL, mContext);
			// Only the terms, privacy and moderation rows set an actionId, and moderation reuses
			// the privacy id. Rows 0 to 2 leave it null for the page-id lookup and the analytics
			// call.
			actionId = "kings_setting_term_termwv";
			title = getString(R.string.about_useTerms);
			break;
		case 4:
			webUrlKey = "pravicy_policy";
			url = PreferencesUtil.getStringPreference(webUrlKey, DEFAULT_URL, mContext);
			actionId = "kings_setting_privacy_priavcywv";
			title = getString(R.string.about_privacyPolicy);
			break;
		case 5:
			webUrlKey = "moderation_policy";
			url = PreferencesUtil.getStringPreference(webUrlKey, DEFAULT_URL, mContext);
			actionId = "kings_setting_privacy_priavcywv";
			title = getString(R.string.about_moderationPolicy);
			break;
		case 6:
			// Row 6 starts NewsDetailActivity with no extras and returns early, so it records no
			// page id and no analytics action.
			startActivity(new Intent(mContext, NewsDetailActivity.class));
			return;
		default:
			break;
		}

		Intent intent = new Intent(mContext, WebViewActivity.class);
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("url", url);
		intent.putExtra("page_id", TraceItems.getInstance().getWebPageidFromActionId(actionId));
		intent.putExtras(b);
		startActivity(intent);
		// The action is logged after startActivity, with an empty middle argument and the resolved
		// URL.
		AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "", url);
	}

	@Override
	public void onClick(View v) {
		if (R.id.tibcoBrand == v.getId()) {
			// Unlike the list rows, the brand link passes no page_id and logs no analytics action.
			String url = PreferencesUtil.getStringPreference("tibco_url", DEFAULT_URL, mContext);
			String title = getString(R.string.tibcoSoft);
			Intent intent = new Intent(mContext, WebViewActivity.class);
			Bundle b = new Bundle();
			b.putString("title", title);
			b.putString("url", url);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
}
