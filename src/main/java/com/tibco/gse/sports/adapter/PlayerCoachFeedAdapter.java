/*
 * Fills a ListView with one head row followed by one row per FeedDataBean, choosing each row's
 * layout from the bean's contentType, its contentSource and, for game results, the category of its
 * first asset. getItemViewType maps a position to a view type. getView inflates that type's layout
 * once and caches its child views in a holder stored as the view's tag. setupData then fills the
 * holder from the bean at position minus one. Audio rows share play state with the
 * PlayerCoachAudioPlayHelper singleton, whose runnable is pointed at whichever row currently shows
 * the playing feed, while social post links open in WebViewActivity and highlight clips open in
 * VideoPlayerActivity.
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
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.gse.sports.util.PlayerCoachAudioPlayHelper;
import com.tibco.gse.sports.view.GameView;
import com.tibco.gse.sports.view.HorizontalListView;

import java.util.ArrayList;

/**
 * List adapter for player and coach feeds; the first row is the page head.
 */
public class PlayerCoachFeedAdapter extends BaseAdapter implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * View-type ids returned by getItemViewType; ListView only recycles a row into another row
     * with the same id, so each distinct layout needs its own value.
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
    public static final int FEED_TYPE_HEAD = 10;

    /**
     * ListView requires every view type to be below getViewTypeCount; the largest id is
     * FEED_TYPE_HEAD at 10, so this gives 11 and ids 0 to 10 are all accepted.
     */
    public static final int FEED_TYPE_COUNT = FEED_TYPE_HEAD + 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Held by reference: the caller's list is read on every bind, so changes made to it afterwards
     * need a notifyDataSetChanged call, which setData makes.
     */
    private ArrayList<FeedDataBean> mData = null;

    public PlayerCoachFeedAdapter(Context context, ArrayList<FeedDataBean> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    /**
     * Swaps in a new list and redraws; passing null makes getCount return 0, so even the head row
     * disappears.
     */
    public void setData(ArrayList<FeedDataBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the head: 2 beans give 3 rows, an empty list gives only the head, and
        // a null list gives no rows at all.
        return mData == null ? 0 : (mData.size() + 1);
        // the first entry is the page head
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the head and has no bean; every other position maps to mData index
        // position - 1, so position 3 returns mData.get(2).
        if (position == 0) {
            return null;
        }
        return mData == null ? null : mData.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the row's place in the list
        // rather than a particular bean.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return FEED_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == 0) {
            return FEED_TYPE_HEAD;
            // this is for the page head
        }
        // Offset by one because the head occupies position 0.
        FeedDataBean feedData = mData.get(position - 1);
        String contentType = feedData.contentType;

        // Content types are compared ignoring case, so "Audio" and "AUDIO" both select the audio
        // layout.
        if ("audio".equalsIgnoreCase(contentType)) {
            type = FEED_TYPE_AUDIO;
        } else if ("news".equalsIgnoreCase(feedData.contentType)) {
            String contentSource = feedData.contentSource;

            // News from these three sources uses the social layout with the author avatar and
            // linkified text; news from any other source, including a null source, uses the common
            // news layout.
            if ("facebook".equalsIgnoreCase(contentSource)
                    || "twitter".equalsIgnoreCase(contentSource)
                    || "tibbr".equalsIgnoreCase(contentSource)) {
                type = FEED_TYPE_NEWS_SOCIAL;
            } else {
                type = FEED_TYPE_NEWS_COMMON;
            }
        } else if ("photo".equalsIgnoreCase(contentType)) {
            type = FEED_TYPE_PHOTO;
        } else if ("video".equalsIgnoreCase(contentType)) {
            type = FEED_TYPE_VIDEO;
        } else if ("events".equalsIgnoreCase(contentType)) {
            type = FEED_TYPE_EVENTS;
        } else if ("gameresult".equalsIgnoreCase(contentType)) {

            // Only the first asset decides the layout. Category "replay" selects the replay
            // layout, while "highlights", any other category, or a null or empty asset list all
            // select highlights.
            if (feedData.assets != null && feedData.assets.size() != 0) {
                AssetBean bean = feedData.assets.get(0);
                if ("highlights".equalsIgnoreCase(bean.category)) {
                    type = FEED_TYPE_GAME_RESULT_HIGHLIGHTS;
                } else if ("replay".equalsIgnoreCase(bean.category)) {
                    type = FEED_TYPE_GAME_RESULT_REPLAY;
                } else {
                    type = FEED_TYPE_GAME_RESULT_HIGHLIGHTS;
                }
            } else {
                type = FEED_TYPE_GAME_RESULT_HIGHLIGHTS;
            }
        } else {// unknown types use the common view
            type = FEED_TYPE_FEED_COMMON;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View rowView = null;
        Object holder = null;
        Log.e("position", position + "");
        Log.e("convertView", convertView == null ? "null" : convertView.toString());
        Log.e("type", type + "");

        // The head is inflated fresh on every call and convertView is ignored, so the head never
        // goes through holder recycling and setupData never sees position 0.
        if (position == 0) {
            rowView = mLayoutInflater.inflate(R.layout.activity_team_player_head, null);
        } else {
            // New row: inflate the layout for the type, look up its children once and keep them in
            // a holder. Reused rows skip this and read the holder back from the tag.
            if (convertView == null) {
                switch (type) {
                    case FEED_TYPE_AUDIO:
                        holder = new PlayCoachAudioViewHolder();
                        convertView = mLayoutInflater.inflate(R.layout.listitem_feed_audio, null);
                        // Declared final so the click listener below can capture it. The holder
                        // travels with the view as its tag, so this holder and listener stay
                        // paired when the view is recycled for another audio row.
                        final PlayCoachAudioViewHolder audioHolder = (PlayCoachAudioViewHolder) holder;
                        audioHolder.playButton = (Button) convertView.findViewById(R.id.button_play);
                        // The tag carries the list position to the listener. It is rewritten
                        // whenever the view is reused, so the listener reads the row the view
                        // currently shows.
                        audioHolder.playButton.setTag(position);
                        audioHolder.playButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // the tag is the list position; the head row is not in mData
                                AudioFeed f = (AudioFeed) mData.get((Integer) v.getTag() - 1);
                                // The helper receives the list position and the feed, then its
                                // runnable is bound to this holder, which setupData later compares
                                // against runnable.mHolder.
                                PlayerCoachAudioPlayHelper.getInstance().startPlay((Integer) v.getTag(), f);
                                PlayerCoachAudioPlayHelper.getInstance().runnable.setViewHolder(audioHolder, f);
                                // The icon follows the helper's state as it stands after
                                // startPlay, so a click can leave either the pause or the play
                                // icon depending on how the helper handled it.
                                if (PlayerCoachAudioPlayHelper.getInstance().currentState.isPlaying) {
                                    audioHolder.playButton.setBackgroundResource(R.drawable.ic_audio_pause);
                                } else {
                                    audioHolder.playButton.setBackgroundResource(R.drawable.ic_audio_play);

                                }
                                // Rebinds every visible row, so setupData resets the icon, seek
                                // bar and time of any other audio row that was showing the
                                // previously playing feed.
                                notifyDataSetChanged();
                            }

                        });
                        audioHolder.titleTextView = (TextView) convertView.findViewById(R.id.textview_title);
                        // Fonts are loaded from assets only when a row is first inflated; recycled
                        // rows keep the typefaces already set on their views.
                        audioHolder.titleTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-LtCn.otf"));
                        audioHolder.timeTextView = (TextView) convertView.findViewById(R.id.textview_time);
                        audioHolder.timeTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        audioHolder.progressSeekBar = (SeekBar) convertView.findViewById(R.id.seekbar_progress);
                        break;
                    case FEED_TYPE_NEWS_SOCIAL:
                        holder = new NewsSocialViewHolder();
                        convertView = mLayoutInflater.inflate(R.layout.listitem_feed_news_social, null);
                        NewsSocialViewHolder newsSocialHolder = (NewsSocialViewHolder) holder;
                        newsSocialHolder.iconImageView = (NetworkImageView) convertView.findViewById(R.id.imageview_icon);
                        newsSocialHolder.nameTextView = (TextView) convertView.findViewById(R.id.textview_name);
                        newsSocialHolder.nameTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-MdCn.otf"));
                        newsSocialHolder.sourceIconImageView = (NetworkImageView) convertView
                                .findViewById(R.id.imageview_source_icon);
                        newsSocialHolder.contentTextView = (TextView) convertView.findViewById(R.id.textview_content);
                        newsSocialHolder.contentTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        newsSocialHolder.timeTextView = (TextView) convertView.findViewById(R.id.textview_time);
                        newsSocialHolder.timeTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        newsSocialHolder.sourceTextView = (TextView) convertView.findViewById(R.id.textview_source);
                        newsSocialHolder.sourceTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        break;
                    case FEED_TYPE_NEWS_COMMON:
                        holder = new NewsCommonViewHolder();
                        convertView = mLayoutInflater.inflate(R.layout.listitem_feed_news_common, null);
                        NewsCommonViewHolder newsCommonHolder = (NewsCommonViewHolder) holder;
                        newsCommonHolder.titleTextView = (TextView) convertView.findViewById(R.id.textview_title);
                        newsCommonHolder.titleTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        newsCommonHolder.timeTextView = (TextView) convertView.findViewById(R.id.textview_time);
                        newsCommonHolder.timeTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        newsCommonHolder.sourceTextView = (TextView) convertView.findViewById(R.id.textview_source);
                        newsCommonHolder.sourceTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        newsCommonHolder.thumbImageView = (NetworkImageView) convertView.findViewById(R.id.imageview_thumb);
                        break;
                    case FEED_TYPE_PHOTO:
                        holder = new PhotoViewHolder();
                        convertView = mLayoutInflater.inflate(R.layout.listitem_feed_photo, null);
                        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                        photoHolder.contentImageView = (NetworkImageView) convertView.findViewById(R.id.imageview_content);
                        photoHolder.titleTextView = (TextView) convertView.findViewById(R.id.textview_title);
                        photoHolder.titleTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-LtCn.otf"));
                        photoHolder.timeTextView = (TextView) convertView.findViewById(R.id.textview_time);
                        photoHolder.timeTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        photoHolder.sourceTextView = (TextView) convertView.findViewById(R.id.textview_source);
                        photoHolder.sourceTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        break;
                    case FEED_TYPE_VIDEO:
                        holder = new VideoViewHolder();
                        convertView = mLayoutInflater.inflate(R.layout.listitem_feed_video, null);
                        VideoViewHolder videoHolder = (VideoViewHolder) holder;
                        videoHolder.coverImageView = (NetworkImageView) convertView.findViewById(R.id.imageview_cover);
                        videoHolder.titleTextView = (TextView) convertView.findViewById(R.id.textview_title);
                        videoHolder.titleTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-LtCn.otf"));
                        videoHolder.timeTextView = (TextView) convertView.findViewById(R.id.textview_time);
                        videoHolder.timeTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        videoHolder.sourceTextView = (TextView) convertView.findViewById(R.id.textview_source);
                        videoHolder.sourceTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        videoHolder.durationTextView = (TextView) convertView.findViewById(R.id.textview_duration);
                        videoHolder.durationTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        break;
                    case FEED_TYPE_EVENTS:
                        holder = new EventsViewHolder();
                        convertView = mLayoutInflater.inflate(R.layout.listitem_feed_events, null);
                        EventsViewHolder eventsHolder = (EventsViewHolder) holder;
                        eventsHolder.coverImageView = (NetworkImageView) convertView.findViewById(R.id.imageview_cover);
                        eventsHolder.dateTextView = (TextView) convertView.findViewById(R.id.textview_date);
                        eventsHolder.dateTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Cn.otf"));
                        eventsHolder.titleTextView = (TextView) convertView.findViewById(R.id.textview_title);
                        eventsHolder.titleTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-LtCn.otf"));
                        break;
                    case FEED_TYPE_GAME_RESULT_HIGHLIGHTS:
                        holder = new GameResultHighlightsViewHolder();
                        convertView = mLayoutInflater.inflate(R.layout.listitem_feed_game_result_highlight, null);
                        GameResultHighlightsViewHolder highlightsHolder = (GameResultHighlightsViewHolder) holder;
                        highlightsHolder.gameView = (GameView) convertView.findViewById(R.id.view_game);
                        highlightsHolder.typeNameTextView = (TextView) convertView.findViewById(R.id.textview_type_name);
                        highlightsHolder.typeNameTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Md.otf"));
                        highlightsHolder.gameReplayListView = (HorizontalListView) convertView
                                .findViewById(R.id.list_game_result_replay);
                        break;
                    case FEED_TYPE_GAME_RESULT_REPLAY:
                        holder = new GameResultInstantReplayViewHolder();
                        convertView = mLayoutInflater.inflate(R.layout.listitem_feed_game_result_instant_replay, null);
                        GameResultInstantReplayViewHolder replayHolder = (GameResultInstantReplayViewHolder) holder;
                        replayHolder.typeNameTextView = (TextView) convertView.findViewById(R.id.textview_type_name);
                        replayHolder.typeNameTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                                "fonts/HelveticaNeueLTStd-Md.otf"));
                        replayHolder.gameReplayListView = (HorizontalListView) convertView
                                .findViewById(R.id.list_game_result_replay);
                        replayHolder.gameView = (GameView) convertView.findViewById(R.id.view_game);
                        replayHolder.buyTicketsButton = (Button) convertView.findViewById(R.id.button_buy_tickets);
                        break;
                    case FEED_TYPE_HEAD:
                        rowView = mLayoutInflater.inflate(R.layout.activity_team_player_head, null);
                        return rowView;

                    // Types without a layout here, including FEED_TYPE_FEED_COMMON, get a blank
                    // View with a null holder, and setupData's default branch binds nothing for
                    // them.
                    default:
                        convertView = new View(mContext);
                        break;
                }
                // The holder becomes the view's tag, which is how the else branch gets it back
                // when ListView passes this view in again.
                convertView.setTag(holder);
            } else {
                // The tag holds the holder class that matches type, because ListView only reuses a
                // view for a position with the same getItemViewType.
                holder = convertView.getTag();
                if (holder instanceof PlayCoachAudioViewHolder) {
                    PlayCoachAudioViewHolder audioHolder = (PlayCoachAudioViewHolder) holder;
                    // Only audio rows keep their position in a view tag, so only their tag needs
                    // updating when the view is reused.
                    audioHolder.playButton.setTag(position);
                }
            }
            // Binding runs for new and reused rows alike, so every field a row shows must be set
            // in setupData, or the row keeps the previous bean's value.
            setupData(type, holder, position);
            // Alternates backgrounds starting with the first feed row: position 1 gets
            // actionbar_bg_color, position 2 gets white, and position 3 is coloured again.
            if (position % 2 == 1) {
                convertView.setBackgroundResource(R.color.actionbar_bg_color);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
            rowView = convertView;
        }
        return rowView;
    }

    private void setupData(final int type, Object holder, int position) {
        // Shifted by one for the head; getView never calls this method with position 0.
        final FeedDataBean bean = mData.get(position - 1);// one extra head
        switch (type) {
            // Each cast to a feed subclass relies on contentType matching the bean's class; if
            // they disagree, the cast throws ClassCastException.
            case FEED_TYPE_AUDIO:
                final PlayCoachAudioViewHolder audioHolder = (PlayCoachAudioViewHolder) holder;
                final AudioFeed feedBean = (AudioFeed) bean;
                audioHolder.titleTextView.setText(feedBean.title);
                // This is an identity check, not equals. Only the exact AudioFeed object held in
                // the helper's currentState counts as current, so a list rebuilt from new objects
                // shows every row as idle.
                if (feedBean == PlayerCoachAudioPlayHelper.getInstance().currentState.feed) {
                    if (PlayerCoachAudioPlayHelper.getInstance().currentState.isPlaying) {
                        audioHolder.playButton.setBackgroundResource(R.drawable.ic_audio_pause);
                    } else {
                        audioHolder.playButton.setBackgroundResource(R.drawable.ic_audio_play);
                    }
                    // Re-points the runnable at this holder, because the view showing the current
                    // feed may be a different recycled view from the one that was clicked.
                    PlayerCoachAudioPlayHelper.getInstance().runnable.setViewHolder(audioHolder, feedBean);

                } else {
                    // This holder was bound to the runnable for the current feed but is now being
                    // reused for another feed, so the runnable is given a null holder to detach it
                    // from this row.
                    if (audioHolder == PlayerCoachAudioPlayHelper.getInstance().runnable.mHolder) {
                        PlayerCoachAudioPlayHelper.getInstance().runnable.setViewHolder(null, (AudioFeed) bean);

                    }
                    audioHolder.playButton.setBackgroundResource(R.drawable.ic_audio_play);
                    // A max of 0 with progress 0 leaves an empty seek bar for rows whose feed is
                    // not the current one.
                    audioHolder.progressSeekBar.setMax(0);
                    audioHolder.progressSeekBar.setProgress(0);
                    audioHolder.timeTextView.setText("");
                }
                break;
            case FEED_TYPE_NEWS_SOCIAL:
                NewsSocialViewHolder newsSocialHolder = (NewsSocialViewHolder) holder;
                SocialFeed news = (SocialFeed) bean;
                newsSocialHolder.iconImageView.setImageUrl(news.authorImage, ImageCacheManager.getInstance().getImageLoader());
                newsSocialHolder.nameTextView.setText(news.author);
                newsSocialHolder.contentTextView.setText(news.content);
                // Must run after setText, because it rewrites the spans of the text just set; text
                // that is not Spannable is left as it is.
                handleTextUrl(mContext, newsSocialHolder.contentTextView);
                // time is a numeric string. Long.valueOf throws NumberFormatException on null or
                // non-numeric values, which aborts the bind. The " via " suffix is followed on
                // screen by the source in its own TextView.
                newsSocialHolder.timeTextView.setText(CommonUtil.getFormattedTimeLine(Long.valueOf(news.time)) + " via ");
                newsSocialHolder.sourceTextView.setText(CommonUtil.capitalizeWords(news.source));
                break;
            case FEED_TYPE_NEWS_COMMON:
                NewsCommonViewHolder newsCommonHolder = (NewsCommonViewHolder) holder;
                NewsFeed newsCommon = (NewsFeed) bean;
                newsCommonHolder.titleTextView.setText(newsCommon.title);
                newsCommonHolder.timeTextView.setText(CommonUtil.getFormattedTimeLine(Long.valueOf(newsCommon.time)) + " via ");
                newsCommonHolder.sourceTextView.setText(CommonUtil.capitalizeWords(newsCommon.source));
                // A null URL on a recycled NetworkImageView makes it stop showing the previous
                // row's thumbnail when this bean has none.
                if (!TextUtils.isEmpty(newsCommon.thumbnails)) {
                    newsCommonHolder.thumbImageView.setImageUrl(newsCommon.thumbnails,
                            ImageCacheManager.getInstance().getImageLoader());
                } else {
                    newsCommonHolder.thumbImageView.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
                }
                break;
            case FEED_TYPE_PHOTO:
                PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                ImageFeed photo = (ImageFeed) bean;
                photoHolder.contentImageView.setImageUrl(photo.content, ImageCacheManager.getInstance().getImageLoader());
                photoHolder.titleTextView.setText(photo.title);
                photoHolder.timeTextView.setText(CommonUtil.getFormattedTimeLine(Long.valueOf(photo.time)) + " via ");
                photoHolder.sourceTextView.setText(CommonUtil.capitalizeWords(photo.source));
                break;
            case FEED_TYPE_VIDEO:
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                final VideoFeed video = (VideoFeed) bean;
                videoHolder.coverImageView.setImageUrl(video.thumbnails, ImageCacheManager.getInstance().getImageLoader());
                videoHolder.titleTextView.setText(video.title);
                videoHolder.timeTextView.setText(CommonUtil.getFormattedTimeLine(Long.valueOf(video.time)) + " via ");
                videoHolder.sourceTextView.setText(CommonUtil.capitalizeWords(video.source));
                if (!TextUtils.isEmpty(video.videoURL)) {
                    video.refreshVideoURL();
                }
                break;
            case FEED_TYPE_EVENTS:
                EventsViewHolder eventsHolder = (EventsViewHolder) holder;
                EventFeed event = (EventFeed) bean;
                eventsHolder.coverImageView.setImageUrl(event.imageUrl,
                        ImageCacheManager.getInstance().getImageLoader());
                eventsHolder.titleTextView.setText(event.title);
                // event.date is a numeric string, shown as two-digit month, two-digit day and
                // four-digit year.
                eventsHolder.dateTextView.setText(CommonUtil.formatDateLocale(
                        Long.valueOf(event.date), "MM/dd/yyyy"));
                break;
            case FEED_TYPE_GAME_RESULT_HIGHLIGHTS:
                GameResultHighlightsViewHolder highlightsHolder = (GameResultHighlightsViewHolder) holder;
                final GameResultFeed highlights = (GameResultFeed) bean;
                // Linear search of the shared game list for the first game with a matching id. If
                // the list is null or no game matches, the GameView keeps whatever it showed
                // before, which on a recycled row is another game.
                if (HomeActivity.mGameList != null) {
                    for (Game game : HomeActivity.mGameList) {
                        if (highlights.gameId.equals(game.gameID)) {
                            Game mCurrentGame = game;
                            highlightsHolder.gameView.setGameData(mCurrentGame);
                            break;
                        }
                    }
                }
                highlightsHolder.typeNameTextView.setText("GAME HIGHLIGHTS");
                // A new inner adapter is built on every bind, so a recycled row always lists the
                // assets of the bean it currently shows.
                GameResultAdapter adapter = new GameResultAdapter(mContext, highlights.assets);
                highlightsHolder.gameReplayListView.setAdapter(adapter);
                // The listener is replaced on every bind, so its captured highlights is always the
                // bean this row now shows.
                highlightsHolder.gameReplayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The click position indexes highlights.assets directly, because the
                        // horizontal list's adapter was built from that same list.
                        AssetBean bean = highlights.assets.get(position);
                        String url = bean.videoURL;
                        // Assets without a video URL ignore the tap.
                        if (!TextUtils.isEmpty(url)) {
                            Intent i = new Intent(mContext, VideoPlayerActivity.class);
                            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
                            // Context that is not an Activity; with the flag set, any Context
                            // works here.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bb = new Bundle();
                            // The URL travels under the key "videourl", and the receiving activity
                            // must read it with the same key.
                            bb.putString("videourl", url);
                            i.putExtras(bb);
                            mContext.startActivity(i);
                        }
                    }
                });
                break;
            case FEED_TYPE_GAME_RESULT_REPLAY:
                GameResultInstantReplayViewHolder replayHolder = (GameResultInstantReplayViewHolder) holder;
                GameResultFeed replay = (GameResultFeed) bean;
                // Same game lookup as for highlights rows, with the same fallback when no game
                // matches.
                if (HomeActivity.mGameList != null) {
                    for (Game game : HomeActivity.mGameList) {
                        if (replay.gameId.equals(game.gameID)) {
                            Game mCurrentGame = game;
                            replayHolder.gameView.setGameData(mCurrentGame);
                            break;
                        }
                    }
                }
                replayHolder.typeNameTextView.setText("INSTANT REPLAY");
                // Unlike highlights rows, replay rows get no item click listener here, and
                // buyTicketsButton stays as inflated.
                GameResultAdapter adapter2 = new GameResultAdapter(mContext, replay.assets);
                replayHolder.gameReplayListView.setAdapter(adapter2);
                break;
            default:
                break;
        }
    }

    /**
     * Holder for audio rows. It is public and is handed to PlayerCoachAudioPlayHelper's runnable
     * through setViewHolder, and setupData compares it against that runnable's mHolder.
     */
    public class PlayCoachAudioViewHolder {
        public Button playButton;
        public TextView titleTextView;
        public TextView timeTextView;
        public SeekBar progressSeekBar;
    }

    /**
     * Child views of the social news layout, which shows the author's avatar, name and linkified
     * post text.
     */
    class NewsSocialViewHolder {
        public NetworkImageView iconImageView;
        public TextView nameTextView;
        public NetworkImageView sourceIconImageView;
        public TextView contentTextView;
        public TextView timeTextView;
        public TextView sourceTextView;
    }

    /**
     * Child views of the common news layout, whose thumbnail may be empty.
     */
    class NewsCommonViewHolder {
        public TextView titleTextView;
        public TextView timeTextView;
        public TextView sourceTextView;
        public NetworkImageView thumbImageView;

    }

    /**
     * Child views of the photo layout, whose main image is loaded from the feed's content URL.
     */
    class PhotoViewHolder {
        public NetworkImageView contentImageView;
        public TextView titleTextView;
        public TextView timeTextView;
        public TextView sourceTextView;

    }

    /**
     * Child views of the video layout, whose cover image comes from the feed's thumbnails URL.
     */
    class VideoViewHolder {
        public NetworkImageView coverImageView;
        public TextView titleTextView;
        public TextView timeTextView;
        public TextView sourceTextView;
        public TextView durationTextView;

    }

    /**
     * Child views of the events layout.
     */
    class EventsViewHolder {
        public NetworkImageView coverImageView;
        public TextView dateTextView;
        public TextView titleTextView;

    }

    /**
     * Child views of the highlights layout; the horizontal list shows the game result's assets and
     * opens each one's video on tap.
     */
    class GameResultHighlightsViewHolder {
        public TextView typeNameTextView;
        public GameView gameView;
        public HorizontalListView gameReplayListView;

    }

    /**
     * Child views of the instant replay layout, which adds a buy-tickets button to the highlights
     * layout.
     */
    class GameResultInstantReplayViewHolder {
        public GameView gameView;
        public TextView typeNameTextView;
        public HorizontalListView gameReplayListView;
        public Button buyTicketsButton;
    }

    class FeedCommonViewHolder {

    }

    // Replaces the URL spans of the text with spans that open the link in WebViewActivity.
    private void handleTextUrl(final Context context, TextView textview) {
        CharSequence cs = textview.getText();

        // Only Spannable text can carry URLSpans; plain text is left untouched.
        if (cs instanceof Spannable) {
            int end = cs.length();
            Spannable sp = (Spannable) textview.getText();
            // Spans are read from the original before copying, because clearSpans below wipes them
            // from the copy.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(cs);

            // Removes every span, not only URL ones, so any other styling on the text is dropped
            // as well.
            style.clearSpans(); // should clear old spans

            for (final URLSpan url : urls) {

                // Each click span captures its own URLSpan, so each link opens its own address in
                // WebViewActivity.
                ClickableSpan myURLSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", url.getURL());
                        context.startActivity(intent);
                    }
                };
                // Reuses the original span's range. SPAN_EXCLUSIVE_INCLUSIVE means text inserted
                // at the end of the range is covered by the link and text inserted at its start is
                // not.
                style.setSpan(myURLSpan,
                        sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            // Setting the rebuilt text replaces the original, including its URLSpans.
            textview.setText(style);
        }
    }

    /**
     * Left empty. Within this adapter, play state is read from PlayerCoachAudioPlayHelper's
     * currentState rather than from MediaPlayer callbacks.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

}
