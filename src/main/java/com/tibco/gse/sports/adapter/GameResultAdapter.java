/*
 * Shows a list of asset beans, each row with a network cover image, a duration text and a title.
 * The list given to the constructor is used as is, so later changes to it appear only once
 * notifyDataSetChanged is called. Rows keep their views in a holder stored in the tag, and the
 * title font is loaded from assets only when a row is inflated.
 */
package com.tibco.gse.sports.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.model.AssetBean;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.ImageCacheManager;

import java.util.ArrayList;

public class GameResultAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<AssetBean> mBeans;
    private LayoutInflater mInflater;

    public  GameResultAdapter(Context context,ArrayList<AssetBean> mBeans) {
        mContext = context;
        this.mBeans = mBeans;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view rather than an exception.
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
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameResultVideoHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_feed_game_result_item, parent, false);
            holder= new GameResultVideoHolder();
            holder.coverImageView = (NetworkImageView)convertView.findViewById(R.id.imageview_cover);
            holder.timeTextView =(TextView)convertView.findViewById(R.id.textview_time);
            holder.titleTextView = (TextView)convertView.findViewById(R.id.textview_title);
            holder.titleTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/HelveticaNeueLTStd-Cn.otf"));
            convertView.setTag(holder);
        } else {
            holder = (GameResultVideoHolder)convertView.getTag();
        }
        AssetBean bean = mBeans.get(position);
        // Setting the URL on every bind points a recycled NetworkImageView at the current row's
        // cover; the shared ImageCacheManager loader does the fetching and caching.
        holder.coverImageView.setImageUrl(bean.imageURL,ImageCacheManager.getInstance().getImageLoader());
        // The duration number is passed through CommonUtil.convertSecondsToTimeText and only the
        // resulting text is shown.
        holder.timeTextView.setText(CommonUtil.convertSecondsToTimeText(bean.duration));
        holder.titleTextView.setText(bean.title);
        return convertView;
    }



    /**
     * The holder is kept in each row's tag so later binds skip the findViewById lookups.
     */
    class  GameResultVideoHolder   {
        NetworkImageView coverImageView;
        TextView  timeTextView;
        TextView 	 titleTextView;

    }
}
