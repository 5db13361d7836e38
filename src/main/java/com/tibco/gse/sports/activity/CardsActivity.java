package com.tibco.gse.sports.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;

/**
 * Card deck. mContainer holds up to five cards, the last child on top; they show the items
 * mCurrentCardId-4 .. mCurrentCardId, and an index below 0 is an invisible placeholder. A tap
 * flips the top card between its front and its back; a swipe to the left brings the next card
 * (mCurrentCardId-1, down to 0), a swipe to the right brings the previous one back (up to
 * mCardsCount-1).
 *
 * A card layout has a front side holding R.id.img_front and a back side holding R.id.img_back;
 * one side shows at a time.
 */
public abstract class CardsActivity extends BaseActivity implements View.OnTouchListener {

	private static final int STACK_DEPTH = 4;
	private static final int FLIP_HALF_DURATION = 150;

	protected int mCurrentCardId;
	protected int mCardsCount;
	protected FrameLayout mContainer;
	protected LayoutInflater mInflater;

	private boolean mShowingBack;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebViewActivity.hideOwnActionBarWhenWrapped(this);
		mInflater = LayoutInflater.from(this);
		mContainer = (FrameLayout) findViewById(R.id.cards_container);
		mContainer.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				flipTopCard();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				if (e2.getX() < e1.getX()) {
					showNextCard();
				} else {
					showPreviousCard();
				}
				return true;
			}
		});
		loadData();
	}

	/** Builds the stack for mCurrentCardId; subclasses call it once their data is loaded. */
	protected void setupView() {
		mContainer.removeAllViews();
		mShowingBack = false;
		for (int i = mCurrentCardId - STACK_DEPTH; i <= mCurrentCardId; i++) {
			createCards(i, cardLayoutParams());
		}
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			showSide(mContainer.getChildAt(i), false);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private FrameLayout.LayoutParams cardLayoutParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	}

	private View topCard() {
		int count = mContainer.getChildCount();
		return count == 0 ? null : mContainer.getChildAt(count - 1);
	}

	/** Turns the top card edge-on, swaps its sides, then turns it back. */
	void flipTopCard() {
		final View card = topCard();
		if (card == null || mCardsCount == 0) {
			return;
		}
		card.animate().rotationY(90).setDuration(FLIP_HALF_DURATION).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mShowingBack = !mShowingBack;
				showSide(card, mShowingBack);
				if (mShowingBack) {
					handleFlipBack();
				} else {
					setFrontView(card, mCurrentCardId);
				}
				card.setRotationY(-90);
				card.animate().rotationY(0).setDuration(FLIP_HALF_DURATION).setListener(null);
			}
		});
	}

	void showNextCard() {
		if (mCurrentCardId <= 0) {
			return;
		}
		mContainer.removeViewAt(mContainer.getChildCount() - 1);
		mCurrentCardId--;
		mShowingBack = false;
		View card = getCardView();
		showSide(card, false);
		mContainer.addView(card, 0, cardLayoutParams());
	}

	void showPreviousCard() {
		if (mCurrentCardId >= mCardsCount - 1) {
			return;
		}
		if (mShowingBack) {
			showSide(topCard(), false);
			mShowingBack = false;
		}
		mContainer.removeViewAt(0);
		mCurrentCardId++;
		createCards(mCurrentCardId, cardLayoutParams());
		showSide(topCard(), false);
	}

	boolean isShowingBack() {
		return mShowingBack;
	}

	private static void showSide(View card, boolean back) {
		View front = side(card, R.id.img_front);
		View rear = side(card, R.id.img_back);
		if (front != null && rear != null && front != rear) {
			front.setVisibility(back ? View.INVISIBLE : View.VISIBLE);
			rear.setVisibility(back ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** The direct child of card that holds the view with this id, null without one. */
	private static View side(View card, int id) {
		View v = card.findViewById(id);
		while (v != null && v.getParent() != card) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return v;
	}

	@Override
	protected void setTitleText(String title) {
		TextView tv = (TextView) findViewById(R.id.tag_actionbar_title);
		if (tv != null) {
			tv.setText(title);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cards;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	/** Adds the card of item id to mContainer; an id below 0 adds an invisible placeholder. */
	protected abstract void createCards(int id, FrameLayout.LayoutParams lp);

	/** Reads the extras, sets mCurrentCardId and mCardsCount and calls setupView. */
	protected abstract void loadData();

	/** A new card for item mCurrentCardId-4, invisible when that is below 0. */
	protected abstract FrameLayout getCardView();

	/** Fills the back of the top card with item mCurrentCardId. */
	protected abstract void handleFlipBack();

	/** Fills the front of card v with item id. */
	protected abstract void setFrontView(View v, int id);
}
