/*
 * Shows the ticket menu as a list built from two parallel string-array resources, one for titles
 * and one for icons, and routes each tap by its row position. onItemClick chooses between opening
 * IndividualActivity, opening WebViewActivity with a url read from preferences through getUrl, and
 * asking to dial a stored helpline number, recording an analytics action id before opening a
 * screen. The logo click also opens WebViewActivity on a stored url. showSignup builds a separate
 * e-mail dialog that validates the address and posts it.
 */
package com.tibco.gse.sports.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.TicketsAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * Lists the ticket options. Individual tickets opens the games list; the
 * other items open WebViewActivity with the item's url and title; the
 * helpline item offers to call the ticket number instead.
 */
public class TicketActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Row titles, index-aligned with mIcons; onItemClick reuses mStrings[position] as the WebView
	 * title, so the array order must match the switch cases.
	 */
	private String[] mStrings;
	/**
	 * Icon names for the adapter, one per entry of mStrings at the same index.
	 */
	private String[] mIcons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.ic_tibco_logo).setOnClickListener(this);

		mStrings = getResources().getStringArray(R.array.ticket_type);
		mIcons = getResources().getStringArray(R.array.ticket_icon);

		ListView listView = (ListView) findViewById(R.id.list_ticket);
		listView.setAdapter(new TicketsAdapter(this, mStrings, mIcons));
		listView.setOnItemClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ticket;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ic_tibco_logo) {
			// Uses the stored tibco_url preference when present, else the built-in default
			// address.
			String webUrl = PreferencesUtil.getStringPreference("tibco_url",
					"http://www.vendor.example", TicketActivity.this);
			Intent intent = new Intent(TicketActivity.this,
					WebViewActivity.class);
			intent.putExtra("title", getString(R.string.tibcoSoft));
			intent.putExtra("url", webUrl);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied on every resume, not only on creation, so the title is set again each time the
		// activity comes back to the front.
		setTitleText("TICKETS");
	}

	/**
	 * Maps the tapped row to an analytics action id and a preference key. Row 0 opens the games
	 * list, rows 1 to 4 the stored url in WebViewActivity. Row 5 asks before calling. Any other
	 * position skips the switch and reaches the web launch with an empty url and a null action id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View v,
			final int position, long id) {
		boolean isWebUrl = true;
		String webUrl = "";
		String actionId = null;
		switch (position) {
		case 0: // Individual Tickets: the games list, as in TicketingFragment
			actionId = "kings_ticket_individual_individualgameticket";
			// Recorded with an empty url, since this row opens a native screen instead of a web
			// page.
			AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "", webUrl);
			startActivity(new Intent(this, IndividualActivity.class));
			return;
		case 1: // Group Tickets
			actionId = "kings_ticket_group_groupticketwv";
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
					"tickets_800", "", TicketActivity.this);
			// An empty stored number ends the case with isWebUrl already false, so the tap does
			// nothing: no dialog, no analytics, no web page.
			if (phoneStr.length() == 0) {
				break;
			}
			// Dashes are stripped only for the dial uri; the prompt still shows the stored form,
			// e.g. "555-0100" is shown as is and dialed as tel:5550100.
			final String phoneNum = phoneStr.replaceAll("-", "");
			new AlertDialog.Builder(TicketActivity.this)
					.setMessage("Call " + phoneStr + "?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL starts the call itself rather than opening the
									// dialer, and the call analytics item is recorded only after
									// the user confirms with Yes.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + phoneNum));
									startActivity(intent);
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
		// Row 0 has already returned and row 5 has cleared the flag, so only rows 1 to 4 and
		// positions outside the switch reach the web launch.
		if (isWebUrl) {
			AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "",
					webUrl);
			Intent intent = new Intent(TicketActivity.this,
					WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", mStrings[position]);
			bundle.putString("url", webUrl);
			// The page id is looked up from the same action id that was just logged, so the
			// analytics event and the web page's trace share one key.
			intent.putExtra("page_id", TraceItems.getInstance()
					.getWebPageidFromActionId(actionId));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Builds an e-mail sign-up dialog whose field starts with placeholder text in grey and a
	 * hidden cursor.
	 */
	private void showSignup() {
		final EditText mailText = new EditText(this);
		mailText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mailText.setText("Input your email here");
		mailText.setTextColor(Color.GRAY);
		mailText.setCursorVisible(false);
		mailText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch while the placeholder is still present clears it and switches to
				// a visible cursor and black text; returning false leaves the touch unconsumed so
				// the EditText still handles it and takes focus.
				if (String.valueOf(mailText.getText()).equals(
						"Input your email here")) {
					mailText.setText("");
					mailText.setCursorVisible(true);
					mailText.setTextColor(Color.BLACK);
				}
				return false;
			}
		});

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (CommonUtil.isEmail(mailText.getText().toString())) {
					Runnable action = new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							// The typed address is sent as the msg form field to the client
							// comment endpoint.
							params.put("msg", mailText.getText().toString());
							HttpUtil.post(
									"https://app.team.example/team/log/clientcomment",
									params);
						}
					};
					Runnable postAction = new Runnable() {
						@Override
						public void run() {
							UIUtil.showMsg(TicketActivity.this,
									"Signed up, Thanks!");
						}
					};
					// The network post is passed as the first runnable and the thank-you message
					// as the second, both handed to UIUtil.runWithoutMessage.
					UIUtil.runWithoutMessage(action, postAction);
				} else {
					String msg = "Email submission failed. Please check your email and try again.";
					UIUtil.showMsg(TicketActivity.this, msg);
				}
			}
		};

		new AlertDialog.Builder(TicketActivity.this)
				.setMessage("Sign Up for Tickets Alerts").setView(mailText)
				.setNegativeButton("Cancel", null)
				.setPositiveButton("OK", okListener).show();
	}

	/**
	 * Returns the stored value for key, or the team home page when nothing is stored. The helpline
	 * number under tickets_800 is read separately, without this default.
	 */
	private String getUrl(String key) {
		String defaultUrl = "http://www.team.example/";
		String webUrl = PreferencesUtil.getStringPreference(key, defaultUrl,
				TicketActivity.this);
		return webUrl;
	}
}
