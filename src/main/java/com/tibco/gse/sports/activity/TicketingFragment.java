/*
 * Presents the same ticket menu as TicketActivity inside a fragment, built from the same two
 * string arrays and routed by row position in onItemClick. Rows open IndividualActivity, a
 * preference-stored url in WebViewActivity, or a confirm-then-dial dialog for the helpline number,
 * recording an analytics action before any screen opens. The logo opens WebViewActivity on the
 * stored vendor url. Every context-bound call goes through getActivity(), so these handlers depend
 * on the fragment being attached.
 */
package com.tibco.gse.sports.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.TicketsAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;

public class TicketingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Row titles by index, reused as the WebViewActivity title; their order must match the switch
	 * cases below.
	 */
	private String[] mStrings;
	private String[] mIcons;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against container with attachToRoot false, so the root gets the container's
		// layout params while the fragment manager does the attaching.
		View view = inflater.inflate(R.layout.ticketing_layout, container, false);
		view.findViewById(R.id.ic_tibco_logo).setOnClickListener(this);
		mStrings = getResources().getStringArray(R.array.ticket_type);
		mIcons = getResources().getStringArray(R.array.ticket_icon);
		ListView listView = (ListView) view.findViewById(R.id.list_ticket);
		listView.setAdapter(new TicketsAdapter(getActivity(), mStrings, mIcons));
		listView.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ic_tibco_logo) {
			String webUrl = PreferencesUtil.getStringPreference("tibco_url",
					"http://www.vendor.example", getActivity());
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("title", getString(R.string.tibcoSoft));
			intent.putExtra("url", webUrl);
			startActivity(intent);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
		boolean isWebUrl = true;
		String webUrl = "";
		String actionId = null;
		switch (position) {
		case 0: // Individual Tickets
			actionId = "kings_ticket_individual_individualgameticket";
			AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "", webUrl);
			Intent intent = new Intent(getActivity(), IndividualActivity.class);
			Bundle bundle = new Bundle();
			// Unlike TicketActivity's row 0, this route passes a page_id derived from the action
			// id; the Bundle given to putExtras is empty and adds nothing.
			intent.putExtra("page_id", TraceItems.getInstance()
					.getWebPageidFromActionId(actionId));
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		case 1: // Group Tickets
			actionId = "kings_ticket_group_groupticketwv";
			// Each row's preference key is chosen here independently of TicketActivity, which maps
			// the same rows to the same keys. Changing one list does not change the other.
			webUrl = getUrl("group_tickets");
			break;
		case 2: // Flex Plans
			actionId = "kings_ticket_flex_flexplanwv";
			webUrl = getUrl("mini_plans");
			break;
		case 3: // Season Tickets
			actionId = "kings_ticket_season_seasonticketwv";
			webUrl = getUrl("season_tickets");
			break;
		case 4: // Suite Tickets
			actionId = "kings_ticket_suite_suiteticketwv";
			webUrl = getUrl("suites_tickets");
			break;
		case 5: // Helpline
			isWebUrl = false;
			final String phoneStr = PreferencesUtil.getStringPreference(
					"tickets_800", "", getActivity());
			// With no stored number the case ends with isWebUrl false, so the tap has no visible
			// effect.
			if (phoneStr.length() == 0) {
				break;
			}
			// A stored "555-0100" is shown in the prompt as is but dialed as tel:5550100.
			final String phoneNum = phoneStr.replaceAll("-", "");
			new AlertDialog.Builder(getActivity()).setMessage("Call " + phoneStr + "?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + phoneNum));
							startActivity(intent);
							// Logged only after Yes; choosing No or dismissing the dialog records
							// nothing.
							AnalyticUtil
									.getInstance()
									.addAnalyticActionItem(
											"kings_ticket_call800_");
						}
					}).setNegativeButton("No", null).show();
			break;
		default:
			break;
		}
		// Positions beyond 5 also get here, with an empty url and a null action id, and use
		// mStrings[position] as the title.
		if (isWebUrl) {
			AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "",
					webUrl);
			Intent intent = new Intent(getActivity(),
					WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", mStrings[position]);
			bundle.putString("url", webUrl);
			intent.putExtra("page_id", TraceItems.getInstance()
					.getWebPageidFromActionId(actionId));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	private String getUrl(String key) {
		// Team home page used when the key has no stored value; the helpline number is read
		// without this default.
		String defaultUrl = "http://www.team.example/";
		String webUrl = PreferencesUtil.getStringPreference(key, defaultUrl,
				getActivity());
		return webUrl;
	}
}
