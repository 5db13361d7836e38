/*
 * Supplies a gallery of remote preview images, one per asset model in the list given to the
 * constructor. getView reuses a recycled NetworkImageView through its tag, sizes it as a 220dp
 * square for a Gallery, and points it at the asset's preview URL with the auth token and client
 * key added as query parameters. Without a network connection the view's URL is cleared and a
 * short toast is shown, once for each item bound while offline.
 */
package com.tibco.gse.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.tibbr.Tibbr;
import com.tibco.tibbr.models.AssetDataModel;

import java.util.ArrayList;

public class AssetImageAdapter extends BaseAdapter {

    /**
     * These fields are shared by every getView call and reassigned at its start, so they only ever
     * refer to the row being bound.
     */
    private ViewHolder holder;
    private Context context;
    private NetworkImageView assetImageView;
    ArrayList<AssetDataModel> assetImageModelList;

    public AssetImageAdapter(Context context, ArrayList<AssetDataModel> arrtist) {
        this.context = context;
        assetImageModelList = arrtist;
    }

    public int getCount() {
        return assetImageModelList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The row view is the NetworkImageView itself, so convertView and the holder's image view
        // are the same object.
        if (convertView == null) {
            holder = new ViewHolder();
            assetImageView = new NetworkImageView(context);
            convertView = assetImageView;
            holder.imageView = assetImageView;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both dimensions come from the same dip2px call, so every cell is square.
        Gallery.LayoutParams params = new Gallery.LayoutParams(CommonUtil.dip2px(context, 220), CommonUtil.dip2px(context, 220));
        holder.imageView.setLayoutParams(params);
        holder.imageView.setBackgroundResource(R.color.list_item_press);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.imageView.setAdjustViewBounds(true);
        String previewUrl = assetImageModelList.get(position).previewLocation;
        if (CommonUtil.isNetworkConnected(context)) {
            // The preview URL gets the auth token and client key appended as query parameters, and
            // the shared loader from ImageCacheManager fetches and caches the image.
            holder.imageView.setImageUrl(Tibbr.getInstance(context).fetchFilePreview(previewUrl) + "?auth_token=" + Tibbr.getAuthToken()+"&client_key="+Tibbr.getClientKey(),
                    ImageCacheManager.getInstance().getImageLoader());
        } else {
            // Passing null clears any image left on a recycled view, so an offline cell never
            // shows another asset's preview.
            holder.imageView.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
            Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
        }
        return holder.imageView;
    }

    private class ViewHolder {
        NetworkImageView imageView;
    }
}
