/*
 * Fills a horizontal list with merchandise items, each showing the item's name and an image loaded
 * from its URL. It works like the grid adapter but inflates the horizontal list item layout; rows
 * are reused through a holder kept in the view tag. The constructor's list is read directly, so it
 * must not be null, because getCount calls size on it.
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
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Merchandise;

import java.util.ArrayList;

public class MerchandiseHorizontalListAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it only ever holds the row currently being bound.
	 */
	private ViewHolder holder;
	private Context context;
	private ArrayList<Merchandise> arrMerchandises;

	public MerchandiseHorizontalListAdapter(Context context, ArrayList<Merchandise> arrMerchandise) {
		this.context = context;
		this.arrMerchandises = arrMerchandise;
	}

	public int getCount() {
		return arrMerchandises.size();
	}

	public Object getItem(int position) {
		return arrMerchandises.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and given a holder; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.merchandise_horizontal_list_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.merchandise_name);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.merchandise_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Merchandise merchandise= this.arrMerchandises.get(position);
		holder.tvName.setText(merchandise.name);
		
		// The image is requested on every bind, with ic_player passed as the default image, so a
		// reused row always loads the current item's picture.
		ImageLoader.loadImage(merchandise.imageUrl, holder.ivImage,
				R.drawable.ic_player);
		
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivImage;

	}
}
