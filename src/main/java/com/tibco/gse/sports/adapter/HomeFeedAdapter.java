/*
 * Supplies a ListView with a mixed home feed. getItemViewType maps each FeedDataBean to one of
 * nine row layouts. getView inflates that layout once and caches its child views in a matching
 * holder, and setupData copies the bean's fields into the holder on every bind. A null or empty
 * list yields a single placeholder row. Audio rows share playback state with the AudioPlayHelper
 * singleton, game-result rows read the static HomeActivity.mGameList and open VideoPlayerActivity,
 * and links in social posts open WebViewActivity.
 */
package com.tibco.gse.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.HomeActivity;
import com.tibco.gse.sports.activity.MainActivity;
import com.tibco.gse.sports.activity.NavTicketsActivity;
import com.tibco.gse.sports.activity.VideoPlayerActivity;
import com.tibco.gse.sports.activity.WebViewActivity;
import com.tibco.gse.sports.model.AssetBean;
import com.tibco.gse.sports.model.AudioFeed;
import com.tibco.gse.sports.model.EventFeed;
import com.tibco.gse.sports.model.FeedDataBean;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.GameResultFeed;
import com.tibco.gse.sports.model.ImageFeed;
import com.tibco.gse.sports.model.NewsFeed;
import com.tibco.gse.sports.model.SocialFeed;
import com.tibco.gse.sports.model.VideoFeed;
import com.tibco.gse.sports.util.AudioPlayHelper;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.gse.sports.view.GameView;
import com.tibco.gse.sports.view.HorizontalListView;

import java.util.ArrayList;

/**
 * The three MediaPlayer listener interfaces are implemented, but their callbacks at the end of the
 * class have empty bodies.
 */
public class HomeFeedAdapter extends BaseAdapter implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	/**
	 * Row view types. ListView requires every value returned by getItemViewType to lie between 0
	 * and getViewTypeCount() - 1. These run from 0 to 8, so FEED_TYPE_COUNT (9) must stay one
	 * above the largest type if another is added.
	 */
	public static final int FEED_TYPE_AUDIO = 0;
	public static final int FEED_TYPE_NEWS_SOCIAL = 1;
	public static final int FEED_TYPE_NEWS_COMMON = 2;
	public static final int FEED_TYPE_PHOTO = 3;
	public static final int FEED_TYPE_VIDEO = 4;
	public static final int FEED_TYPE_EVENTS = 5;
	public static final int FEED_TYPE_GAME_RESULT_HIGHLIGHTS = 6;
	public static final int FEED_TYPE_GAME_RESULT_REPLAY = 7;
	public static final int FEED_TYPE_FEED_COMMON = 8;
	public static final int FEED_TYPE_COUNT = 9;

	/**
	 * Created once from the constructor's context and used to inflate every row layout except the
	 * empty placeholder.
	 */
	private LayoutInflater mLayoutInflater = null;

	private Context mContext;

	/**
	 * The caller's list, held by reference rather than copied. It may be null, and getCount,
	 * getItemViewType and getView treat null like an empty list.
	 */
	private ArrayList<FeedDataBean> mData = null;

	public HomeFeedAdapter(Context context, ArrayList<FeedDataBean> data) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mData = data;
	}

	/**
	 * Swaps in the new list reference and asks attached views to rebind every visible row. Changes
	 * made later to the same list show only after another notify.
	 */
	public void setData(ArrayList<FeedDataBean> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports 1 for a null or empty list so the ListView still requests one row, which getView
		// fills with the placeholder layout. Otherwise there is one row per bean, e.g. 5 beans
		// give 5 rows.
		return (mData == null || mData.size() == 0) ? 1 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return FEED_TYPE_COUNT;
	}

	/**
	 * Chooses the layout for a position from the bean's contentType, with contentSource or the
	 * first asset's category deciding between layouts.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mData == null || mData.size() == 0) {
			// -1 is AdapterView's ignore type, so the placeholder view is never handed back as a
			// convertView for a real row.
			return -1;
		}
		// Default for content types matched by no branch below, including a null type, since
		// equalsIgnoreCase(null) is false. Such rows get a blank view.
		int result = FEED_TYPE_FEED_COMMON;
		FeedDataBean feed = mData.get(position);
		String contentType = feed.contentType;
		// Game results choose their layout by position alone. Every inner branch, with or without
		// assets and whatever the first asset's category, gives REPLAY at position 0 and
		// HIGHLIGHTS anywhere else, so a game result at position 4 is always HIGHLIGHTS.
		if ("gameresult".equalsIgnoreCase(contentType)) {
			if (feed.assets == null || feed.assets.size() == 0) {
				if (position != 0) {
					result = FEED_TYPE_GAME_RESULT_HIGHLIGHTS;
				} else {
					result = FEED_TYPE_GAME_RESULT_REPLAY;
				}
			} else {
				AssetBean group = feed.assets.get(0);
				String catetory = group.category;
				if ("highlights".equalsIgnoreCase(catetory)) {
					if (position != 0) {
						result = FEED_TYPE_GAME_RESULT_HIGHLIGHTS;
					} else {
						result = FEED_TYPE_GAME_RESULT_REPLAY;
					}
				} else {
					if (position != 0) {
						result = FEED_TYPE_GAME_RESULT_HIGHLIGHTS;
					} else {
						result = FEED_TYPE_GAME_RESULT_REPLAY;
					}
				}
			}
		} else if ("audio".equalsIgnoreCase(contentType)) {
			result = FEED_TYPE_AUDIO;
		} else if ("news".equalsIgnoreCase(feed.contentType)) {
			String contentSource = feed.contentSource;
			// The source is compared case-insensitively against three fixed social names. Any
			// other source, null included, gets the common news layout.
			if ("facebook".equalsIgnoreCase(contentSource)
					|| "twitter".equalsIgnoreCase(contentSource)
					|| "tibbr".equalsIgnoreCase(contentSource)) {
				result = FEED_TYPE_NEWS_SOCIAL;
			} else {
				result = FEED_TYPE_NEWS_COMMON;
			}
		} else if ("photo".equalsIgnoreCase(contentType)) {
			result = FEED_TYPE_PHOTO;
		} else if ("video".equalsIgnoreCase(contentType)) {
			result = FEED_TYPE_VIDEO;
		} else if ("events".equalsIgnoreCase(contentType)) {
			result = FEED_TYPE_EVENTS;
		} else if ("ads".equalsIgnoreCase(contentType)) {
			String contentSource = feed.contentSource;
			if (feed != null && feed.assets != null && feed.assets.size() > 0) {
				AssetBean group = feed.assets.get(0);
				String category = group.category;
				if (category.equalsIgnoreCase("audio")) {
					result = FEED_TYPE_AUDIO;
				} else if (category.equalsIgnoreCase("photo")) {
					result = FEED_TYPE_PHOTO;
				} else if (category.equalsIgnoreCase("video")) {
					result = FEED_TYPE_VIDEO;
				} else {
					if ("facebook".equalsIgnoreCase(contentSource)
							|| "twitter".equalsIgnoreCase(contentSource)
							|| "tibbr".equalsIgnoreCase(contentSource)) {
						result = FEED_TYPE_NEWS_SOCIAL;
					} else {
						result = FEED_TYPE_NEWS_COMMON;
					}
				}
			} else {
				if ("facebook".equalsIgnoreCase(contentSource)
						|| "twitter".equalsIgnoreCase(contentSource)
						|| "tibbr".equalsIgnoreCase(contentSource)) {
					result = FEED_TYPE_NEWS_SOCIAL;
				} else {
					result = FEED_TYPE_NEWS_COMMON;
				}
			}
		}
		return result;
	}

	/**
	 * Builds or reuses the row view for a position. A new view gets a new holder stored as its
	 * tag, while a recycled convertView keeps its holder. setupData then binds the bean, the
	 * background is striped, and game-result rows are shown or collapsed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (mData == null || mData.size() == 0) {
			// The placeholder is inflated anew on every call and returned before any bean is read.
			view = LayoutInflater.from(mContext).inflate(R.layout.adapterempty,
					null);
			return view;
		}
		int type = getItemViewType(position);
		Object tag = null;
		Log.e("position", "" + position);
		Log.e("convertView", convertView == null ? "null" : convertView.toString());
		Log.e("type", "" + type);
		if (convertView == null) {
			switch (type) {
			case FEED_TYPE_AUDIO: {
				view = mLayoutInflater.inflate(R.layout.listitem_feed_audio,
						null);
				final AudioViewHolder holder = new AudioViewHolder();
				holder.playButton = (Button) view
						.findViewById(R.id.button_play);

				// The button's tag carries the row position, and the click listener reads it back
				// instead of capturing position. A recycled row has its new position written into
				// the tag in the else branch below, so taps always play the row's current bean.
				holder.playButton.setTag(position);

				AudioPlayHelper audioHelper = AudioPlayHelper.getInstance();

				// Called only when a new audio row view is inflated, using that row's content.
				// Rebinding a recycled row does not call it again.
				audioHelper.initMusicSource(mData.get(position).content);

				// Starts or toggles playback for the tagged position and points the helper's
				// runnable at this holder so it can drive the row. It then sets the icon from the
				// resulting isPlaying flag and notifies the adapter, so every other visible audio
				// row is rebound and reset by setupData.
				holder.playButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View buttonView) {
						AudioFeed feed = (AudioFeed) mData.get((Integer) buttonView
								.getTag());
						AudioPlayHelper.getInstance().startPlay(
								(Integer) buttonView.getTag(), feed);
						AudioPlayHelper.getInstance().runnable.setViewHolder(
								holder, feed);

						if (AudioPlayHelper.getInstance().currentState.isPlaying) {
							holder.playButton
									.setBackgroundResource(R.drawable.ic_audio_pause);
						} else {
							holder.playButton
									.setBackgroundResource(R.drawable.ic_audio_play);
						}
						HomeFeedAdapter.this.notifyDataSetChanged();

					}

				});
				holder.titleTextView = (TextView) view
						.findViewById(R.id.textview_title);
				// Typefaces are loaded from assets here, when a row view is first created, not on
				// each bind.
				holder.titleTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(),
						"fonts/HelveticaNeueLTStd-LtCn.otf"));
				holder.timeTextView = (TextView) view
						.findViewById(R.id.textview_time);
				holder.timeTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				holder.progressSeekBar = (SeekBar) view
						.findViewById(R.id.seekbar_progress);
				tag = holder;

				break;
			}
			case FEED_TYPE_NEWS_SOCIAL: {

				final NewsSocialViewHolder holder = new NewsSocialViewHolder();
				view = mLayoutInflater.inflate(
						R.layout.listitem_feed_news_social, null);
				holder.iconImageView = (NetworkImageView) view
						.findViewById(R.id.imageview_icon);
				// NetworkImageView shows this resource until the author image loads.
				holder.iconImageView.setDefaultImageResId(R.drawable.bg_video_default);
				holder.nameTextView = (TextView) view
						.findViewById(R.id.textview_name);
				holder.nameTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(),
						"fonts/HelveticaNeueLTStd-MdCn.otf"));
				holder.sourceIconImageView = (NetworkImageView) view
						.findViewById(R.id.imageview_source_icon);
				holder.contentTextView = (TextView) view
						.findViewById(R.id.textview_content);
				holder.contentTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				holder.timeTextView = (TextView) view
						.findViewById(R.id.textview_time);
				holder.timeTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				holder.sourceTextView = (TextView) view
						.findViewById(R.id.textview_source);
				holder.sourceTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				tag = holder;
				break;
			}
			case FEED_TYPE_NEWS_COMMON: {
				final NewsCommonViewHolder holder = new NewsCommonViewHolder();
				view = mLayoutInflater.inflate(
						R.layout.listitem_feed_news_common, null);
				holder.titleTextView = (TextView) view
						.findViewById(R.id.textview_title);
				holder.titleTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				holder.timeTextView = (TextView) view
						.findViewById(R.id.textview_time);
				holder.timeTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				holder.sourceTextView = (TextView) view
						.findViewById(R.id.textview_source);
				holder.sourceTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				holder.thumbImageView = (NetworkImageView) view
						.findViewById(R.id.imageview_thumb);
				// NetworkImageView shows this resource until the thumbnail loads.
				holder.thumbImageView.setDefaultImageResId(R.drawable.bg_video_default);
				tag = holder;
				break;
			}
			case FEED_TYPE_PHOTO: {
				final PhotoViewHolder holder = new PhotoViewHolder();
				view = mLayoutInflater.inflate(R.layout.listitem_feed_photo,
						null);
				holder.contentImageView = (NetworkImageView) view
						.findViewById(R.id.imageview_content);
				// NetworkImageView shows this resource until the photo loads.
				holder.contentImageView.setDefaultImageResId(R.drawable.picture_on);
				holder.titleTextView = (TextView) view
						.findViewById(R.id.textview_title);
				holder.titleTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(),
						"fonts/HelveticaNeueLTStd-LtCn.otf"));
				holder.timeTextView = (TextView) view
						.findViewById(R.id.textview_time);
				holder.timeTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				holder.sourceTextView = (TextView) view
						.findViewById(R.id.textview_source);
				holder.sourceTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				tag = holder;
				break;
			}
			case FEED_TYPE_VIDEO: {
				final VideoViewHolder holder = new VideoViewHolder();
				view = mLayoutInflater.inflate(R.layout.listitem_feed_video,
						null);
				holder.coverImageView = (NetworkImageView) view
						.findViewById(R.id.imageview_cover);
				holder.coverImageView.setDefaultImageResId(R.drawable.bg_video_default);
				holder.titleTextView = (TextView) view
						.findViewById(R.id.textview_title);
				holder.titleTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(),
						"fonts/HelveticaNeueLTStd-LtCn.otf"));
				holder.timeTextView = (TextView) view
						.findViewById(R.id.textview_time);
				holder.timeTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				holder.sourceTextView = (TextView) view
						.findViewById(R.id.textview_source);
				holder.sourceTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				holder.durationTextView = (TextView) view
						.findViewById(R.id.textview_duration);
				holder.durationTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				tag = holder;
				break;
			}
			case FEED_TYPE_EVENTS: {
				final EventsViewHolder holder = new EventsViewHolder();
				view = mLayoutInflater.inflate(R.layout.listitem_feed_events,
						null);
				holder.coverImageView = (NetworkImageView) view
						.findViewById(R.id.imageview_cover);
				holder.coverImageView.setDefaultImageResId(R.drawable.bg_video_default);
				holder.dateTextView = (TextView) view
						.findViewById(R.id.textview_date);
				holder.dateTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
				holder.titleTextView = (TextView) view
						.findViewById(R.id.textview_title);
				holder.titleTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(),
						"fonts/HelveticaNeueLTStd-LtCn.otf"));
				tag = holder;
				break;
			}
			case FEED_TYPE_GAME_RESULT_HIGHLIGHTS: {
				final GameResultHighlightsViewHolder holder = new GameResultHighlightsViewHolder();
				view = mLayoutInflater.inflate(
						R.layout.listitem_feed_game_result_highlight, null);
				holder.gameView = (GameView) view.findViewById(R.id.view_game);
				holder.typeNameTextView = (TextView) view
						.findViewById(R.id.textview_type_name);
				holder.typeNameTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(),
						"fonts/HelveticaNeueLTStd-Md.otf"));
				// leftView and rightView are kept in the holder only so getView can hide and show
				// them together with the rest of the row.
				holder.gameReplayListView = (HorizontalListView) view
						.findViewById(R.id.list_game_result_replay);
				holder.leftView = view
						.findViewById(R.id.pager_game_left_view);
				holder.rightView = view
						.findViewById(R.id.pager_game_right_view);
				tag = holder;
				break;
			}
			case FEED_TYPE_GAME_RESULT_REPLAY: {
				final GameResultInstantReplayViewHolder holder = new GameResultInstantReplayViewHolder();
				view = mLayoutInflater.inflate(
						R.layout.listitem_feed_game_result_instant_replay,
						null);
				holder.gameView = (GameView) view.findViewById(R.id.view_game);
				holder.typeNameTextView = (TextView) view
						.findViewById(R.id.textview_type_name);
				holder.typeNameTextView.setTypeface(Typeface.createFromAsset(
						mContext.getAssets(),
						"fonts/HelveticaNeueLTStd-Md.otf"));
				holder.gameReplayListView = (HorizontalListView) view
						.findViewById(R.id.list_game_result_replay);
				// Only the replay layout has a buy-tickets button. setupData wires it, and getView
				// toggles its visibility.
				holder.buyTicketsButton = (Button) view
						.findViewById(R.id.button_buy_tickets);
				holder.leftView = view
						.findViewById(R.id.pager_game_left_view);
				holder.rightView = view
						.findViewById(R.id.pager_game_right_view);
				tag = holder;
				break;
			}
			case FEED_TYPE_FEED_COMMON: {
				// Unrecognised content types get a bare View with an empty holder. setupData has
				// no case for this type, so nothing is bound.
				view = new View(mContext);
				tag = new FeedCommonViewHolder();
				break;
			}
			}
			// Storing the holder as the tag lets a later recycled convertView hand it straight
			// back.
			view.setTag(tag);
		} else {
			tag = convertView.getTag();
			// ListView passes back a convertView created for the same view type, so the tag is
			// already the right holder. Only audio holders need an update: the play button's tag
			// moves to the new position.
			if (tag instanceof AudioViewHolder) {
				final AudioViewHolder holder = (AudioViewHolder) tag;
				holder.playButton.setTag(position);
			}
			view = convertView;
		}

		// Runs after the holder is ready for both new and recycled views. Every field it sets
		// overwrites whatever the previous row left.
		setupData(type, tag, position);

		// Stripes rows: odd positions get the action-bar colour and even positions white. For
		// example, position 3 gives 3 % 2 == 1 and the coloured background. Both branches set a
		// background, so a recycled view never keeps the previous row's stripe.
		if (position % 2 == 1) {
			view.setBackgroundResource(R.color.actionbar_bg_color);
		} else {
			view.setBackgroundColor(Color.WHITE);
		}

		// A replay row whose bean has no assets is collapsed entirely, the row view included. The
		// else branch restores VISIBLE because a recycled view may have been hidden for an earlier
		// empty bean.
		if (type == FEED_TYPE_GAME_RESULT_REPLAY) {
			FeedDataBean feed = mData.get(position);
			GameResultInstantReplayViewHolder holder = (GameResultInstantReplayViewHolder) view
					.getTag();
			if (feed == null
					|| feed.assets == null
					|| feed.assets.size() == 0) {
				holder.buyTicketsButton.setVisibility(View.GONE);
				holder.gameReplayListView.setVisibility(View.GONE);
				holder.gameView.setVisibility(View.GONE);
				holder.typeNameTextView.setVisibility(View.GONE);
				holder.leftView.setVisibility(View.GONE);
				holder.rightView.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			} else {
				holder.buyTicketsButton.setVisibility(View.VISIBLE);
				holder.gameReplayListView.setVisibility(View.VISIBLE);
				holder.gameView.setVisibility(View.VISIBLE);
				holder.typeNameTextView.setVisibility(View.VISIBLE);
				holder.leftView.setVisibility(View.VISIBLE);
				holder.rightView.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			}
		}

		// Same collapse-or-restore rule for highlight rows, which have no buy-tickets button.
		if (type == FEED_TYPE_GAME_RESULT_HIGHLIGHTS) {
			FeedDataBean feed = mData.get(position);
			GameResultHighlightsViewHolder holder = (GameResultHighlightsViewHolder) view.getTag();
			if (feed == null
					|| feed.assets == null
					|| feed.assets.size() == 0) {
				holder.gameReplayListView.setVisibility(View.GONE);
				holder.gameView.setVisibility(View.GONE);
				holder.typeNameTextView.setVisibility(View.GONE);
				holder.leftView.setVisibility(View.GONE);
				holder.rightView.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			} else {
				holder.gameReplayListView.setVisibility(View.VISIBLE);
				holder.gameView.setVisibility(View.VISIBLE);
				holder.typeNameTextView.setVisibility(View.VISIBLE);
				holder.leftView.setVisibility(View.VISIBLE);
				holder.rightView.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	/**
	 * Copies the bean at position into the holder for the given type. Each case casts the bean to
	 * its type's subclass (AudioFeed, SocialFeed, NewsFeed, ImageFeed, VideoFeed, EventFeed or
	 * GameResultFeed), so getItemViewType and the bean classes must agree. Any holder field a case
	 * leaves unset keeps what an earlier row put there.
	 */
	private void setupData(final int type, final Object tag,
			final int position) {
		FeedDataBean feed = mData.get(position);
		switch (type) {
		case FEED_TYPE_AUDIO: {
			final AudioViewHolder holder = (AudioViewHolder) tag;
			final AudioFeed audio = (AudioFeed) feed;
			holder.titleTextView.setText(audio.title);
			// This is an identity check: the row shows live state only if its bean is the exact
			// object the helper is playing. The row then gets the matching icon, and the runnable
			// is pointed at this holder, which matters when the playing row has been recycled into
			// another view.
			if (audio == AudioPlayHelper.getInstance().currentState.feed){
				
				if (AudioPlayHelper.getInstance().currentState.isPlaying) {
					holder.playButton
							.setBackgroundResource(R.drawable.ic_audio_pause);
				} else {
					holder.playButton
							.setBackgroundResource(R.drawable.ic_audio_play);
				}

				AudioPlayHelper.getInstance().runnable.setViewHolder(holder, audio);
			} else {

				// This holder was the runnable's target but now shows a different feed because its
				// view was recycled. Passing null detaches it so the runnable no longer updates
				// this row. The play icon, seek bar and time are then reset.
				if (holder == AudioPlayHelper.getInstance().runnable.mHolder) {
					AudioPlayHelper.getInstance().runnable.setViewHolder(null, audio);
				}

				holder.playButton
						.setBackgroundResource(R.drawable.ic_audio_play);

				// A max of 0 with a progress of 0 leaves the bar empty until playback for this row
				// begins.
				holder.progressSeekBar.setMax(0);
				holder.progressSeekBar.setProgress(0);
				holder.timeTextView.setText("");
			}

			break;
		}
		case FEED_TYPE_NEWS_SOCIAL: {
			NewsSocialViewHolder newsHolder = (NewsSocialViewHolder) tag;
			SocialFeed news = (SocialFeed) feed;
			// The author icon is hidden when there is no image URL. The else branch makes it
			// visible again for recycled rows.
			if (TextUtils.isEmpty(news.authorImage)) {
				newsHolder.iconImageView.setVisibility(View.GONE);
			} else {
				newsHolder.iconImageView.setVisibility(View.VISIBLE);
				newsHolder.iconImageView.setImageUrl(news.authorImage, ImageCacheManager
                        .getInstance().getImageLoader());
			}

			newsHolder.nameTextView.setText(news.author);
			newsHolder.contentTextView.setText(news.content);
			// Must run after setText so it sees the spans the TextView built for the new content.
			// It rewrites those link spans so links open inside the app.
			handleTextUrl(mContext, newsHolder.contentTextView);

			// The time line ends with " via", and the capitalised source appears in the next view.
			newsHolder.timeTextView.setText(CommonUtil.getFormattedTimeLine(Long
					.valueOf(news.time)) + " via");
			newsHolder.sourceTextView.setText(CommonUtil
					.capitalizeWords(news.source));
			break;
		}
		case FEED_TYPE_NEWS_COMMON: {
			NewsCommonViewHolder newsCommonHolder = (NewsCommonViewHolder) tag;
			NewsFeed news = (NewsFeed) feed;
			newsCommonHolder.titleTextView.setText(news.title);
			newsCommonHolder.timeTextView.setText(CommonUtil.getFormattedTimeLine(Long
					.valueOf(news.time)) + " via");
			newsCommonHolder.sourceTextView.setText(CommonUtil
					.capitalizeWords(news.source));
			// The thumbnail is shown only when a URL is present.
			if (!TextUtils.isEmpty(news.thumbnails)) {
				newsCommonHolder.thumbImageView.setImageUrl(news.thumbnails,
                        ImageCacheManager.getInstance().getImageLoader());
				newsCommonHolder.thumbImageView.setVisibility(View.VISIBLE);
			} else {
				// Passing a null URL keeps a recycled view from keeping or still loading the
				// previous row's thumbnail before it is hidden.
				newsCommonHolder.thumbImageView.setImageUrl(null,
                        ImageCacheManager.getInstance().getImageLoader());
				newsCommonHolder.thumbImageView.setVisibility(View.GONE);
			}

			break;
		}
		case FEED_TYPE_PHOTO: {
			PhotoViewHolder photoHolder = (PhotoViewHolder) tag;
			ImageFeed photo = (ImageFeed) feed;
			// The photo bean's content field is used as the image URL.
			photoHolder.contentImageView.setImageUrl(photo.content, ImageCacheManager
                    .getInstance().getImageLoader());
			photoHolder.titleTextView.setText(photo.title);
			photoHolder.timeTextView.setText(CommonUtil.getFormattedTimeLine(Long
					.valueOf(photo.time)) + " via");
			photoHolder.sourceTextView.setText(CommonUtil
					.capitalizeWords(photo.source));

			break;
		}
		case FEED_TYPE_VIDEO: {
			VideoViewHolder videoHolder = (VideoViewHolder) tag;
			VideoFeed video = (VideoFeed) feed;
			videoHolder.coverImageView.setImageUrl(video.thumbnails, ImageCacheManager
                    .getInstance().getImageLoader());

			videoHolder.titleTextView.setText(video.title);
			videoHolder.timeTextView.setText(CommonUtil.getFormattedTimeLine(Long
					.valueOf(video.time)) + " via");
			videoHolder.sourceTextView.setText(CommonUtil
					.capitalizeWords(video.source));
			// refreshVideoURL is invoked only for beans that already carry a non-empty video URL.
			if (!TextUtils.isEmpty(video.videoURL)) {
				video.refreshVideoURL();
			}
			break;

		}
		case FEED_TYPE_EVENTS: {
			EventsViewHolder eventsHolder = (EventsViewHolder) tag;
			EventFeed event = (EventFeed) feed;
			// The cover is hidden when the event has no image URL and shown with the loaded image
			// otherwise.
			if (TextUtils.isEmpty(event.imageUrl)) {
				eventsHolder.coverImageView.setVisibility(View.GONE);
			} else {
				eventsHolder.coverImageView.setVisibility(View.VISIBLE);
				eventsHolder.coverImageView.setImageUrl(event.imageUrl, ImageCacheManager
                        .getInstance().getImageLoader());
			}
			eventsHolder.titleTextView.setText(event.title);
			// The event date is parsed as a long and shown as month/day/year.
			eventsHolder.dateTextView.setText(CommonUtil.formatDateLocale(
					Long.valueOf(event.date), "MM/dd/yyyy"));
			break;
		}
		case FEED_TYPE_GAME_RESULT_HIGHLIGHTS: {
			GameResultHighlightsViewHolder gameResultHighlightsViewHolder = (GameResultHighlightsViewHolder) tag;
			final GameResultFeed bean = (GameResultFeed) feed;
			// Binds the first game in the static HomeActivity list whose gameID equals the bean's
			// gameId. With no list or no match, setGameData is not called and the GameView keeps
			// whatever it showed before.
			if (HomeActivity.mGameList != null) {
				for (Game game : HomeActivity.mGameList) {
					if (bean.gameId.equals(game.gameID)) {
						Game currentGame = game;
						gameResultHighlightsViewHolder.gameView
								.setGameData(currentGame);
						break;
					}
				}
			}
			gameResultHighlightsViewHolder.typeNameTextView
					.setText(bean.title);
			// A new GameResultAdapter is built over the bean's assets on every bind. The click
			// listener captures the same bean, so the tapped index indexes the same asset list.
			GameResultAdapter adapter = new GameResultAdapter(mContext,
					bean.assets);
			gameResultHighlightsViewHolder.gameReplayListView
					.setAdapter(adapter);
			gameResultHighlightsViewHolder.gameReplayListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int which, long arg3) {
							AssetBean assetBean = bean.assets.get(which);
							String url = assetBean.videoURL;
							if (!TextUtils.isEmpty(url)) {
								Intent intent = new Intent(mContext,
										VideoPlayerActivity.class);
								// mContext is a plain Context, not necessarily an Activity, and
								// starting an activity from such a context requires
								// FLAG_ACTIVITY_NEW_TASK.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle bundle = new Bundle();
								bundle.putString("videourl", url);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						}
					});
			break;
		}
		case FEED_TYPE_GAME_RESULT_REPLAY: {
			final GameResultFeed gameResultData = (GameResultFeed) feed;
			final GameResultInstantReplayViewHolder gameResultInstantReplayViewHolder = (GameResultInstantReplayViewHolder) tag;
			// Only a non-null, empty asset list hides the parts here; null assets take the visible
			// branch. getView, which runs after this, separately collapses the whole row when
			// assets are null or empty.
			if (gameResultData.assets != null
					&& gameResultData.assets.size() == 0) {
				gameResultInstantReplayViewHolder.buyTicketsButton
						.setVisibility(View.GONE);
				gameResultInstantReplayViewHolder.gameReplayListView
						.setVisibility(View.GONE);
				gameResultInstantReplayViewHolder.gameView
						.setVisibility(View.GONE);
				gameResultInstantReplayViewHolder.typeNameTextView
						.setVisibility(View.GONE);
			} else {
				gameResultInstantReplayViewHolder.buyTicketsButton
						.setVisibility(View.VISIBLE);
				gameResultInstantReplayViewHolder.gameReplayListView
						.setVisibility(View.VISIBLE);
				gameResultInstantReplayViewHolder.gameView
						.setVisibility(View.VISIBLE);
				gameResultInstantReplayViewHolder.typeNameTextView
						.setVisibility(View.VISIBLE);
				// Shows the game after the matched one. With mGameList [A, B, C] and gameId B, the
				// view gets C. If the match is the last entry, or nothing matches, setGameData is
				// not called.
				if (HomeActivity.mGameList != null) {
					for (int i = 0; i < HomeActivity.mGameList.size(); i++) {
						Game game = HomeActivity.mGameList.get(i);
						if (gameResultData.gameId.equals(game.gameID)
								&& i + 1 < HomeActivity.mGameList.size()) {
							gameResultInstantReplayViewHolder.gameView
									.setGameData(HomeActivity.mGameList
											.get(i + 1));
							break;
						}
					}
				}
				// The label is fixed text for replay rows, not the bean's title as in highlight
				// rows.
				gameResultInstantReplayViewHolder.typeNameTextView
						.setText("HIGHLIGHTS");
				GameResultAdapter adapter = new GameResultAdapter(mContext,
						gameResultData.assets);
				gameResultInstantReplayViewHolder.gameReplayListView
						.setAdapter(adapter);
				gameResultInstantReplayViewHolder.gameReplayListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int which, long arg3) {
								AssetBean bean = gameResultData.assets
										.get(which);
								String url = bean.videoURL;
								if (!TextUtils.isEmpty(url)) {
									Intent intent = new Intent(mContext,
											VideoPlayerActivity.class);
									// Needed for the same reason as in the highlights listener:
									// mContext may not be an Activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Bundle bundle = new Bundle();
									bundle.putString("videourl",
											url);
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								}
							}
						});
				// Switches the main screen to its tickets section through MainActivity's static
				// accessor.
				gameResultInstantReplayViewHolder.buyTicketsButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MainActivity
										.getMainActivity()
										.changeActivity(
												"tickets",
												NavTicketsActivity.class);
							}
						});
			}
			break;
		}
		}

	}

	/**
	 * 设置Textview中的超链接可用，点击时在WebView中打开
	 */
	private void handleTextUrl(final Context context, TextView textview) {

		// Only Spannable text is processed, such as text the TextView has already turned into link
		// spans. Plain text is left unchanged.
		CharSequence text = textview.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) textview.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// The copy keeps the characters, but clearSpans removes every span from it, not just
			// links, so any other styling is lost. Each URLSpan's range, read from the original
			// text, is then covered by a ClickableSpan.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			for (final URLSpan url : urls) {

				ClickableSpan myURLSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// 打开WebView
						Intent intent = new Intent(context,
								WebViewActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Each ClickableSpan captures its own URLSpan, so a tap opens that link's
						// URL in WebViewActivity.
						intent.putExtra("url", url.getURL());
						context.startActivity(intent);
					}
				};
				// SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end extends it, while
				// text inserted at its start does not.
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			// Replaces the displayed text with the copy carrying the new clickable spans.
			textview.setText(style);
		}
	}

	/**
	 * Empty callback: buffering updates change nothing here. Audio row state is read from
	 * AudioPlayHelper's currentState instead.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * Empty callback: playback completion is not handled in this adapter.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	/**
	 * Empty callback: preparation of a player is not handled in this adapter.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	/**
	 * Public because AudioPlayHelper's runnable keeps a reference to it (its mHolder), which
	 * setupData compares by identity to decide whether to detach.
	 */
	public static class AudioViewHolder {
		public Button playButton;
		public TextView titleTextView;
		public TextView timeTextView;
		public SeekBar progressSeekBar;
	}

	/**
	 * Holds the social-post row's views. Text views get their typefaces once, at inflation.
	 */
	static class NewsSocialViewHolder {
		public NetworkImageView iconImageView;
		public TextView nameTextView;
		public NetworkImageView sourceIconImageView;
		public TextView contentTextView;
		public TextView timeTextView;
		public TextView sourceTextView;
	}

	/**
	 * Holds the common news row's views. The thumbnail is hidden for beans without one.
	 */
	static class NewsCommonViewHolder {
		public TextView titleTextView;
		public TextView timeTextView;
		public TextView sourceTextView;
		public NetworkImageView thumbImageView;
	}

	static class PhotoViewHolder {
		public NetworkImageView contentImageView;
		public TextView titleTextView;
		public TextView timeTextView;
		public TextView sourceTextView;
	}

	static class VideoViewHolder {
		public NetworkImageView coverImageView;
		public TextView durationTextView;
		public TextView titleTextView;
		public TextView timeTextView;
		public TextView sourceTextView;
	}

	static class EventsViewHolder {
		public NetworkImageView coverImageView;
		public TextView dateTextView;
		public TextView titleTextView;

	}

	/**
	 * Holds the highlight row's views. getView toggles every view except the tag-less GameView
	 * contents together with the row.
	 */
	static class GameResultHighlightsViewHolder {
		public GameView gameView;
		public TextView typeNameTextView;
		public HorizontalListView gameReplayListView;
		public View leftView;
		public View rightView;
	}

	/**
	 * Holds the replay row's views, including the buy-tickets button that only this layout has.
	 */
	static class GameResultInstantReplayViewHolder {
		public GameView gameView;
		public TextView typeNameTextView;
		public HorizontalListView gameReplayListView;
		public Button buyTicketsButton;
		public View leftView;
		public View rightView;
	}

	/**
	 * Empty holder for the blank row used by unrecognised content types. It lets getView store a
	 * non-null tag for every row.
	 */
	static class FeedCommonViewHolder {

	}
}
