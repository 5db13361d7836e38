/*
 * Pager adapter that shows one inflated calendar_game_item page for each Game in the list.
 * instantiateItem fills a page's names, tags, icons and background using two flags. isHome chooses
 * which side gets the fixed "SAC" label and the game's own icon. countDown == -1 chooses a result
 * layout (scores, phase, full date) over a pre-game layout (abbreviations, "VS", time). Each
 * page's view is its own key, and isViewFromObject and destroyItem both rely on that.
 */
package com.tibco.gse.sports.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.WebViewActivity;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.Calendar;
import java.util.List;

public class DetailGameAdapter extends PagerAdapter{
	private Context mContext;
	private List<Game> gameList;
	private LayoutInflater inflater;
	
	public DetailGameAdapter(Context context, List<Game> gameList) {
		this.mContext = context;
		this.gameList = gameList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the pager shows no pages instead of failing.
		return gameList == null ? 0 : gameList.size();
	}
	
	/**
	 * Returns null only when the list is null; List.get throws for a position outside 0..size-1.
	 */
	public Game changeGameOnCalender(int position){
		return gameList == null ? null : gameList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// An identity check is enough because instantiateItem returns the inflated view itself as
		// the page key.
		return view == obj;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Stays null for a null or empty list, and then nothing is added to the container.
		View resultView = null;
		if(gameList != null && gameList.size() != 0){
			resultView = inflater.inflate(R.layout.calendar_game_item, null);
			
			final TextView awayNameView = (TextView) resultView.findViewById(R.id.away_name);
			final TextView awayTagView = (TextView) resultView.findViewById(R.id.awayTag);
			ImageView awayIconView = (ImageView) resultView.findViewById(R.id.away_icon);
			final TextView homeNameView = (TextView) resultView.findViewById(R.id.home_name);
			final TextView homeTagView = (TextView) resultView.findViewById(R.id.homeTag);
			ImageView homeIconView = (ImageView) resultView.findViewById(R.id.home_icon);
			final TextView playInfoView = (TextView) resultView.findViewById(R.id.play_info);
			TextView finalTag = (TextView) resultView.findViewById(R.id.finalTag);
			final TextView ticketView = (TextView) resultView.findViewById(R.id.calendar_tickets);
			final LinearLayout tagsView = (LinearLayout) resultView.findViewById(R.id.tagsView);
			
			final Game game = gameList.get(position);
			// The click logs an analytic action with the game ID, then opens WebViewActivity with
			// the title "TICKETS" and the game's ticketurl.
			ticketView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AnalyticUtil.getInstance().addAnalyticActionItem("kings_game_ticket-clk_ticketwv", "", game.gameID + "");
					Intent it = new Intent(mContext, WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "TICKETS");
					bundle.putString("url", game.ticketurl);
					it.putExtras(bundle);
					mContext.startActivity(it);
				}
			});
			if(game.isHome){
				// Exactly -1 marks a game with a result: the name views show scores and the tag
				// views show abbreviations.
				if(game.countDown == -1L){
					awayNameView.setText(game.opponentScore);
					homeNameView.setText(game.score);
					awayTagView.setText(game.opponentAbbr);
					homeTagView.setText("SAC");
				}else{
					awayNameView.setText(game.opponentAbbr);
					homeNameView.setText("SAC");
					playInfoView.setText(CommonUtil.formatDate(game.time, "hh:mm a"));
					ticketView.setVisibility(View.VISIBLE);
				}
				ImageLoader.loadImage(game.opponentIconUrl, awayIconView, CommonUtil.getLogoDrawable(game.opponentAbbr));
				ImageLoader.loadImage(game.iconUrl, homeIconView, R.drawable.ic_logo);
				resultView.setBackgroundResource(R.drawable.calender_home);
			}else{
				// For an away game the sides swap, so "SAC", its score and the game's own icon sit
				// on the away side.
				if(game.countDown == -1L){
					awayNameView.setText(game.score);
					homeNameView.setText(game.opponentScore);
					awayTagView.setText("SAC");
					homeTagView.setText(game.opponentAbbr);
				}else{
					awayNameView.setText("SAC");
					homeNameView.setText(game.opponentAbbr);
				}
				ImageLoader.loadImage(game.iconUrl, awayIconView, R.drawable.ic_logo);
				ImageLoader.loadImage(game.opponentIconUrl, homeIconView, CommonUtil.getLogoDrawable(game.opponentAbbr));
				resultView.setBackgroundResource(R.drawable.calender_away);
			}
			
			// Applies settings shared by both sides: results get the phase, full date, visible
			// tags and size 30; other games get "VS", the time and size 26.
			if(game.countDown == -1L){
				finalTag.setText(game.phase);
				playInfoView.setText(formateDate(game.time));
				tagsView.setVisibility(View.VISIBLE);
				awayTagView.setVisibility(View.VISIBLE);
				homeTagView.setVisibility(View.VISIBLE);
				UIUtil.setAbbrSize(awayNameView, 30);
				UIUtil.setAbbrSize(homeNameView, 30);
			}else{
				finalTag.setText("VS");
				playInfoView.setText(CommonUtil.formatDate(game.time, "hh:mm a"));
				UIUtil.setAbbrSize(awayNameView, 26);
				UIUtil.setAbbrSize(homeNameView, 26);
			}
			container.addView(resultView);
		}
		return resultView;
	}
	
	/**
	 * Builds "<month> <day>, <year> at hh:mm a" from Calendar in the default time zone; months is
	 * indexed by the zero-based Calendar.MONTH.
	 */
	public String formateDate(Long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		return CalendarActivity.months[calendar.get(Calendar.MONTH)].concat(" " + calendar.get(Calendar.DAY_OF_MONTH)).concat(", " + calendar.get(Calendar.YEAR)).concat(" at ").concat(CommonUtil.formatDate(timeStamp, "hh:mm a"));
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	
}
