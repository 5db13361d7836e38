/*
 * Lists the games the logged-in user attends. When the view is created, a logged-in user's games
 * load at once; otherwise a dialog offers to open LoginActivity for a result, and onActivityResult
 * then reloads. loadData collects the fetched games in a local list in one Runnable, and the post
 * Runnable copies them into mDataList, which the inner adapter reads directly, before switching
 * between the list and the empty view.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.gse.sports.view.GameView;

import java.util.ArrayList;
import java.util.List;

public class MyGamesFragment extends Fragment {

    private ListView mListView;

    private View mEmptyView;

    /**
     * Set in onAttach, which runs before onCreateView, so it is available when the adapter and the
     * dialog are built.
     */
    private Activity mContext;

    private MyGamesAdapter mAdapter;

    private List<Game> mDataList = new ArrayList<Game>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.mygames_layout, null);

        mListView = (ListView) view.findViewById(R.id.list_mygames);
        mEmptyView = view.findViewById(R.id.empty_view);

        mAdapter = new MyGamesAdapter(mContext);
        mListView.setAdapter(mAdapter);

        if (CommonUtil.checkUserLogin(mContext)) {
            loadData();
        } else {
            new AlertDialog.Builder(mContext)
                    .setMessage("Join the Club?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("position", LoginActivity.MYGAMES_REQUEST_CODE);
                            // Started from the fragment so that the result comes back to this
                            // fragment's onActivityResult.
                            startActivityForResult(intent, LoginActivity.MYGAMES_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Cancel", null).show();
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the request or result code; after a cancelled login the fetch still
        // runs, and the empty view stays up unless games were already shown.
        loadData();
    }

    private void loadData() {
        // A fresh list for each call carries the results from the fetch Runnable to the post
        // Runnable.
        final ArrayList<Game> loaded = new ArrayList<Game>();
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Without a network connection nothing is fetched, so the post action leaves
                // mDataList unchanged.
                if (CommonUtil.isNetworkConnected(mContext)) {
                    String url = "https://app.sportsclub.example/club/games/gogame/whatigo";
                    // The body wraps the stored access token in a single-quoted object string.
                    String postData = "{'token':'" + PreferencesUtil.getAccessToken(mContext) + "'}";
                    String json = HttpUtil.postWithString(url, postData);

                    ArrayList<Game> tmpList = GameParser.getGameListNoGroup(json);
                    if (tmpList != null && tmpList.size() > 0) {
                        loaded.addAll(tmpList);
                    }
                }
            }
        };
        Runnable postAction = new Runnable() {
            @Override
            public void run() {
                // Only a non-empty result replaces the current games; for example, with 3 games
                // shown and an empty fetch, the same 3 stay listed.
                if (loaded.size() > 0) {
                    if (mDataList.size() > 0) {
                        mDataList.clear();
                    }
                    mDataList.addAll(loaded);
                }
                if (mDataList.size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        };
        UIUtil.runWithoutMessage(action, postAction);
    }

    /**
     * Uses positions as item ids and builds a new GameView on every call, ignoring convertView.
     */
    class MyGamesAdapter extends BaseAdapter {
        private Context mContext;

        public MyGamesAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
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
            Game game = mDataList.get(position);
            GameView gameView = new GameView(mContext);
            gameView.setBackgroundResource(R.drawable.score_bar_background);
            gameView.setGameData(game);

            return gameView;
        }

    }
}
