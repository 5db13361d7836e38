/*
 * Pages through a list of games, one GameView per page, with its texts in white on the action bar
 * background. setGameData refills the list and notifies the pager, and getItemPosition returns
 * POSITION_NONE so each existing page is rebuilt after a change. Tapping a page logs an analytic
 * action, tells the hosting MainActivity to leave the home state, and then opens the games screen
 * when the game's countdown is positive, or the game stats screen with the game as a parcelable
 * extra when it is not.
 */
package com.tibco.gse.sports.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.GameStatesActivity;
import com.tibco.gse.sports.activity.GamesActivity;
import com.tibco.gse.sports.activity.MainActivity;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.view.GameView;

import java.util.ArrayList;

public class GamePagerAdapter extends PagerAdapter {
    private  Activity mContext;
    /**
     * Created once and never reassigned, so setGameData fills it in place and the pager always
     * reads the same list.
     */
    private ArrayList<Game> mDataList = new ArrayList<Game>();

    public GamePagerAdapter(Activity context) {
        mContext = context;
    }
    public void setGameData(ArrayList<Game> data) {
        if (mDataList.size() > 0) {
            mDataList.clear();
        }
        // A null argument leaves the list empty, giving a pager with no pages.
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        GameView item;

        // Only reached with an empty list, when getCount also reports 0.
        if (mDataList == null || mDataList.size() == 0) {

            return null;
        }
        final Game game = mDataList.get(position);
        item = new GameView(mContext);
        item.setBackgroundResource(R.color.actionbar_bg_color);
        item.setGameData(game);
        // White texts on the strip's purple, as the home header's game shows them
        int white = mContext.getResources().getColor(R.color.solid_white);
        item.hostName.setTextColor(white);
        item.guestName.setTextColor(white);
        item.hostScore.setTextColor(white);
        item.guestScore.setTextColor(white);
        item.gameQuarter.setTextColor(white);
        item.gameTime.setTextColor(white);
        container.addView(item);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View v) {
                AnalyticUtil.getInstance().addAnalyticActionItem("kings_home_scoreboard-clk_");
                // The activity must be embedded in a MainActivity; if getParent returns another
                // type the cast throws, and if it returns null the setHome call does.
                MainActivity parent =  (MainActivity)mContext.getParent() ;
                parent.setHome(false);
                // A countdown of 0 or less takes the stats path.
                if(game.countDown >0){
                    parent.changeActivity("game",GamesActivity.class);
                }else{
                    Intent intent = new Intent(mContext, GameStatesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("gameinfo", game);
                    intent.putExtras(bundle);
                    // Request code 1 lets the activity recognize this result in onActivityResult.
                    mContext.startActivityForResult(intent, 1);
                }

            }
        });

        return item;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy and re-create every page on notifyDataSetChanged, so pages never
        // show a game that setGameData removed.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }





}
