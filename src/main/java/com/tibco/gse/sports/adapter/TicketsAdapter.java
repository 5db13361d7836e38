/*
 * Lists ticket menu entries from two parallel arrays holding a label and a drawable resource name
 * for each position. It marks the exclusive-offers entry with a dot when an application setting is
 * on. Rows are recycled, but their views are looked up again on every bind because no holder is
 * kept.
 */
package com.tibco.gse.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.AppApplication;

public class TicketsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mContext;

	private String[] mStrings;

	private String[] mIcons;

	public TicketsAdapter(Context context, String[] strings, String[] icons) {
		mContext = context;
		mStrings = strings;
		mIcons = icons;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mStrings == null ? 0 : mStrings.length;
	}

	@Override
	public Object getItem(int position) {
		return mStrings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		ImageView icon;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_ticket_item, parent,
					false);
			tv = (TextView) convertView.findViewById(R.id.itemTV);
			icon = (ImageView) convertView.findViewById(R.id.item_icon_view);

		} else {
			tv = (TextView) convertView.findViewById(R.id.itemTV);
			icon = (ImageView) convertView.findViewById(R.id.item_icon_view);
		}
		// Only Exclusive offers will show the dot icon
		if (position == 0
				&& mContext.getString(R.string.nation_exclusive_offers).equals(
						mStrings[0])
				&& AppApplication.getInstance().getValue(
						mContext.getString(R.string.app_sports_nation)) == Boolean.TRUE) {
			// All three tests must hold: the row is first, its label equals the exclusive-offers
			// string, and the stored value is the Boolean.TRUE instance itself, since == compares
			// references.
			convertView.findViewById(R.id.ic_menu_topic).setVisibility(
					View.VISIBLE);
		} else {
			// Hiding the dot here matters because a recycled row may have shown it before.
			convertView.findViewById(R.id.ic_menu_topic).setVisibility(
					View.GONE);
		}
		tv.setText(mStrings[position]);
		// mIcons must be at least as long as mStrings; each entry is looked up by name among this
		// package's drawables, and getIdentifier gives 0 when no such name exists.
		int ids = mContext.getResources().getIdentifier(mIcons[position],
				"drawable", mContext.getPackageName());
		icon.setImageResource(ids);
		return convertView;
	}

}
