/*
 * Builds one calendar page per GameMonthly for a ViewPager, each page a seven-column GridView
 * filled by the inner CalendarCellAdapter. Game-day cells show the opponent logo and are tinted by
 * home or away. They carry the Game as their plain tag, so the activity can find them with
 * findViewWithTag. Each game cell also inflates an enlarged copy into its page view. Clicking the
 * cell notifies the hosting context through OnGameSelectedListener, then zoomCellImage shows that
 * copy at 1.5 times the cell's size and hides the copy shown before, tracked in currExpImg.
 */
package com.tibco.gse.sports.calendar;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.GameMonthly;
import com.tibco.gse.sports.util.CommonUtil;

import java.util.Calendar;
import java.util.List;

public class CalendarGameAdapter extends PagerAdapter {
	private final static String TAG = "CalendarGameAdapter";
	/**
	 * Border around a zoomed cell; it is subtracted twice from the zoomed image's width and
	 * height.
	 */
	private float selectedCellBoarderSize;

	private Context mContext;

	public List<GameMonthly> gamesMonthly; // a list of GamesMonthly

	private LayoutInflater inflater;

	/**
	 * The zoomed image now on screen. It is shared by all month pages, so a new zoom on any page
	 * hides the previous one.
	 */
	private ImageView currExpImg;

	public CalendarGameAdapter(Context context,
							   List<GameMonthly> gamesMonthly) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.gamesMonthly = gamesMonthly;
		selectedCellBoarderSize = context.getResources().getDimension(
				R.dimen.calendar_selected_cell_boarder_size);
	}

	@Override
	public int getCount() {
		return gamesMonthly == null ? 0 : gamesMonthly.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;

		if (gamesMonthly != null && gamesMonthly.size() != 0) {
			// Inflated without a parent and then added to the container; the same view is returned
			// as the page key that isViewFromObject compares.
			view = inflater.inflate(R.layout.calendar_item, null);
			GridView gv = (GridView) view.findViewById(R.id.gridView);
			GameMonthly gameMonthly = gamesMonthly.get(position);
			// The page view itself is passed in as the root for each game's zoom overlay.
			CalendarCellAdapter calendarCellAdapter = new CalendarCellAdapter(
					mContext, gameMonthly.month, gameMonthly.year,
					gameMonthly.gameList, (ViewGroup) view);
			gv.setAdapter(calendarCellAdapter);
			container.addView(view);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface OnGameSelectedListener {
		public void OnGameSelected(Game game);
	}

	class CalendarCellAdapter extends BaseAdapter {
		private Context mContext;

		private List<Game> gameList;

		/**
		 * Weekday offset of day 1, i.e. the number of blank cells before it; 0 when the month
		 * starts on Sunday.
		 */
		private int traillingDays;
		private int daysMonthly;
		private FrameLayout calendarCell;
		private LayoutInflater inflater;
		OnGameSelectedListener mCallback;
		private ViewGroup parentView;
		private float cellBoarderSize;

		public CalendarCellAdapter(Context context, int month, int year,
								   List<Game> gameList, ViewGroup parent) {
			mContext = context;
			this.gameList = gameList;
			this.daysMonthly = getDaysMonthly(month, year);
			this.traillingDays = getTraillingDays(month, year);
			inflater = LayoutInflater.from(mContext);
			parentView = parent;
			cellBoarderSize = context.getResources().getDimension(
					R.dimen.calendar_cell_boarder_size);
		}

		@Override
		public int getCount() {
			// Rounds the cell count up to whole weeks. A 31-day month starting on Friday has
			// offset 5, giving 36 cells and so 42, six rows; 28 days with offset 0 stays at 28.
			boolean isSpare = (daysMonthly + traillingDays) % 7 != 0;
			return isSpare ? (((daysMonthly + traillingDays) / 7 + 1) * 7)
					: (daysMonthly + traillingDays);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater
					.inflate(R.layout.calendar_cell_item, parent, false);
			calendarCell = (FrameLayout) view
					.findViewById(R.id.calendar_cell);
			TextView tv = (TextView) view.findViewById(R.id.cell_view_txt);

			// Row height divides the grid's measured height, minus one border per row plus one,
			// among the rows. Example: 600px, 6 rows and 2px borders give (600-14)/6 = 97.67.
			int tableHeight = parent.getMeasuredHeight();
			int totalRow = getCount() / 7;
			float totalBordSize = (totalRow + 1) * cellBoarderSize;
			float preciseRowHeight = (tableHeight - totalBordSize) / totalRow;
			// The bottom row takes the fractions dropped when the other rows are truncated: 0.67
			// times 5 is added, making about 101 instead of 97.
			if (position >= getCount() - 7) {
				float extraHeight = preciseRowHeight - (int) preciseRowHeight;
				preciseRowHeight += (totalRow - 1) * extraHeight;
			}

			float tableWidth = parent.getMeasuredWidth();
			// Eight vertical borders bound seven columns; the last column takes the other six
			// columns' dropped fractions, as the bottom row does.
			float columnWidth = tableWidth - 8 * cellBoarderSize;

			float preciseColumnWidth = columnWidth / 7;
			if ((position + 1) % 7 == 0) {
				float extraWidth = preciseColumnWidth - (int) preciseColumnWidth;
				preciseColumnWidth += 6 * extraWidth;
			}
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view
					.getLayoutParams();
			lp.height = (int) preciseRowHeight;
			lp.width = (int) preciseColumnWidth;

			tv.setBackgroundResource(R.drawable.calender_cell_bkg);

			// Day of the month for this cell, or -1 for blanks before day 1 or after the last day.
			int date = computeDay(position);

			if (date != -1) {
				tv.setText(date + "");

				// Index in gameList of the first game on this day. Only the day of the month is
				// compared, which relies on gameList holding just this page's month.
				int gamedayPosition = isGameday(date);
				if (gamedayPosition != -1) { // It's game day
					ImageView icon = (ImageView) view
							.findViewById(R.id.cell_view_img);
					icon.setVisibility(View.VISIBLE);
					tv.setVisibility(View.GONE);
					Game game = gameList.get(gamedayPosition);
					Integer def = CommonUtil.getLogoDrawable(game.opponentAbbr);
					ImageLoader.loadImage(game.opponentIconUrl, icon, def);

					// The plain tag is the Game the activity searches for; the keyed tags carry
					// what gameClicked passes to zoomCellImage.
					icon.setTag(game);
					icon.setTag(R.id.TAG_ICON, def);
					icon.setTag(R.id.TAG_GAME, game);
					icon.setTag(R.id.TAG_HOME, game.isHome);
					icon.setTag(R.id.TAG_URL, game.opponentIconUrl);

					// Inflating with a root attaches the zoom layout to the page view and returns
					// that root. Renaming the image to game.hashCode() keeps the next
					// cell_exp_image lookup from returning this earlier copy.
					View viewZoom = inflater.inflate(R.layout.calendar_item_zoom, parentView);
					ImageView zoomView = (ImageView) viewZoom.findViewById(R.id.cell_exp_image);
					zoomView.setId(game.hashCode());
					icon.setTag(R.id.TAG_IMG, zoomView);
					icon.setOnClickListener(listener);
					if (game.isHome) {
						calendarCell.setBackgroundResource(R.color.home);
					} else {
						calendarCell.setBackgroundResource(R.color.away);
					}

				}
			} else { // Blank cell outside the month
				tv.setText("");
				tv.setBackgroundResource(R.color.solid_black);
			}

			return view;
		}

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameClicked(v);
			}

		};

		private int computeDay(int pos) {
			// Example: with offset 3, position 3 gives day 1, while position 2 gives rest 0 and so
			// a blank cell.
			int rest = (pos + 1) - traillingDays;
			if (rest > 0 && rest <= daysMonthly) {
				return rest;
			}
			return -1;
		}

		private int isGameday(int day) {
			Calendar calendar = Calendar.getInstance();
			for (int i = 0; i < gameList.size(); i++) {
				Game game = gameList.get(i);
				calendar.setTimeInMillis(game.time);
				int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
				if (currentDay == day) {
					return i;
				}
			}
			return -1;
		}

		// Number of empty cells before the first day of the month
		private int getTraillingDays(int mm, int yy) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, yy);
			calendar.set(Calendar.MONTH, mm);
			// Day 1 is set before reading, so a current day such as 31 cannot roll the month
			// forward; getDaysMonthly does the same.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			// DAY_OF_WEEK is 1 for Sunday, so weeks start on Sunday and the offset ranges from 0
			// to 6.
			return calendar.get(Calendar.DAY_OF_WEEK) - 1;
		}

		private int getDaysMonthly(int mm, int yy) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, yy);
			calendar.set(Calendar.MONTH, mm);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			// getActualMaximum accounts for leap years, returning 29 for February in a leap year.
			return calendar.getActualMaximum(Calendar.DATE);
		}

		public void gameClicked(View view) {
			// The tags were set in getView; a view without a game tag is ignored.
			Game game = (Game) view.getTag(R.id.TAG_GAME);
			if (game != null) {
				clickGame(game);
				zoomCellImage(view,(ImageView) view.getTag(R.id.TAG_IMG),(Integer)view.getTag(R.id.TAG_ICON),(Boolean)view.getTag(R.id.TAG_HOME), (String)view.getTag(R.id.TAG_URL));
			}
		}

		public void clickGame(Game game) {
			if (mCallback == null) {
				// The context is cast to the listener on first use, so the hosting context has to
				// implement OnGameSelectedListener.
				mCallback = (OnGameSelectedListener) mContext;
			}
			mCallback.OnGameSelected(game);
		}
	}

	/**
	 * Hides the previous overlay and loads this cell's logo and tint into its own overlay. It then
	 * sizes the overlay to 1.5 times the cell, centres it on the cell, and shifts it to stay
	 * inside the cell's grandparent view.
	 */
	private void zoomCellImage(View view, ImageView expImageView, int  defId, boolean isHome,
							   String url) {
		ImageView temp = currExpImg;
		currExpImg = expImageView;
		// The previous overlay's container is hidden, not removed, so it can be shown again later.
		if (temp != null) {
			((View) temp.getParent()).setVisibility(View.INVISIBLE);
		}

		currExpImg.setVisibility(View.VISIBLE);
		ImageLoader.loadImage(url, currExpImg, defId);
		if (isHome) {
			currExpImg.setBackgroundResource(R.color.home);
		} else {
			currExpImg.setBackgroundResource(R.color.away);
		}

		Rect original = new Rect();
		Rect finalRect = new Rect();
		Point global = new Point();
		Rect viewRect = new Rect();
		view.getGlobalVisibleRect(original);
		// The cell's global rectangle is moved up by the pager's global offset, so its top is
		// measured from the pager.
		view.getRootView().findViewById(R.id.calendarPager).getGlobalVisibleRect(viewRect, global);
		original.offset(0, -global.y);

		float ratio = (float) 1.5;
		// A scale of 0.25 grows each side by a quarter of the size. A 100px cell at left 200
		// becomes left 175 and right 325, which is 150px wide.
		float scale = (ratio - 1) / 2f;
		finalRect.set((int) (original.left - original.width() * scale),
				(int) (original.top - original.height() * scale),
				(int) (original.right + original.width() * scale),
				(int) (original.bottom + original.height() * scale));
		Log.i(TAG, "Before adjustment, original: " + original
				+ ", finalBounds: " + finalRect + ", global: " + global);

		View parent = (View) view.getParent().getParent();
		if (parent != null) {
			// Each bound is clamped against the grandparent, using the full 1.5-times size, so the
			// shifted rectangle still fits.
			if (finalRect.left < parent.getLeft()) {
				finalRect.left = parent.getLeft();
			} else if (finalRect.left + original.width() * ratio > parent.getRight()) {
				finalRect.left = (int) (parent.getRight() - original.width()
						* ratio);
			}

			if (finalRect.top < parent.getTop()) {
				finalRect.top = parent.getTop();

			} else if (finalRect.top + original.height() * ratio > parent.getBottom()) {
				finalRect.top = (int) (parent.getBottom() - original.height()
						* ratio);
			}

			Log.i("zoom", "After adjustment, original :"
					+ original + ", finalBounds: " + finalRect + ", global: "
					+ global);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View) currExpImg
					.getParent()).getLayoutParams();
			params.height = (int) (view.getHeight() * ratio);
			params.width = (int) (view.getWidth() * ratio);
			// The margins place the overlay container; the inner image is smaller by twice
			// selectedCellBoarderSize, leaving room for a border.
			params.setMargins(finalRect.left, finalRect.top, 100, 0);
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) currExpImg
					.getLayoutParams();
			params2.height = (int) (view.getHeight() * ratio - 2
					* selectedCellBoarderSize);
			params2.width = (int) (view.getWidth() * ratio - 2
					* selectedCellBoarderSize);
			currExpImg.setLayoutParams(params2);
			((View) currExpImg.getParent()).setVisibility(View.VISIBLE);

		}
	}
}
