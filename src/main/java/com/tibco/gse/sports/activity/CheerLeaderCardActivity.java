/*
 * Shows a deck of cheerleader cards built from the list passed in the launching intent under
 * "cheerleaders". loadData reverses that list, mirrors the chosen position to match, and calls the
 * inherited setupView. The overrides createCards, getCardView, setFrontView and handleFlipBack
 * each fill card views from the same reversed mDataList, using mInflater, mContainer and
 * mCurrentCardId from the CardsActivity base. The back face reads cheerleaderProperties by
 * position. CustomLinkMovementMethod catches taps on links in a TextView and sends plain http
 * links to WebViewActivity with a URL taken from preferences.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.CheerLeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class CheerLeaderCardActivity extends CardsActivity {

	/**
	 * Replaced in loadData by the intent's list and then held in reversed order, so index 0 is the
	 * last item of the list the caller passed.
	 */
	private ArrayList<CheerLeader> mDataList = new ArrayList<>();

	/**
	 * Inflates one card with the given layout params and always adds it to mContainer. A negative
	 * id adds an empty invisible card, and a non-negative id must be a valid index into mDataList.
	 */
	@Override
	protected void createCards(int id, FrameLayout.LayoutParams layoutParams) {
		FrameLayout localFrameLayout = (FrameLayout) mInflater.inflate(R.layout.card_cheerleader, null);
		localFrameLayout.setLayoutParams(layoutParams);

		if (id >= 0) {
			CheerLeader bean = mDataList.get(id);
			ImageView localImageView = (ImageView) localFrameLayout.findViewById(R.id.img_front);
			ImageLoader.loadImage(bean.frontImage, localImageView, R.drawable.placeholder);
			TextView dancerName = (TextView) localFrameLayout.findViewById(R.id.tv_cheerleader_name);
			// Upper-casing with an English locale keeps the result the same on every device
			// locale, for example for the Turkish dotted and dotless i.
			dancerName.setText(bean.firstName.toUpperCase(Locale.ENGLISH));
			mContainer.addView(localFrameLayout);
		}
		else {
			mContainer.addView(localFrameLayout);
			// An invisible view still takes its slot in the container but is not drawn.
			localFrameLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void loadData() {
		mDataList = getIntent().getParcelableArrayListExtra("cheerleaders");
		Collections.reverse(mDataList);
		if (null != mDataList && 0 != mDataList.size()) {
			// currentId indexes the list in the caller's order, before the reverse above.
			mCurrentCardId = getIntent().getExtras().getInt("currentId");
			mCardsCount = mDataList.size();
			// The list was reversed, so mirror the selected position
			int tmpLocation = mCurrentCardId - (mCardsCount - 1);
			// For 5 cards and currentId 1: 1 - 4 = -3, negated to 3, which is where the caller's
			// item 1 sits after the reverse. Any currentId from 0 to count-1 gives zero or less
			// here.
			if (tmpLocation <= 0) {
				tmpLocation = -tmpLocation;
			}
			mCurrentCardId = tmpLocation;
			// Reached only when the list has at least one entry, so an empty list leaves the cards
			// unbuilt.
			setupView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("Dancers");
	}

	/**
	 * Builds a card for the entry four positions below mCurrentCardId, without layout params and
	 * without adding it to mContainer. When that index is negative the card is returned invisible
	 * and no analytic event is logged.
	 */
	@Override
	protected FrameLayout getCardView() {
		FrameLayout localFrameLayout = (FrameLayout) mInflater.inflate(R.layout.card_cheerleader, null);
		if (mCurrentCardId - 4 >= 0) {
			CheerLeader bean = mDataList.get(mCurrentCardId - 4);
			ImageView localImageView = (ImageView) localFrameLayout.findViewById(R.id.img_front);
			ImageLoader.loadImage(bean.frontImage, localImageView, R.drawable.placeholder);
			TextView dancerName = (TextView) localFrameLayout.findViewById(R.id.tv_cheerleader_name);
			dancerName.setText(bean.firstName.toUpperCase(Locale.ENGLISH));
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_dancercard_card-flip_", bean.personId);
		}
		else {
			localFrameLayout.setVisibility(View.INVISIBLE);
		}

		return localFrameLayout;
	}

	/**
	 * Fills the back face of the last child of mContainer, which a FrameLayout draws on top, for
	 * the entry at mCurrentCardId. Properties are read by position: 0 hometown, 1 song, 2 dance
	 * style, 3 one word and 4 the learn-more URL. At least four entries are needed to fill the
	 * text, and a fifth when learn-more is tapped.
	 */
	@Override
	protected void handleFlipBack() {
		final CheerLeader bean = mDataList.get(mCurrentCardId);
		int count = mContainer.getChildCount();
		View target = mContainer.getChildAt(count - 1);
		ImageView localImageView0 = (ImageView) target.findViewById(R.id.img_back);
		ImageLoader.loadImage(bean.backImage, localImageView0, R.drawable.placeholder);

		((TextView) target.findViewById(R.id.tag_back_name)).setText(bean.firstName);
		((TextView) target.findViewById(R.id.tag_hometown)).setText("HOMETOWN: "
				+ bean.cheerleaderProperties.get(0).val);
		((TextView) target.findViewById(R.id.tag_fav_song)).setText("FAVORITE SONG: "
				+ bean.cheerleaderProperties.get(1).val);
		((TextView) target.findViewById(R.id.tag_fav_sty_dance)).setText("FAVORITE STYLE OF DANCE: "
				+ bean.cheerleaderProperties.get(2).val);
		((TextView) target.findViewById(R.id.tag_one_word)).setText("ONE WORD THAT DESCRIBES ME: "
				+ bean.cheerleaderProperties.get(3).val);
		// The listener captures bean, so it opens this card's page even if mCurrentCardId changes
		// before the tap.
		target.findViewById(R.id.tag_learn_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheerLeaderCardActivity.this, WebViewActivity.class);
				intent.putExtra("title", bean.firstName);
				intent.putExtra("url", bean.cheerleaderProperties.get(4).val);
				startActivity(intent);
			}
		});
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_dancer_showcard-clk_dancercard", bean.personId);
	}

	@Override
	protected void setFrontView(View v, int id) {
		CheerLeader bean = mDataList.get(id);
		ImageView localImageView = (ImageView) v.findViewById(R.id.img_front);
		ImageLoader.loadImage(bean.frontImage, localImageView, R.drawable.placeholder);
		TextView dancerName = (TextView) v.findViewById(R.id.tv_cheerleader_name);
		dancerName.setText(bean.firstName.toUpperCase(Locale.ENGLISH));
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_dancercard_card-flip_", bean.personId);
	}

	/**
	 * Replaces what happens when a touch is released on a URLSpan. Other touch events, and
	 * releases that don't land on a link, get the default LinkMovementMethod behaviour.
	 */
	public static class CustomLinkMovementMethod extends LinkMovementMethod {

		private Context movementContext = null;

		public CustomLinkMovementMethod(Context context) {
			movementContext = context;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP) {
				// Maps the touch point into the text layout's coordinates: subtract the padding,
				// add the scroll offset, then find the line and the character offset under the
				// point.
				int x = (int) event.getX();
				int y = (int) event.getY();

				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// Only the first span at that offset is examined.
				URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

				if (link.length != 0) {
					String webUrl = "";
					String url = link[0].getURL();
					// These are checked in order, and the first match wins.
					// "https" has to be tested before "http" because every https URL contains
					// "http".
					if (url.contains("https")) {
						// return true and don't do anything!
					}
					else if (url.startsWith("tel:")) {
						// return true and don't do anything!
					}
					else if (url.startsWith("mailto:")) {
						// return true and don't do anything!
					}
					else if (url.contains("http")) {
						Intent intent = new Intent();
						// The span's own URL is not used. The page comes from the
						// CheerleaderPromotion preference, read through the application context,
						// with an empty string when it is unset.
						webUrl = PreferencesUtil.getStringPreference("CheerleaderPromotion", "",
								AppApplication.getInstance());
						intent.setClass(movementContext, WebViewActivity.class);
						intent.putExtra("title", "Cheerleader");
						intent.putExtra("url", webUrl);
						movementContext.startActivity(intent);
					}

					// Returning true for every link, including the https, tel: and mailto: cases
					// that do nothing, stops the default handler from opening them.
					return true;
				}
			}
			return super.onTouchEvent(widget, buffer, event);
		}
	}
}
