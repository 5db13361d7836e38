/*
 * Shows the list of audio groups and opens AudioActivity for the tapped group, passing its
 * groupId. loadData fetches the groups JSON over HTTP and stores a copy in the data cache when
 * CommonUtil.hasNewTopic reports a change. When no response arrives, it falls back to the cached
 * file and then to a bundled asset, so the list can fill without a network. getAudioGroup parses
 * the JSON into AudioGroup rows that replace mDataList, and the adapter renders each row with its
 * name and a remotely loaded icon.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private AudioGroupAdapter mAdapter;
    private View mEmptyView;
    private PullToRefreshListView mRefreshListView;
    /**
     * Rows shown by the adapter; replaced only when a load parses at least one group.
     */
    private ArrayList<AudioGroup> mDataList = new ArrayList<AudioGroup>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Audio");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_news);
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        mAdapter = new AudioGroupAdapter(this);
        ListView actualListView = mRefreshListView.getRefreshableView();
        ((ViewGroup) actualListView.getParent()).addView(mEmptyView);
        // The empty view sits beside the list in its parent and is shown while mDataList is empty.
        actualListView.setEmptyView(mEmptyView);
        actualListView.setAdapter(mAdapter);
        actualListView.setOnItemClickListener(this);
        mRefreshListView.setOnRefreshListener(this);

        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_group;
    }

    @Override
    protected void backIconClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the adapter again resets the scroll position, so the state saved in onPause is
        // restored right after.
        mRefreshListView.getRefreshableView().setAdapter(mAdapter);
        if (listState != null) {
            mRefreshListView.getRefreshableView().onRestoreInstanceState(listState);
        }

    }

    private Parcelable listState;

    @Override
    protected void onPause() {
        super.onPause();
        listState = mRefreshListView.getRefreshableView().onSaveInstanceState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadData() {
        // Holds at most one parsed list. The wrapper lets action hand its result to postAction,
        // because local variables captured by the inner classes must be final.
        final ArrayList<ArrayList<AudioGroup>> loaded = new ArrayList<ArrayList<AudioGroup>>();
        Runnable action = new Runnable() {

            @Override
            public void run() {
                // try to load from remote server
                String audiosGroupsJson = null;
                if (CommonUtil.isNetworkConnected(AudioGroupActivity.this)) {
                    audiosGroupsJson = HttpUtil.get("https://app.team.example/team/feeds/audios/groups");
                    // The cache file is rewritten only when hasNewTopic reports a difference; a
                    // network result is used directly whether or not it is saved.
                    if (!TextUtils.isEmpty(audiosGroupsJson)) {
                        String oldData = FileUtil.readFromFile(FileCache.getDataCacheDirectory(AudioGroupActivity.this)
                                + "audiogroups.json");
                        if (CommonUtil.hasNewTopic(oldData, audiosGroupsJson)) {
                            CommonUtil.saveJson(AudioGroupActivity.this, audiosGroupsJson, "audiogroups.json");
                        }
                    }
                }
                // try to load from file cache, then from the bundled assets
                if (TextUtils.isEmpty(audiosGroupsJson)) {
                    audiosGroupsJson = FileUtil.readFromFile(FileCache.getDataCacheDirectory(AudioGroupActivity.this)
                            + "audiogroups.json");
                    if (TextUtils.isEmpty(audiosGroupsJson)) {
                        audiosGroupsJson = FileUtil.readFromAssets(AudioGroupActivity.this, "audiogroups.txt");
                    }
                }

                // getAudioGroup returns null for empty text, a missing or empty values array, or a
                // failure before the first group; in those cases loaded stays empty.
                ArrayList<AudioGroup> tmpDataList = getAudioGroup(audiosGroupsJson);
                if (null != tmpDataList) {
                    loaded.add(tmpDataList);
                }
            }
        };

        Runnable postAction = new Runnable() {

            @Override
            public void run() {
                // Without a parsed list the old rows stay, and onRefreshComplete still ends the
                // pull gesture.
                if (!loaded.isEmpty()) {
                    mDataList.clear();
                    mDataList.addAll(loaded.get(0));
                    mAdapter.notifyDataSetChanged();
                }
                if (null != mDataList && mDataList.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                }
                mRefreshListView.onRefreshComplete();

            }
        };
        UIUtil.runWithoutMessage(action, postAction);
    }

    /**
     * Builds one AudioGroup per element of values, with missing fields becoming empty strings or
     * 0. A missing values key throws JSONException, which returns null.
     */
    protected ArrayList<AudioGroup> getAudioGroup(String audiosGroupsJson) {
        ArrayList<AudioGroup> audioGroupList = null;
        if (!TextUtils.isEmpty(audiosGroupsJson)) {
            try {
                JSONObject json = new JSONObject(audiosGroupsJson);
                JSONArray dataArr = json.getJSONArray("values");
                int len = dataArr.length();

                if (len <= 0) {
                    return audioGroupList;
                }
                audioGroupList = new ArrayList<AudioGroup>();
                for (int i = 0; i < len; i++) {
                    JSONObject gropuObj = dataArr.getJSONObject(i);
                    if (null == gropuObj) {
                        continue;
                    }
                    AudioGroup audioGroup = new AudioGroup();
                    audioGroup.groupId = gropuObj.optString("groupId", "");
                    audioGroup.imgURL = gropuObj.optString("imgURL", "");
                    audioGroup.name = gropuObj.optString("name", "");
                    audioGroup.order = gropuObj.optInt("order", 0);
                    audioGroupList.add(audioGroup);
                }
            } catch (JSONException e) {
                // keep whatever was parsed before the error
                return audioGroupList;
            }
        }
        return audioGroupList;
    }

    /**
     * Reads a file from the data cache directory, returning null when that file does not exist.
     */
    private String getJsonFromDisk(String fileName) {
        String jsonPath = FileCache.getDataCacheDirectory(AudioGroupActivity.this);
        File photoFile = new File(jsonPath + fileName);
        if (photoFile != null && photoFile.exists()) {
            return FileUtil.readFromFile(jsonPath + fileName);
        } else {
            return null;
        }
    }

    /**
     * One parsed group; order is read from the JSON and defaults to 0.
     */
    private class AudioGroup {
        public int order;
        public String groupId;
        public String imgURL;
        public String name;
    }

    class AudioGroupAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public AudioGroupAdapter(Context context) {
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

            TextView tv;
            ImageView icon;
            if (null == convertView) {
                // The row is inflated against parent without being attached. The text and icon
                // views are looked up on every bind because no holder is stored.
                convertView = inflater.inflate(R.layout.list_audio_group_item, parent, false);
                tv = (TextView) convertView.findViewById(R.id.itemTV);
                icon = (ImageView) convertView.findViewById(R.id.item_icon_view);
            } else {
                tv = (TextView) convertView.findViewById(R.id.itemTV);
                icon = (ImageView) convertView.findViewById(R.id.item_icon_view);
            }
            tv.setText(mDataList.get(position).name);

            // The icon is requested on every bind, since a recycled row may still show another
            // group's image.
            ImageLoader.loadImage(mDataList.get(position).imgURL, icon, R.drawable.audio_item);

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is offset by one, so list position 1 opens mDataList element 0, matching a
        // single header row.
        AudioGroup audioGroup = mDataList.get(position - 1);
        Intent intent = new Intent();
        intent.setClass(this, AudioActivity.class);
        intent.putExtra("groupId", audioGroup.groupId);
        startActivity(intent);

    }

    /**
     * Both pull directions reload the full group list; nothing is paged.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }
}
