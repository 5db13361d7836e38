/*
 * Shows a titled list of dancers and opens a card screen for the tapped entry. onCreate wires the
 * list view, an empty-state view and the adapter before it calls loadData. loadData hands UIUtil
 * two runnables: the first fetches and parses JSON into a local list, and the second copies that
 * list into mDataList and refreshes the adapter. The adapter, the click handler and the intent
 * extras all read mDataList, which only the second runnable fills.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.CheerLeader;
import com.tibco.gse.sports.parser.CheerLeaderParser;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;

public class CheerLeaderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CheerLeaderAdapter mAdapter;
    /**
     * Backing list shared by the adapter and onItemClick; it grows only in loadData's postAction.
     */
    private ArrayList<CheerLeader> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("Dancers");

        // Inflated without a parent and then added to the list's own parent, so setEmptyView can
        // show it in place of the list while the adapter reports zero rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        ListView listView = findViewById(R.id.list_cheerleader);
        ((ViewGroup) listView.getParent()).addView(emptyView);

        // The adapter reads mDataList directly, so it must be attached before loadData appends
        // rows.
        mAdapter = new CheerLeaderAdapter(this);
        listView.setEmptyView(emptyView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cheerleader_layout;
    }

    @Override
    protected void backIconClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page id is looked up from the simple class name, here "CheerLeaderActivity".
        AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
    }

    private void loadData() {
        // Shared by both runnables: action fills it and postAction copies it, so postAction must
        // run after action.
        final ArrayList<CheerLeader> loaded = new ArrayList<CheerLeader>();
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Cached file first, then the network, then the bundled asset.
                String filePath = FileCache.getDataCacheDirectory(CheerLeaderActivity.this);
                String CheerLeaderPath = filePath + "cheerleaders.json";
                String result = FileUtil.readFromFile(CheerLeaderPath);
                if (TextUtils.isEmpty(result)) {
                    result = HttpUtil.get("https://app.team.example/team/roster/cheerleaders");
                }

                if (TextUtils.isEmpty(result)) {
                    result = FileUtil.readFromAssets(CheerLeaderActivity.this, "cheerleaders.txt");
                }

                // A null or empty parse result leaves loaded empty, so the empty view stays
                // visible.
                ArrayList<CheerLeader> tmpList = CheerLeaderParser.getCheerLeaderList(result);
                if (tmpList != null && tmpList.size() > 0){
                    loaded.addAll(tmpList);
                }
            }
        };
        Runnable postAction = new Runnable() {
            @Override
            public void run() {
                mDataList.addAll(loaded);
                // With no rows the adapter is not notified, and the list keeps showing the empty
                // view.
                if (mDataList.size() > 0){
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        UIUtil.runWithoutMessage(action, postAction);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CheerLeaderCardActivity.class);
        // The whole list goes out together with the tapped position as "currentId", so the card
        // screen can index the same list. This requires CheerLeader to be Parcelable.
        intent.putParcelableArrayListExtra("cheerleaders", mDataList);
        intent.putExtra("currentId", position);
        startActivity(intent);
        // Logs the personId of the tapped row after the card screen is started.
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_dancer_showcard-clk_dancercard", mDataList.get(position).personId);
    }

   private class CheerLeaderAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public CheerLeaderAdapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply the positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row view is inflated only when none is recycled. Its child views are cached in
            // a ViewHolder tag so reused rows skip findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_cheerleader, viewGroup, false);
                holder = new ViewHolder();
                holder.imageView = view.findViewById(R.id.iv_avatar);
                holder.textView = view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CheerLeader cheerleader = (CheerLeader) getItem(i);
            holder.textView.setText(cheerleader.firstName);
            // The placeholder is shown until backImage loads, not the avatar field.
            ImageLoader.loadImage(cheerleader.backImage, holder.imageView, R.drawable.placeholder);
            return view;
        }

        class ViewHolder {
            ImageView imageView;
            TextView textView;
        }
    }
}
