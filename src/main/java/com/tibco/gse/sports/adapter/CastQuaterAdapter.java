/*
 * Lists a set of strings and highlights a single selected row. setData swaps the whole list and
 * setPos moves the highlight; both call notifyDataSetChanged so visible rows are bound again. Rows
 * keep a holder with their title view in the tag, get a font from assets only when inflated, and
 * on each bind are colored by comparing their position with selectedPos.
 */
package com.tibco.gse.sports.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tibco.gse.sports.R;

import java.util.ArrayList;

public class CastQuaterAdapter extends BaseAdapter{
    /**
     * Starts at 0, so the first row is highlighted until setPos is called; a position outside the
     * list highlights no row.
     */
    int selectedPos = 0;
    private Context mContext;
    private ArrayList<String> mBeans;
    private LayoutInflater mInflater;

    public  CastQuaterAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBeans = new ArrayList<String>();
    }

    /**
     * The list is stored as given, not copied; null is accepted because getCount treats it as
     * empty.
     */
    public void setData(ArrayList<String> data) {
        mBeans = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setPos(int pos){
        this.selectedPos = pos;
        this.notifyDataSetChanged();;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        CastQuaterHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_cast_quater, parent, false);
            holder= new CastQuaterHolder();
            holder.titleTextView = (TextView)convertView.findViewById(R.id.textview_quater_title);
            // Set only when a row is inflated, since recycled rows keep the typeface.
            holder.titleTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/HelveticaNeueLTStd-Cn.otf"));
            convertView.setTag(holder);
        } else {
            holder = (CastQuaterHolder)convertView.getTag();
        }
        // Both branches set a color so a recycled row loses a highlight it showed for another
        // position.
        if(selectedPos == position){
            holder.titleTextView.setTextColor( 0xff5a4099);
        }else{
            holder.titleTextView.setTextColor( Color.parseColor("#FF999999"));
        }
        String bean = mBeans.get(position);
        holder.titleTextView.setText(bean);
        return convertView;
    }



    private static class CastQuaterHolder {
        TextView titleTextView;
}
}
