/*
 * Shows the team roster as two panels, players and coaches, each viewable either as a scrolling
 * list or as a mosaic of image tiles. setupView wires the tab, style and list controls, then
 * starts two background loads. Each load tries HTTP, then a cached JSON file, then a bundled
 * asset, and appends the parsed entries to a shared list that the adapters and addQuilts both
 * read. isPlayerStatus picks the panel, isListState picks the style, and the two "first" flags
 * keep each mosaic from being built twice. Results from the detail screens choose which panel to
 * show on return.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Coach;
import com.tibco.gse.sports.model.Player;
import com.tibco.gse.sports.parser.CoachParser;
import com.tibco.gse.sports.parser.PlayerParser;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.gse.sports.view.QuiltView;

import java.util.ArrayList;

public class TeamMenuActivity extends Activity {
	private PlayerAdapter playerAdapter;

	private CoachAdapter coachAdapter;

	/**
	 * Appended to only by loadPlayersData's post action; PlayerAdapter reads it directly, so a
	 * change shows in the list only after notifyDataSetChanged.
	 */
	private ArrayList<Player> playersDataList = new ArrayList<Player>();

	private ArrayList<Coach> coachesDataList = new ArrayList<Coach>();

	private ListView lvPlayers;

	private ListView lvCoaches;

	private QuiltView mosaicViewPlayer;

	private QuiltView mosaicViewCoach;

	private FrameLayout flplayer, flcoach;

	private Button btPlayer, btCoach;

	private LinearLayout llMosaic, mosaicPlayer, mosaicCoach;

	private Button btClaMosaicOrList;

	private RelativeLayout rlListView;

	/**
	 * True while the list layout is shown; the data loads build mosaic tiles immediately only when
	 * this is false, otherwise tiles wait for the switch to mosaic.
	 */
	private boolean isListState = true;

	private boolean isPlayerStatus = true; // true -- click player button ; false --
											// click coach button

	private boolean isPlayerFirst = true;

	/**
	 * Like isPlayerFirst, stays true until addQuilts has built tiles from a non-empty coach list,
	 * so later calls do not add the same tiles to the quilt again.
	 */
	private boolean isCoachFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_menu);

		// Lets the hardware volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);

		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set title&banner
		if (getParent() != null) {
			((MainActivity) getParent()).setTitleAndBanner(R.string.app_team, true);
		}

		// When no bitmap is cached under this key the layout's own background image stays in
		// place.
		Bitmap bitmap = CommonUtil.getCachedBitmap("backgroundcapcity", this);
		if (bitmap != null) {
			((ImageView) findViewById(R.id.img_nation_bg)).setImageBitmap(bitmap);
		}
		// Track entering this page
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
	}

	/**
	 * Switches both the list frame and the mosaic container to the chosen kind and swaps the
	 * button styles. It then calls addQuilts even in list state, so a panel's tiles may be built
	 * while hidden, but only once per kind.
	 */
	private void setPlayerOrCoachVisible(boolean isPlayer) {
		if (isPlayer) {
			isPlayerStatus = true;
			flcoach.setVisibility(View.GONE);
			flplayer.setVisibility(View.VISIBLE);
			btCoach.setBackgroundResource(R.color.btn_background_noselected);
			btCoach.setTextAppearance(this, R.style.ButtonNoSelect);
			btPlayer.setBackgroundResource(R.color.btn_background_selected);
			btPlayer.setTextAppearance(this, R.style.ButtonSelect);

			mosaicPlayer.setVisibility(View.VISIBLE);
			mosaicCoach.setVisibility(View.GONE);
			addQuilts();

		} else {
			isPlayerStatus = false;
			flcoach.setVisibility(View.VISIBLE);
			flplayer.setVisibility(View.GONE);
			btPlayer.setBackgroundResource(R.color.btn_background_noselected);
			btPlayer.setTextAppearance(this, R.style.ButtonNoSelect);
			btCoach.setBackgroundResource(R.color.btn_background_selected);
			btCoach.setTextAppearance(this, R.style.ButtonSelect);

			mosaicPlayer.setVisibility(View.GONE);
			mosaicCoach.setVisibility(View.VISIBLE);
			addQuilts();
		}
	}

	/**
	 * Builds tiles only for the panel isPlayerStatus selects and only while its first flag is set.
	 * Entries that are null or have an empty frontImage get no tile; for example, 10 players with
	 * 2 lacking images give 8 tiles. Tiles start their detail screen with startActivity, so unlike
	 * list rows they never reach onActivityResult.
	 */
	public void addQuilts() {
		if (isPlayerStatus && isPlayerFirst) {
			ArrayList<ImageView> playerImages = new ArrayList<ImageView>();
			for (int i = 0; i < playersDataList.size(); i++) {
				ImageView image = new ImageView(getApplicationContext());
				image.setScaleType(ScaleType.FIT_XY);

				// Final so the click listener below captures this entry rather than the loop
				// index.
				final Player player = playersDataList.get(i);
				if (player == null || "".equals(player.frontImage)) {
					continue;
				}
				// ic_player shows in the tile until the image loader delivers the front image.
				ImageLoader.loadImage(playersDataList.get(i).frontImage, image, R.drawable.ic_player);
				playerImages.add(image);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(TeamMenuActivity.this, TeamPlayerDetailsActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("player", player);
						intent.putExtras(mBundle);
						startActivity(intent);
						// Track click on the player card
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_player_showcard-clk_playercard",
								player.pid);
					}
				});
			}
			mosaicViewPlayer.addPatchImages(playerImages);
			// The flag stays set while playersDataList is still empty, so images are built once
			// the players have loaded.
			isPlayerFirst = playersDataList.isEmpty();
		} else if (!isPlayerStatus && isCoachFirst) {
			ArrayList<ImageView> coachImages = new ArrayList<ImageView>();
			for (int i = 0; i < coachesDataList.size(); i++) {
				ImageView image = new ImageView(getApplicationContext());
				// White background with CENTER_INSIDE keeps coach images at their aspect ratio
				// with white margins, whereas player tiles are stretched with FIT_XY.
				image.setBackgroundColor(Color.WHITE);
				image.setScaleType(ScaleType.CENTER_INSIDE);

				final Coach coach = coachesDataList.get(i);
				if (coach == null || "".equals(coach.frontImage)) {
					continue;
				}
				ImageLoader.loadImage(coachesDataList.get(i).frontImage, image, R.drawable.ic_player);
				coachImages.add(image);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(TeamMenuActivity.this, TeamCoachDetailsActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("coach", coach);
						intent.putExtras(mBundle);
						startActivity(intent);
						// Track click on the coach card
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_player_showcard-clk_playercard",
								coach.personId);
					}
				});
			}
			mosaicViewCoach.addPatchImages(coachImages);
			// Stays set while the coach list is empty, so coach images are built once the coaches
			// have loaded.
			isCoachFirst = coachesDataList.isEmpty();
		}
	}

	/**
	 * Views are looked up before any listener that uses them is set, and the loads start last
	 * because their post actions call the adapters created here.
	 */
	private void setupView() {
		// mosaic view.
		mosaicPlayer = (LinearLayout) findViewById(R.id.ll_players_mosaic);
		mosaicCoach = (LinearLayout) findViewById(R.id.ll_coaches_mosaic);
		// quilt views
		mosaicViewPlayer = (QuiltView) findViewById(R.id.mosaic_player);
		mosaicViewPlayer.setChildPadding(5);
		mosaicViewCoach = (QuiltView) findViewById(R.id.mosaic_coach);
		mosaicViewCoach.setChildPadding(5);

		llMosaic = (LinearLayout) findViewById(R.id.ll_players_coaches_mosaic);
		rlListView = (RelativeLayout) findViewById(R.id.players_coaches_listview);

		// change mosaic or list style view
		btClaMosaicOrList = (Button) findViewById(R.id.classfication_mosaic_or_list);
		btClaMosaicOrList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isListState) { // from list to mosaic
					btClaMosaicOrList.setBackgroundResource(R.drawable.classfication_mosaic_palers_coaches);
					llMosaic.setVisibility(View.VISIBLE);
					rlListView.setVisibility(View.GONE);
					isListState = false;
					// Builds the current panel's tiles if loaded data has not yet been turned into
					// tiles; with nothing loaded yet the post action builds them later.
					addQuilts();
				} else { // from mosaic to list
					btClaMosaicOrList.setBackgroundResource(R.drawable.classification_palyers_coaches);
					llMosaic.setVisibility(View.GONE);
					rlListView.setVisibility(View.VISIBLE);
					isListState = true;
					// Resyncs which mosaic container is visible with the selected tab, so the next
					// switch to mosaic shows the right kind.
					if (isPlayerStatus) {
						mosaicPlayer.setVisibility(View.VISIBLE);
						mosaicCoach.setVisibility(View.GONE);
					} else {
						mosaicPlayer.setVisibility(View.GONE);
						mosaicCoach.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// player and coach button
		btPlayer = (Button) findViewById(R.id.bt_player);
		btPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPlayerOrCoachVisible(true);
			}
		});
		btCoach = (Button) findViewById(R.id.bt_coach);
		btCoach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPlayerOrCoachVisible(false);
			}
		});
		// A long press on a tab opens its card deck screen.
		View.OnLongClickListener cards = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The shared listener tells the tabs apart by identity: btPlayer opens
				// PlayerActivity and any other view opens CoachActivity. Returning true consumes
				// the long press so the tab's normal click does not also fire.
				startActivity(new Intent(TeamMenuActivity.this, v == btPlayer ? PlayerActivity.class : CoachActivity.class));
				return true;
			}
		};
		btPlayer.setOnLongClickListener(cards);
		btCoach.setOnLongClickListener(cards);
		flplayer = (FrameLayout) findViewById(R.id.flplyer);
		flcoach = (FrameLayout) findViewById(R.id.flcoach);

		// Inflated without a parent and then added to the player list's parent so setEmptyView can
		// show it while no players have loaded; the coach list gets no empty view.
		final View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);

		// Setup players list
		lvPlayers = (ListView) findViewById(R.id.list_players);
		((ViewGroup) lvPlayers.getParent()).addView(emptyView);
		playerAdapter = new PlayerAdapter(this);
		lvPlayers.setAdapter(playerAdapter);
		lvPlayers.setEmptyView(emptyView);
		lvPlayers.setFastScrollEnabled(true);
		lvPlayers.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through PlayerAdapter.getItem, so this is
				// playersDataList.get(position).
				Player player = (Player) parent.getItemAtPosition(position);

				Intent intent = new Intent(TeamMenuActivity.this, TeamPlayerDetailsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("player", player);
				intent.putExtras(mBundle);
				// Request codes 0 and 1 identify the list that was tapped. onActivityResult uses
				// them when the details screen returns without a chosen panel.
				startActivityForResult(intent, 0);

				// Track click on a player in the list
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_player_showcard-clk_playercard", player.pid);
			}
		});

		// Setup coaches list
		lvCoaches = (ListView) findViewById(R.id.list_coaches);
		coachAdapter = new CoachAdapter(this);
		lvCoaches.setAdapter(coachAdapter);
		lvCoaches.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Coach coach = (Coach) parent.getItemAtPosition(position);

				Intent intent = new Intent(TeamMenuActivity.this, TeamCoachDetailsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("coach", coach);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 1);

				// Track click on a coach in the list
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_player_showcard-clk_playercard", coach.personId);
			}
		});

		// The two loads run independently; whichever finishes first refreshes its own adapter and,
		// in mosaic state, its own tiles.
		loadPlayersData();
		loadCoachesData();
	}

	private void loadCoachesData() {
		// The background action fills this local list and the post action copies it into
		// coachesDataList, so the shared list changes only in the post action.
		final ArrayList<Coach> loaded = new ArrayList<Coach>();
		Runnable action = new Runnable() {
			@Override
			public void run() {
				// Fallback order: the network, then the cached coach.json, then the bundled asset;
				// this method reads the cache file but never writes it.
				String result = HttpUtil.get("https://app.team.example/team/roster/2.0/coaches");

				if (TextUtils.isEmpty(result)) {
					result = FileUtil.readFromFile(FileCache.getDataCacheDirectory(TeamMenuActivity.this) + "coach.json");
					if (TextUtils.isEmpty(result)) {
						result = FileUtil.readFromAssets(TeamMenuActivity.this, "coach.txt");
					}
				}
				// A null or empty parse result leaves loaded empty, and the post action then adds
				// nothing.
				ArrayList<Coach> tmpList = CoachParser.getList((result));
				if (tmpList != null && tmpList.size() > 0) {
					loaded.addAll(tmpList);
				}
			}
		};
		Runnable postAction = new Runnable() {
			@Override
			public void run() {
				coachesDataList.addAll(loaded);
				// When every source yields no coaches the adapter is not notified and isCoachFirst
				// stays true.
				if (coachesDataList.size() > 0) {
					coachAdapter.notifyDataSetChanged();
					// In list state the tiles are deferred to the switch to mosaic, which calls
					// addQuilts itself.
					if (!isListState) addQuilts();
				}
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	private void loadPlayersData() {
		final ArrayList<Player> loaded = new ArrayList<Player>();
		Runnable action = new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.get("https://app.team.example/team/roster/2.0/players");

				// An empty or null response falls back to the cached player.json, then to the
				// bundled roster.txt asset.
				if (TextUtils.isEmpty(result)) {
					String filePath = FileCache.getDataCacheDirectory(TeamMenuActivity.this) + "player.json";
					result = FileUtil.readFromFile(filePath);
					if (TextUtils.isEmpty(result)) {
						result = FileUtil.readFromAssets(TeamMenuActivity.this, "roster.txt");
					}
				}
				ArrayList<Player> tmpList = PlayerParser.getPlayerListTemp(result);
				if (tmpList != null && tmpList.size() > 0) {
					loaded.addAll(tmpList);
				}
			}
		};
		Runnable postAction = new Runnable() {
			@Override
			public void run() {
				playersDataList.addAll(loaded);
				if (playersDataList.size() > 0) {
					playerAdapter.notifyDataSetChanged();
					// Builds player tiles now only when the mosaic is already showing; otherwise
					// the list state defers them.
					if (!isListState) addQuilts();
				}
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	/**
	 * Reads coachesDataList directly and uses the position as the item id, so ids shift if the
	 * list order changes.
	 */
	private class CoachAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public CoachAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return coachesDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return coachesDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its child views looked up once; a recycled row brings its
			// holder back through its tag, so getView skips the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_cheerleader, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvPosition = (TextView) convertView.findViewById(R.id.position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Coach coach = (Coach) getItem(position);
			holder.tvName.setText(coach.firstName + " " + coach.lastName);
			holder.tvPosition.setText(coach.property_title);
			// The list row uses the coach's backImage, while the mosaic tile uses frontImage.
			ImageLoader.loadImage(coach.backImage, holder.imageView, R.drawable.coach_back_generic);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView tvName;
			TextView tvPosition;
		}
	}

	/**
	 * Mirrors CoachAdapter over playersDataList and adds the jersey number to each row.
	 */
	private class PlayerAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public PlayerAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return playersDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return playersDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_player, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvPosition = (TextView) convertView.findViewById(R.id.position);
				holder.tvNumber = (TextView) convertView.findViewById(R.id.clubnumber);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Player player = (Player) getItem(position);
			holder.tvName.setText(player.firstName + " " + player.lastName);
			holder.tvPosition.setText(player.position);
			// Concatenating with "" turns the number into text whatever its type; an int passed
			// directly would select setText's resource-id overload.
			holder.tvNumber.setText(player.number + "");
			ImageLoader.loadImage(player.backImage, holder.imageView, R.drawable.ic_player);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView tvName;
			TextView tvNumber;
			TextView tvPosition;
		}
	}

	/**
	 * Returns the stored preference for the key, or the fixed default when nothing is stored under
	 * it.
	 */
	private String getUrl(String key) {
		String defaultUrl = "http://www.team.example/";
		String url = PreferencesUtil.getStringPreference(key, defaultUrl, this);
		return url;
	}

	/**
	 * Asks for confirmation first; OK starts LoginActivity for a result, and Cancel only dismisses
	 * the dialog.
	 */
	private void showLoginAlert(final String togo) {
		new AlertDialog.Builder(this).setMessage("Join the team?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(TeamMenuActivity.this, LoginActivity.class);

				// Request code 10000. onActivityResult reads it only when the login returns no
				// data, and then shows the players.
				startActivityForResult(intent, 10000);
			}
		}).setNegativeButton("Cancel", null).show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Requires the activity to run inside MainActivity; the parent's return value decides
		// whether the key event counts as handled.
		return ((MainActivity) getParent()).handleKeyUpEvent(keyCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screens' buttons return 0 (players) or 1 (coaches) with data. Back returns no
		// data; then the request code, the list that was tapped, picks the panel.
		switch (data == null ? requestCode : resultCode) {
		case 0:
			setPlayerOrCoachVisible(true);
			break;
		// For example, a coach row (request 1) closed with Back returns null data, so the switch
		// sees 1 and shows coaches; a detail button returning result 0 with data shows players.
		case 1:
			setPlayerOrCoachVisible(false);
			break;
		default:
			// Any other value, such as request 10000 from login with no data or an unexpected
			// result code with data, falls back to the players panel.
			setPlayerOrCoachVisible(true);
			break;
		}
	}
}
