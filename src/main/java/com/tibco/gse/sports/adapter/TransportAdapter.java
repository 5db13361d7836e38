/*
 * Shows transit routes as rows with a summary title, an optional first warning and a step list
 * that opens and closes according to the row's entry in expanded. getView reuses rows through
 * ViewHolder and builds the step text from the first leg of the route only. It then sets the arrow
 * glyph and step visibility from expanded[position]. The expanded array is the caller's own, so
 * changes made to it show the next time a row is bound.
 */
package com.tibco.gse.sports.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.model.TransportRoute;

/**
 * Route list with expandable rows. The expanded array holds each row's open state by index and must be
 * at least as long as routes.
 */
public class TransportAdapter extends BaseAdapter {
	private Context context;

	private TransportRoute.routes[] routes;
	private LayoutInflater layoutInflater;
	/**
	 * Reassigned on every getView call, so it only describes the row currently being bound.
	 */
	ViewHolder holder;
	private boolean[] expanded;

	// Constructor with parameters
	public TransportAdapter(Context context, TransportRoute.routes[] routes,
			boolean[] expanded) {
		this.context = context;
		this.routes = routes;
		layoutInflater = LayoutInflater.from(context);
		this.expanded = expanded;
	}

	class ViewHolder {
		LinearLayout north_lay;
		TextView north_title;
		TextView north_arrow;
		TextView north_con;
		TextView north_suffix;
	}

	// Number of routes
	@Override
	public int getCount() {
		return routes.length;
	}

	// Get the Nth row information
	@Override
	public Object getItem(int position) {
		return routes[position];
	}

	// Get the Nth row of the ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	// Show view
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.adapter_transport,
					null);
			holder.north_lay = (LinearLayout) convertView
					.findViewById(R.id.north_lay);

			holder.north_title = (TextView) convertView
					.findViewById(R.id.north_title);

			holder.north_arrow = (TextView) convertView
					.findViewById(R.id.north_arrow);

			holder.north_con = (TextView) convertView
					.findViewById(R.id.north_con);

			holder.north_suffix = (TextView) convertView
					.findViewById(R.id.north_suffix);

			// Set tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TransportRoute.legs[] legs = routes[position].getLegs();
		// Only the first leg is read, so every route needs at least one leg.
		TransportRoute.steps[] steps = legs[0].getSteps();

		// Get Html_Instructions
		if (steps != null && steps.length > 0) {
			// Html.fromHtml turns tags into styled text, and appending it to the builder keeps
			// only its characters; a step "Walk to <b>Main St</b>" becomes " · Walk to Main St"
			// plus a newline.
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < steps.length; i++) {
				stringBuilder.append(" · ");
				stringBuilder.append(Html.fromHtml(steps[i]
						.getHtml_instructions().trim()));
				stringBuilder.append("\n");
			}
			holder.north_con.setText(stringBuilder.toString());
		} else {
			// Clearing the text matters on a recycled row, which may still hold another route's
			// steps.
			holder.north_con.setText("");
		}

		// Get Summary
		holder.north_title.setText(routes[position].getSummary());

		// Get Warnings
		if (routes[position].getWarnings() != null
				&& routes[position].getWarnings().length > 0) {
			holder.north_suffix.setText(routes[position].getWarnings()[0]
					.toString().trim());
		} else {
			// Cleared for the same reason, so a recycled row drops an earlier route's warning.
			holder.north_suffix.setText("");
		}
		// Both branches set the arrow and visibility explicitly, so a recycled row never keeps the
		// previous route's open state.
		if (!expanded[position]) {
			// Close
			holder.north_arrow.setText("﹢");
			holder.north_con.setVisibility(View.GONE);
		} else {
			// Open
			holder.north_arrow.setText("﹣");
			holder.north_con.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
