/*
 * Lists the audio tracks of one group, passed in as the groupId extra, and plays them one at a
 * time through a single MediaPlayer. loadData fetches an HTTP feed, getVideoList parses it into
 * mDataList, and the inner adapter renders it; pulling the list in either direction reloads it. A
 * tap on a row or on its control button either toggles pause on the track already loaded, or
 * resets the player and prepares the new URL asynchronously. onPrepared then starts playback and
 * schedules a once-a-second runnable that redraws the playing row's circular progress. The click
 * paths, the adapter and the player callbacks share mSelectPosition and currentPlayUrl to track
 * the active row and track.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.model.AudioBean;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.gse.sports.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private AudioAdapter mAdapter;
    private View mEmptyView;
    private PullToRefreshListView mRefreshListView;
    /**
     * Backing list for AudioAdapter. loadData replaces it wholesale, and both click paths index it
     * by list position minus the header count.
     */
    private List<AudioBean> mDataList = new ArrayList<>();
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * URL most recently handed to the player. A tap whose row URL equals it toggles pause and
     * resume instead of preparing the track again.
     */
    private String currentPlayUrl = "";
    /**
     * Created during field initialisation on the main thread, so the progress runnable runs on
     * that thread's looper and may touch views.
     */
    private Handler mProgressHandler = new Handler();
    /**
     * Reposts itself every 1000 ms first, so it keeps going while the playing row is off screen,
     * then redraws that row's circular progress.
     */
    private Runnable mProgressRunnable = new Runnable() {

        @Override
        public void run() {
            mProgressHandler.postDelayed(this, 1000);
            int firstPosition = mRefreshListView.getRefreshableView().getFirstVisiblePosition();
            int lastPosititon = mRefreshListView.getRefreshableView().getLastVisiblePosition();
            if (mSelectPosition < firstPosition || mSelectPosition > lastPosititon) {
                return;
            }
            // getChildAt counts only attached rows, so the list position is shifted by the first
            // visible one; for example, selected position 7 with first visible 5 gives child 2.
            View view = mRefreshListView.getRefreshableView().getChildAt(mSelectPosition - firstPosition);
            if (view == null) {
                return;
            }
            int pos = mMediaPlayer.getCurrentPosition();
            int du = mMediaPlayer.getDuration();

            CircleProgressBar progressBar = (CircleProgressBar) view.findViewById(R.id.audio_progress_bar);
            // Percent of the track played; for example, 30000 ms of 120000 ms gives 25.
            int f = (int) (100 * (float) pos / (float) du);
            progressBar.setProgress(f);
        }

    };
    /**
     * List position of the active row, header rows included. It is -1 when no row is active, and
     * then no adapter position matches mSelectPosition - 1, so every control icon is reset.
     */
    private int mSelectPosition = -1;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Audio");
        // Makes the hardware volume keys adjust the music stream the player uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        groupId = getIntent().getStringExtra("groupId");

        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_audio);
        mAdapter = new AudioAdapter(this);
        ListView actualListView = mRefreshListView.getRefreshableView();
        ((ViewGroup) actualListView.getParent()).addView(mEmptyView);
        actualListView.setEmptyView(mEmptyView);
        actualListView.setAdapter(mAdapter);
        actualListView.setOnItemClickListener(this);
        mRefreshListView.setOnRefreshListener(this);

        // The activity receives the prepared, completion and buffering callbacks; playback only
        // begins in onPrepared.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        loadData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio;
    }

    @Override
    protected void backIconClicked() {
        finish();
    }

    /**
     * Scroll state saved in onPause and reapplied in onResume.
     */
    private Parcelable listState;

    @Override
    protected void onResume() {
        super.onResume();
        Bitmap bitmap = CommonUtil.getCachedBitmap("backgroundaudio", this);
        if (bitmap != null) {
            findViewById(R.id.background_view).setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        // Setting the adapter again resets the scroll position, which is why the saved state is
        // restored right after it.
        mRefreshListView.getRefreshableView().setAdapter(mAdapter);
        if (listState != null) {
            mRefreshListView.getRefreshableView().onRestoreInstanceState(listState);
        }
        AnalyticUtil.getInstance().enterPage(
                TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        listState = mRefreshListView.getRefreshableView().onSaveInstanceState();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ticks are cancelled before release so the runnable never queries a released player.
        mProgressHandler.removeCallbacks(mProgressRunnable);
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listview = (ListView) parent;
        mSelectPosition = position;
        // position counts header rows, so they are subtracted to index mDataList.
        AudioBean bean = mDataList.get(position - listview.getHeaderViewsCount());
        if (currentPlayUrl.equals(bean.url)) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mProgressHandler.removeCallbacks(mProgressRunnable);
            } else {
                mProgressHandler.postDelayed(mProgressRunnable, 1000);
                mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition());
                mMediaPlayer.start();
            }
        } else {
            mProgressHandler.removeCallbacks(mProgressRunnable);
            // Rebinding rows zeroes every progress bar and resets every control icon except the
            // one on the selected row.
            mAdapter.notifyDataSetChanged();
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(bean.url);
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                // The player stays idle, so no row counts as loaded and the next tap prepares again.
                currentPlayUrl = "";
                return;
            }
        }
        currentPlayUrl = bean.url;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(true);
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_audio_refresh_");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(false);
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_audio_more_");
    }

    /**
     * action fills the shared loaded list, and postAction, which is passed second to
     * UIUtil.runWithoutMessage, moves it into mDataList. A fetch that yields no rows leaves the
     * current list in place; that happens when the device is offline, when the request returns
     * null or when parsing finds nothing. onRefreshComplete still ends the pull gesture in every
     * case.
     */
    private void loadData(boolean atTop) {
        final ArrayList<AudioBean> loaded = new ArrayList<AudioBean>();
        Runnable action = new Runnable() {

            @Override
            public void run() {
                ArrayList<AudioBean> tmpList = null;
                String audioDataJson = null;
                if (CommonUtil.isNetworkConnected(AudioActivity.this)) {
                    audioDataJson = HttpUtil
                            .get("https://app.team.example/team/feeds/audios?g=" + AudioActivity.this.groupId);
                }
                if (null != audioDataJson) {
                    tmpList = getVideoList(audioDataJson);
                }

                if (null != tmpList && tmpList.size() > 0) {
                    loaded.addAll(tmpList);
                }
            }
        };

        Runnable postAction = new Runnable() {

            @Override
            public void run() {
                if (loaded.size() > 0) {
                    if (mDataList.size() > 0) {
                        mDataList.clear();
                    }
                    mDataList.addAll(loaded);
                }
                if (mDataList.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                }
                mRefreshListView.onRefreshComplete();
            }
        };
        UIUtil.runWithoutMessage(action, postAction);
    }

    // {"values":[{"size":...,"time":...,"title":"...","url":"..."}]}
    private ArrayList<AudioBean> getVideoList(String jsonStr) {
        // Returns null for empty input, a missing or empty values array, or a parse error before
        // the first item is built; an error partway through the array returns the items parsed so
        // far. Missing fields default to 0 or an empty string.
        ArrayList<AudioBean> ret = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return ret;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray jArray = json.getJSONArray("values");
            int len = jArray.length();
            if (len <= 0) {
                return ret;
            }
            ret = new ArrayList<AudioBean>();
            for (int i = 0; i < len; i++) {
                JSONObject dataObj = jArray.getJSONObject(i);
                AudioBean ab = new AudioBean();
                ab.size = dataObj.optLong("size", 0);
                ab.time = dataObj.optLong("time", 0);
                ab.title = dataObj.optString("title", "");
                ab.url = dataObj.optString("url", "");
                ret.add(ab);
            }
        } catch (JSONException e) {
            Log.e(this.getClass().getSimpleName(), this.getClass().getSimpleName() + "json parse wrong");
            return ret;
        }
        return ret;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the URL makes the next tap on the same row prepare it again rather than resume
        // it. Setting -1 lets getView put the play icon back on every row.
        currentPlayUrl = "";
        mSelectPosition = -1;
        mAdapter.notifyDataSetChanged();
        mProgressHandler.removeCallbacks(mProgressRunnable);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs once prepareAsync finishes; the first progress tick follows a second later.
        mp.start();
        mProgressHandler.postDelayed(mProgressRunnable, 1000);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back stops only the progress ticks; the player keeps running until onDestroy
            // releases it.
            mProgressHandler.removeCallbacks(mProgressRunnable);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Renders mDataList rows and keeps a ViewHolder in each row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class AudioAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public AudioAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.audio_item, null);
                holder = new ViewHolder();
                holder.videoIcon = (ImageView) convertView.findViewById(R.id.icon_audio);
                holder.videoText = (TextView) convertView.findViewById(R.id.tag_audio_text);
                holder.progressView = (ImageView) convertView.findViewById(R.id.audio_progress_view);
                holder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.audio_progress_bar);
                holder.controlView = (Button) convertView.findViewById(R.id.audio_control_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AudioBean bean = (AudioBean) getItem(position);

            String timePast = CommonUtil.getFormattedTimeLine(bean.time);
            // The title goes on the first line and the formatted time on a second, coloured line,
            // rendered through Html.fromHtml.
            String tmp = String.format("%s<br/><font color='#888888'>%s</font>", bean.title, timePast);
            holder.videoText.setText(Html.fromHtml(tmp));

            // A recycled row may still show another track's progress, so the bar width and the
            // circle are zeroed on every bind; the runnable redraws the playing row within a
            // second.
            holder.progressView.setLayoutParams(new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT));
            holder.progressBar.setProgress(0);
            // The tag is the adapter position plus one, on the same scale as mSelectPosition; for
            // example, adapter row 2 is tagged 3, and clickLsn subtracts the header count to index
            // mDataList.
            holder.controlView.setTag(new Integer(position + 1));
            holder.controlView.setOnClickListener(clickLsn);
            // Only the row whose position equals mSelectPosition - 1 keeps its current icon, so
            // the pause icon set in clickLsn survives notifyDataSetChanged.
            if (position != mSelectPosition - 1) {
                holder.controlView.setBackgroundResource(R.drawable.ic_play);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView videoIcon;
            TextView videoText;
            ImageView progressView;
            CircleProgressBar progressBar;
            Button controlView;
        }
    }

    /**
     * Handles the control button inside a row. It follows the same toggle-or-prepare logic as
     * onItemClick, and it also swaps the attached row's button between the play and pause icons.
     */
    View.OnClickListener clickLsn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AnalyticUtil.getInstance().addAnalyticActionItem("kings_audio_item-clk_");
            ListView listview = mRefreshListView.getRefreshableView();
            int pos = (Integer) v.getTag();
            mSelectPosition = pos;
            int position = pos;
            AudioBean bean = mDataList.get(position - listview.getHeaderViewsCount());
            String audioPath = bean.url;
            if (currentPlayUrl.equals(audioPath)) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    // If the row has scrolled off screen, the pause has already happened and only
                    // the icon update is skipped.
                    View view = mRefreshListView.getRefreshableView().getChildAt(mSelectPosition
                            - mRefreshListView.getRefreshableView().getFirstVisiblePosition());
                    if (view == null) {
                        return;
                    }
                    Button controlView = (Button) view.findViewById(R.id.audio_control_view);
                    controlView.setBackgroundResource(R.drawable.ic_play);
                } else {
                    mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition());
                    mMediaPlayer.start();
                    View view = mRefreshListView.getRefreshableView().getChildAt(mSelectPosition
                            - mRefreshListView.getRefreshableView().getFirstVisiblePosition());
                    if (view == null) {
                        return;
                    }
                    Button controlView = (Button) view.findViewById(R.id.audio_control_view);
                    controlView.setBackgroundResource(R.drawable.ic_pause);
                }
            } else {
                // The icon is changed before the player is reset. If the row is not attached, the
                // method returns here and nothing is prepared.
                View view = mRefreshListView.getRefreshableView().getChildAt(mSelectPosition
                        - mRefreshListView.getRefreshableView().getFirstVisiblePosition());
                if (view == null) {
                    return;
                }
                Button controlView = (Button) view.findViewById(R.id.audio_control_view);
                controlView.setBackgroundResource(R.drawable.ic_pause);
                mProgressHandler.removeCallbacks(mProgressRunnable);
                mAdapter.notifyDataSetChanged();
                mMediaPlayer.reset();
                try {
                    mMediaPlayer.setDataSource(audioPath);
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Setup failed, so the icon goes back to play and the URL is cleared; the next
                    // tap then prepares the track again.
                    controlView.setBackgroundResource(R.drawable.ic_play);
                    currentPlayUrl = "";
                    return;
                }
            }

            currentPlayUrl = audioPath;
        }
    };
}
