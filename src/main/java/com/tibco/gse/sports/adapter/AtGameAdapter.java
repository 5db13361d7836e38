/*
 * Binds two parallel string arrays to a menu list: each row shows a label from the first array and
 * a drawable found by name in the second. The icon array must be at least as long as the label
 * array, because getCount counts labels only. The row's topic marker is hidden by default and
 * shown only on row 0, when that label equals the nation exclusive offers string and the value
 * AppApplication keeps under the sports nation key is Boolean.TRUE.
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

public class AtGameAdapter extends BaseAdapter {
    private String[] mStrings;
    private String[] mIcons;
    private LayoutInflater mInflater;
    private Context mContext;

    public AtGameAdapter(Context context, String[] strings, String[] icons){
        mContext = context;
        mStrings = strings;
        mIcons = icons;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null label array yields an empty list instead of an exception.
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
        // No holder is stored in the tag, so both branches look the views up again on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_at_game_item, parent, false);
             tv = (TextView)convertView.findViewById(R.id.itemTV);
            icon = (ImageView)convertView.findViewById(R.id.item_icon_view);
        }else{
            tv = (TextView)convertView.findViewById(R.id.itemTV);
            icon = (ImageView)convertView.findViewById(R.id.item_icon_view);
        }

        // The marker is reset first because a recycled row may have had it made visible earlier.
        convertView.findViewById(R.id.ic_menu_topic).setVisibility(View.GONE);
        if( position == 0){// now only check first menu
            if( mContext.getString(R.string.nation_exclusive_offers).equals(mStrings[0]) ){
                if( AppApplication.getInstance().getValue(mContext.getString(R.string.app_sports_nation))== Boolean.TRUE){
                    convertView.findViewById(R.id.ic_menu_topic).setVisibility(View.VISIBLE);
                }
            }

        }

        tv.setText(mStrings[position]);

        // getIdentifier resolves the icon name at runtime, so an entry "x" maps to R.drawable.x;
        // it returns 0 when no drawable has that name.
        int resId = mContext.getResources().getIdentifier(mIcons[position], "drawable", mContext.getPackageName());
        icon.setImageResource(resId);
        return convertView;
    }
}
