/*
 * Pages through carousel images, one inflated page per image item, and sends every tap to a screen
 * chosen by the current game. setCarouselData sets both the images and the game, setCurrentGame
 * changes only the game; both notify the pager, and POSITION_NONE makes it rebuild all pages. Each
 * page shows a cached bitmap for the item's image key if one exists, otherwise loads base URL plus
 * name, and a HomeActivity flag replaces that with bundled carousel drawables. The context must be
 * a HomeActivity, because instantiateItem and onClick both cast it.
 */
package com.tibco.gse.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.GameStatesActivity;
import com.tibco.gse.sports.activity.HomeActivity;
import com.tibco.gse.sports.activity.WebViewActivity;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.imagecache.ImageCache;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.ImageItem;

import java.util.ArrayList;

public class MakeMovePagerAdapter extends PagerAdapter implements View.OnClickListener {
    public static final String TAG = MakeMovePagerAdapter.class.getSimpleName();
    private int currentIndex;
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<ImageItem> mDataList;
    /**
     * One game shared by all pages, so a tap on any page acts on this game, not on the image
     * tapped.
     */
    private Game currentGame;

    public MakeMovePagerAdapter(Context context) {

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    public void  setCarouselData(ArrayList<ImageItem> data,Game game){
        mDataList = data;
        currentGame = game;
        this.notifyDataSetChanged();
    }
    public void setCurrentGame(Game game){
        this.currentGame = game;
        this.notifyDataSetChanged();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int virtualPosition;
        ImageItem item = null;
        ImageView makemoveImage;
        if (mDataList == null || mDataList.size() == 0) {

            return null;
        }

        // getCount equals the list size, so position is always below it and the modulo leaves it
        // unchanged, e.g. 2 % 3 = 2; it would only wrap if more pages were reported than items
        // exist.
        virtualPosition = position % getRealCount();
        currentIndex = virtualPosition;
        // No parent is passed to inflate, so the view is attached only by the addView call below.
        View pageView = mInflater.inflate(R.layout.home_image_item, null);
        makemoveImage = (ImageView) pageView.findViewById(R.id.img_carousel);
        // The adapter is the listener of every page image, which is why onClick works from
        // currentGame alone.
        makemoveImage.setOnClickListener(this);
        item = mDataList.get(virtualPosition);
        String imageKey = item.imageKey;
        Log.d(TAG, "imageKey=====" + imageKey);
        // A cached bitmap under the item's key is shown at once; only a miss goes to ImageLoader,
        // with carousel_1 passed as the default image.
        Bitmap bitmap = ImageCache.getInstance().getBitmapFromAllCache(imageKey);
        if (bitmap != null) {
            makemoveImage.setImageBitmap(bitmap);
        } else {
            ImageLoader.loadImage(item.base_url + item.name, makemoveImage, R.drawable.carousel_1);
        }
        // Runs after the image is set, so with the flag on the bundled drawable replaces it: page
        // 0 gets carousel_1, page 2 gets carousel_3, and a name with no drawable gives resource id
        // 0.
        if (((HomeActivity) mContext).isCarouselFromApp) {
            String drawableName = "carousel_" + (virtualPosition+1);
            int resId = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
            makemoveImage.setImageResource(resId);
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be re-created on notifyDataSetChanged, so new carousel data or a
        // new game reaches pages already built.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View v) {

        // A positive countdown opens the pregame info page, but only when its URL is non-empty; a
        // countdown of exactly 0 or a null game does nothing.
        if (currentGame != null && currentGame.countDown > 0) {
            if (!TextUtils.isEmpty(currentGame.gameInfoURL)) {
                AnalyticUtil.getInstance().addAnalyticActionItem("kings_home_gameboard-pregame-clk_");
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", "Kings");
                intent.putExtra("url", currentGame.gameInfoURL);
                mContext.startActivity(intent);
            }

        } else if (currentGame != null && currentGame.countDown < 0) {
            AnalyticUtil.getInstance().addAnalyticActionItem("kings_home_gameboard-postgame-clk_");
            // Past games open the stats activity with a title, the stats URL, a page id looked up
            // for the game stats action, and the game as a parcelable.
            Intent intent = new Intent(mContext, GameStatesActivity.class);
            intent.putExtra("title", "Past Game Stats");
            intent.putExtra("url", currentGame.statsurl);
            intent.putExtra("page_id",
                    TraceItems.getInstance().getWebPageidFromActionId("kings_game_stats-clk_gamestats"));
            Bundle bundle = new Bundle();
            bundle.putParcelable("gameinfo", currentGame);
            intent.putExtras(bundle);
            ((HomeActivity) mContext).startActivity(intent);
        }
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public int getRealCount() {
        // Same value as getCount; instantiateItem uses it as the modulo base and calls it only
        // after the empty check, so the divisor is never 0.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }
}
