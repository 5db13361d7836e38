/*
 * Fills a grid of merchandise items, each cell showing the item's name and an image loaded from
 * its URL. Cells are inflated from the grid item layout once and reused through a holder stored in
 * the view tag. The list from the constructor is read directly on every call, so it must not be
 * null: getCount calls size on it.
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

public class MerchandiseAdapter extends BaseAdapter {

	/**
	 * Shared by every getView call and reassigned each time, so it only refers to the cell being
	 * bound.
	 */
	private ViewHolder holder;
	private Context context;
	private ArrayList<Merchandise> arrMerchandises;

	public MerchandiseAdapter(Context context, ArrayList<Merchandise> arrMerchandise) {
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
		// A new cell is inflated only when no recycled view is offered; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.merchandise_grid_item, parent, false);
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
		// Loading on every bind, with ic_player passed as the default image, moves a recycled
		// cell's image on to the current item.
		ImageLoader.loadImage(merchandise.imageUrl, holder.ivImage,
				R.drawable.ic_player);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivImage;
	}
}
