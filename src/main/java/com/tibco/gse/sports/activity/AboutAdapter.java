/*
 * Supplies a list with one inflated text row per string of the array given at construction,
 * reusing the rows the list hands back.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tibco.gse.sports.R;

/**
 * Rows of the about list, one text row per item; AboutFragment handles the clicks by position.
 */
public class AboutAdapter extends BaseAdapter {

	private final String[] mItems;
	private final LayoutInflater mInflater;

	public AboutAdapter(String[] items, Context context) {
		mItems = items;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the list shows no rows.
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and list_about_item's root has to be a TextView for
		// the cast to hold.
		TextView row = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.list_about_item, parent, false));
		row.setText(mItems[position]);
		return row;
	}
}
