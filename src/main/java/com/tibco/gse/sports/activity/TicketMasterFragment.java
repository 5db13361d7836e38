/*
 * Builds a static ticket information screen: it inflates a fixed layout, applies bundled condensed
 * fonts to each button and text view, and wires two buttons. The seating chart button asks the
 * enclosing MainActivity to switch to the at-the-game screen, while the ticket vendor button opens
 * WebViewActivity on a url kept in preferences. The call text is rendered from an HTML string
 * resource with tappable links.
 */
package com.tibco.gse.sports.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;

public class TicketMasterFragment extends Fragment {

	private TextView mPurchaseTextView;
	private TextView mIndividualTextView;
	private TextView mMissTextView;
	private TextView mSeasonTextView;
	private TextView mCallTextView;
	private Button mChartButton = null;
	private Button mMasterButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ticket_master, null);

		mChartButton = (Button) view.findViewById(R.id.button_seating_chart);
		// Each createFromAsset call loads the font file again; the medium condensed face goes to
		// the chart button and the individual text, the plain condensed face to the rest.
		mChartButton.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/HelveticaNeueLTStd-MdCn.otf"));
		mChartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires the hosting activity to sit inside a MainActivity parent;
				// setHome(false) is called before changeActivity switches to the at_the_game
				// screen.
				MainActivity parent = (MainActivity) getActivity().getParent();
				parent.setHome(false);
				parent.changeActivity("at_the_game", AtTheGameActivity.class);
			}
		});

		mMasterButton = (Button) view.findViewById(R.id.button_ticketmaster);
		mMasterButton.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
		mMasterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to the built-in vendor page when no ticketMasterURL is stored; unlike
				// the other web launches here, no title extra is passed.
				String url = PreferencesUtil.getStringPreference("ticketMasterURL", "http://www.ticketmaster.com/Sacramento-Kings-tickets/artist/806010", getActivity());
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		mPurchaseTextView = (TextView) view.findViewById(R.id.textview_purchase);
		mPurchaseTextView.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf"));

		mIndividualTextView = (TextView) view
				.findViewById(R.id.textview_individual);
		mIndividualTextView.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/HelveticaNeueLTStd-MdCn.otf"));

		mMissTextView = (TextView) view
				.findViewById(R.id.textview_miss);
		mMissTextView.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf"));

		mSeasonTextView = (TextView) view
				.findViewById(R.id.textview_season);
		mSeasonTextView.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf"));

		mCallTextView = (TextView) view.findViewById(R.id.textview_call);
		mCallTextView.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf"));
		// Html.fromHtml turns the resource's markup into styled text, and LinkMovementMethod makes
		// links in it respond to taps, so a link in the string can be followed.
		mCallTextView.setText(Html.fromHtml(getString(R.string.tickets_contact_phone)));
		mCallTextView.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}
	
}
