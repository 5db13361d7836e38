/*
 * Shows a flippable deck of coach cards built from the list CoachActivity passes under "coaches".
 * loadData reverses that list and mirrors the tapped position into it before calling the inherited
 * setupView. The card overrides fill the front faces with name and front image, and the back face
 * with title, college and a learn-more link. All of them read the reversed mDataList through
 * mCurrentCardId. CustomLinkMovementMethod catches taps on links in a TextView and sends plain
 * http links to WebViewActivity with a URL held in preferences.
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
import com.tibco.gse.sports.model.Coach;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class CoachCardActivity extends CardsActivity {

	/**
	 * Replaced in loadData by the intent's list and kept reversed, so index 0 is the last coach
	 * CoachActivity listed.
	 */
	private ArrayList<Coach> mDataList = new ArrayList<>();

	/**
	 * Inflates one coach card with the given layout params and always adds it to mContainer. A
	 * negative id adds an empty invisible card, and a non-negative id must index mDataList.
	 */
	@Override
	protected void createCards(int id, FrameLayout.LayoutParams layoutParams) {
		FrameLayout localFrameLayout = (FrameLayout) mInflater.inflate(R.layout.card_coaches, null);
		localFrameLayout.setLayoutParams(layoutParams);

		if (id >= 0) {
			Coach bean = mDataList.get(id);
			ImageView localImageView = (ImageView) localFrameLayout.findViewById(R.id.img_front);
			ImageLoader.loadImage(bean.frontImage, localImageView, R.drawable.coach_front_generic);
			TextView coachName = (TextView) localFrameLayout.findViewById(R.id.tv_coach_name);
			// First and last name are joined before upper-casing, and the English locale keeps the
			// result the same on every device.
			coachName.setText((bean.firstName + " " + bean.lastName).toUpperCase(Locale.ENGLISH));
			mContainer.addView(localFrameLayout);
		}
		else {
			mContainer.addView(localFrameLayout);
			localFrameLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void loadData() {
		mDataList = getIntent().getParcelableArrayListExtra("coaches");
		Collections.reverse(mDataList);
		if (null != mDataList && 0 != mDataList.size()) {
			// currentId is the row tapped in CoachActivity, counted in the list's order before the
			// reverse.
			mCurrentCardId = getIntent().getExtras().getInt("currentId");
			mCardsCount = mDataList.size();
			// The list was reversed, so mirror the selected position
			int tmpLocation = mCurrentCardId - (mCardsCount - 1);
			// For 3 coaches and currentId 0: 0 - 2 = -2, negated to 2, the reversed slot of the
			// first listed coach. Any currentId from 0 to count-1 gives zero or less here.
			if (tmpLocation <= 0) {
				tmpLocation = -tmpLocation;
			}
			mCurrentCardId = tmpLocation;
			// Reached only when at least one coach was passed.
			setupView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("Coaches");
	}

	/**
	 * Builds a card for the entry four positions below mCurrentCardId, without layout params and
	 * without adding it to mContainer. When that index is negative the card comes back invisible
	 * and no analytic event is sent.
	 */
	@Override
	protected FrameLayout getCardView() {
		FrameLayout localFrameLayout = (FrameLayout) mInflater.inflate(R.layout.card_coaches, null);
		if (mCurrentCardId - 4 >= 0) {
			Coach bean = mDataList.get(mCurrentCardId - 4);
			ImageView localImageView = (ImageView) localFrameLayout.findViewById(R.id.img_front);
			ImageLoader.loadImage(bean.frontImage, localImageView, R.drawable.coach_front_generic);
			TextView coachName = (TextView) localFrameLayout.findViewById(R.id.tv_coach_name);
			coachName.setText((bean.firstName + " " + bean.lastName).toUpperCase(Locale.ENGLISH));
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_coachcard_card-flip_", bean.personId);
		}
		else {
			localFrameLayout.setVisibility(View.INVISIBLE);
		}

		return localFrameLayout;
	}

	/**
	 * Fills the back face of the last child of mContainer, the one drawn on top, for the coach at
	 * mCurrentCardId, using the named fields property_title, property_college and property_url.
	 */
	@Override
	protected void handleFlipBack() {
		final Coach bean = mDataList.get(mCurrentCardId);
		int count = mContainer.getChildCount();
		View target = mContainer.getChildAt(count - 1);
		ImageView localImageView0 = (ImageView) target.findViewById(R.id.img_back);
		ImageLoader.loadImage(bean.backImage, localImageView0, R.drawable.coach_back_generic);
		((TextView) target.findViewById(R.id.tag_back_name)).setText((bean.firstName + " " + bean.lastName));
		((TextView) target.findViewById(R.id.tag_title)).setText("TITLE: " + bean.property_title);
		((TextView) target.findViewById(R.id.tag_college)).setText("COLLEGE: " + bean.property_college);
		// bean is captured, so the tap opens this coach's page even if mCurrentCardId has moved
		// on.
		target.findViewById(R.id.tag_learn_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CoachCardActivity.this, WebViewActivity.class);
				intent.putExtra("title", bean.firstName + " " + bean.lastName);
				intent.putExtra("url", bean.property_url);
				startActivity(intent);
			}
		});
		String webUrl = PreferencesUtil.getStringPreference("CheerleaderPromotion", "", this);
		String.format("Pre-Order the 2013-2014<br/>Cheerleader Swimsuit Calendar!<br/>%s", webUrl);
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_coach_showcard-clk_coachcard", bean.personId);
	}

	@Override
	protected void setFrontView(View v, int id) {
		Coach bean = mDataList.get(id);
		ImageView localImageView = (ImageView) v.findViewById(R.id.img_front);
		ImageLoader.loadImage(bean.frontImage, localImageView, R.drawable.coach_front_generic);
		TextView coachName = (TextView) v.findViewById(R.id.tv_coach_name);
		coachName.setText((bean.firstName + " " + bean.lastName).toUpperCase(Locale.ENGLISH));
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_coachcard_card-flip_", bean.personId);
	}

	/**
	 * Replaces what happens when a touch is released on a URLSpan. Non-release events, and
	 * releases that don't land on a link, fall through to LinkMovementMethod.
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
				// Converts the touch point to text-layout coordinates by removing padding and
				// adding scroll, then finds the character offset under it.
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
					// Checks in order, first match wins. "https" comes before "http" since every
					// https URL also contains "http".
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
						// The target page comes from the CheerleaderPromotion preference, not from
						// the span, and is an empty string when the preference is unset.
						webUrl = PreferencesUtil.getStringPreference("CheerleaderPromotion", "",
								AppApplication.getInstance());
						intent.setClass(movementContext, WebViewActivity.class);
						intent.putExtra("title", "Cheerleader");
						intent.putExtra("url", webUrl);
						movementContext.startActivity(intent);
					}

					// Returning true for every link, including the https, tel: and mailto: cases
					// that do nothing, keeps the default handler from opening them.
					return true;
				}
			}
			return super.onTouchEvent(widget, buffer, event);
		}
	}
}
