/*
 * Shows a schedule as two linked pagers, a month-by-month calendar and a per-game detail pager,
 * kept on the same game. The game list comes from the launching intent and is grouped into months
 * by GameParser. A starting game is chosen, and both pagers are built and moved to it. Swiping the
 * detail pager moves the calendar to that game's month and clicks its cell. A cell click calls
 * back OnGameSelected, which moves the detail pager. The isProgramTrigger flag marks moves made by
 * code, so the calendar's scroll-idle handler clicks the chosen cell once.
 */
package com.tibco.gse.sports.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.BaseActivity;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.GameMonthly;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarActivity extends BaseActivity implements
		CalendarGameAdapter.OnGameSelectedListener {
	private TextView monthName;
	private TextView yearName;
	private ViewPager calendarPager;
	private ViewPager detailPager;

	private ArrayList<Game> mDataList;
	private List<GameMonthly> mGamesMonthly;
	/**
	 * Position of currentGame in mDataList, used as the detail pager's starting page.
	 */
	private int currentDetailIndex;
	/**
	 * Position of currentGameMonthly in mGamesMonthly; the detail listener compares against it to
	 * detect a month change.
	 */
	private int currentCalendarIndex;

	private CalendarGameAdapter calendarAdapter;
	private DetailGameAdapter detailAdapter;
	/**
	 * True while a page move was started by code; when a calendar scroll goes idle it triggers
	 * clickGameView, which clears it.
	 */
	private boolean isProgramTrigger = false;
	private Game currentGame;
	private GameMonthly currentGameMonthly;

	/**
	 * Indexed by GameMonthly.month, which is matched against Calendar.MONTH, so index 0 is
	 * January.
	 */
	public final static String months[] = { "January", "February", "March",
			"April", "May", "June", "July", "August", "September", "October",
			"November", "December" };

	public static final String SPORTS_ABBR = "SAC";

	@Override
	protected int getLayoutId() {
		return R.layout.calendar_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Schedule");

		monthName = (TextView) findViewById(R.id.monthName);
		yearName = (TextView) findViewById(R.id.yearName);
		calendarPager = (ViewPager) findViewById(R.id.calendarPager);
		detailPager = (ViewPager) findViewById(R.id.detailPager);
		mDataList = getIntent().getParcelableArrayListExtra(
				"games");

		loadData();
	}

	private void loadData() {
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// With no games nothing is grouped or selected; setupView repeats this check and
				// then returns before building any pager.
				if (mDataList == null || mDataList.size() == 0) {
					return;
				}
				mGamesMonthly = GameParser.getGamesMonthly(mDataList, true);
				currentGame = CalendarActivity.this.getNextLiveGame();
				currentGameMonthly = getGameMonthly(currentGame);
				currentDetailIndex = mDataList.indexOf(currentGame);
				currentCalendarIndex = mGamesMonthly.indexOf(currentGameMonthly);
			}
		};
		Runnable afterRunnable = new Runnable() {
			@Override
			public void run() {
				setupView();
			}
		};
		// The runnable that computes the state and the runnable that builds the views are both
		// handed to UIUtil.runWithoutMessage; setupView reads every field set above.
		UIUtil.runWithoutMessage(runnable, afterRunnable);
	}

	private void setupView() {
		if (mDataList == null || mDataList.size() == 0) {
			return;
		}
		calendarAdapter = new CalendarGameAdapter(this, mGamesMonthly);
		// The offscreen limit equals the page count, so every month page stays attached and its
		// cells can be found by tag.
		calendarPager.setOffscreenPageLimit(mGamesMonthly.size());
		calendarPager.setAdapter(calendarAdapter);

		detailAdapter = new DetailGameAdapter(this, mDataList);
		detailPager.setOffscreenPageLimit(mDataList.size());
		detailPager.setAdapter(detailAdapter);
		setListener();

		monthName.setText(months[currentGameMonthly.month]);
		yearName.setText(currentGameMonthly.year + "");
		// Set before moving the pagers, so the calendar's idle scroll state clicks the current
		// game once.
		isProgramTrigger = true;
		calendarPager.setCurrentItem(currentCalendarIndex, true);
		detailPager.setCurrentItem(currentDetailIndex, true);
		// On page 0 the calendar is already in place, so a scroll-idle event cannot be relied on
		// to click the cell; it is clicked directly.
		if (currentCalendarIndex == 0) {
			clickGameView();
		}

		findViewById(R.id.empty_view).setVisibility(View.GONE);
	}

	private void setListener() {
		calendarPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentCalendarIndex = position;
				currentGameMonthly = mGamesMonthly.get(position);
				monthName.setText(months[currentGameMonthly.month]);
				yearName.setText(currentGameMonthly.year + "");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is ViewPager.SCROLL_STATE_IDLE. Only moves started by code click a cell;
				// user swipes just update the header.
				if (isProgramTrigger && state == 0) {
					clickGameView();
				}
			}
		});

		detailPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentGame = mDataList.get(position);
				currentGameMonthly = getGameMonthly(currentGame);
				monthName.setText(months[currentGameMonthly.month]);
				yearName.setText(currentGameMonthly.year + "");

				int currentPosition = mGamesMonthly.indexOf(currentGameMonthly);
				// Compared before setCurrentItem, whose onPageSelected overwrites
				// currentCalendarIndex.
				boolean monthChanged = currentPosition != currentCalendarIndex;
				calendarPager.setCurrentItem(currentPosition, true);

				// The calendar has to scroll first, so the flag lets its idle handler click the
				// cell after the new page settles.
				if (monthChanged) {
					isProgramTrigger = true;
					return;
				}
				View pageView = calendarPager.getChildAt(currentPosition);
				if (pageView != null) {
					View gameView = pageView.findViewWithTag(currentGame);

					if (gameView != null) {
						// Skipped during moves started by code, where clickGameView does the
						// click, so the cell is not clicked twice.
						if (!isProgramTrigger) {
							gameView.performClick();
						}
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Posted to this thread's Handler so it runs after the pending layout. It finds the current
	 * game's cell by its Game tag on the current month page and clicks it.
	 */
	protected void clickGameView() {
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				View pageView = calendarPager.getChildAt(currentCalendarIndex);
				View gameView = pageView.findViewWithTag(currentGame);
				long startTime = System.currentTimeMillis();

				// Wait up to five seconds for the game cell to appear
				while (gameView == null) {
					gameView = pageView.findViewWithTag(currentGame);
					long endTime = System.currentTimeMillis();
					if (endTime - startTime > 5000) {
						break;
					}
				}

				if (gameView != null)
					gameView.performClick();
				// Cleared whether or not a cell was found, so later user swipes are not treated as
				// moves started by code.
				isProgramTrigger = false;
			}
		});
	}

	/**
	 * Matches the game's year and month, read in the default time zone, against the grouped
	 * months. Returns null for a null game or for no match.
	 */
	public GameMonthly getGameMonthly(Game game) {
		if (game == null) {
			return null;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(game.time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		for (GameMonthly gameMonthly : mGamesMonthly) {
			if (year == gameMonthly.year && month == gameMonthly.month) {
				return gameMonthly;
			}
		}
		return null;
	}

	/**
	 * Returns the first game in list order that is later than this moment one day ago and has a
	 * non-negative countDown. For example, at noon on the 10th, a game at 15:00 on the 9th
	 * qualifies. Otherwise it falls back to the last game.
	 */
	public Game getNextLiveGame() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		long date = calendar.getTimeInMillis();

		for (Game game : mDataList) {
			if (game.time > date) {
				if (game.countDown >= 0) {
					return game;
				}
			}
		}

		return mDataList.get(mDataList.size() - 1);
	}

	@Override
	public void OnGameSelected(Game game) {
		int currentPosition = mDataList.indexOf(game);
		detailPager.setCurrentItem(currentPosition, true);
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

}
