/*
 * Shows the roster handed over by PlayerActivity as a stack of flippable player cards, built on
 * CardsActivity's mContainer, mInflater and card counters. loadData takes the players extra,
 * reverses it, maps the tapped index onto the reversed order and calls setupView. createCards,
 * getCardView and setFrontView fill a card's front with photo, name, position and number.
 * handleFlipBack fills the back of the topmost card with details and career stats. Front fills and
 * back flips each log an analytics action keyed by the player's pid.
 */
package com.tibco.gse.sports.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Player;
import com.tibco.gse.sports.view.PlayerCareerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PlayerCardActivity extends CardsActivity {
	private ArrayList<Player> mDataList;

	@Override
	protected void createCards(int i, FrameLayout.LayoutParams layoutParams) {
		FrameLayout card = (FrameLayout) mInflater.inflate(
				R.layout.card_player, null);
		card.setLayoutParams(layoutParams);
		// A negative index asks for a blank slot. The card is still added, so the stack keeps its
		// size, but it is made invisible.
		if (i >= 0) {
			Player player = mDataList.get(i);
			ImageView iv = (ImageView) card.findViewById(R.id.img_front);
			TextView tvFrontName = (TextView) card
					.findViewById(R.id.tag_front_name);
			TextView tvFrontPst = (TextView) card
					.findViewById(R.id.tag_front_pos);
			TextView tvFrontNum = (TextView) card.findViewById(R.id.tag_number);
			ImageLoader.loadImage(player.frontImage, iv,
					R.drawable.player_front_generic);
			tvFrontName.setText(
					(player.firstName + " " + player.lastName).toUpperCase(Locale.ENGLISH));
			tvFrontPst.setText(player.position);
			tvFrontNum.setText("#" + player.number);
			mContainer.addView(card);
		} else {
			mContainer.addView(card);
			card.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("Players");
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(
						getClass().getSimpleName()));
	}

	@Override
	protected void loadData() {
		// Reversing puts the list in the order the card stack uses, so the index tapped in
		// PlayerActivity is converted below.
		mDataList = getIntent().getParcelableArrayListExtra("players");
		Collections.reverse(mDataList);
		if (mDataList == null || mDataList.size() == 0) {
			return;
		}
		mCurrentCardId = getIntent().getExtras().getInt("currentId");
		mCardsCount = mDataList.size();
		// For a tapped position p among n players, p - (n - 1) is zero or negative, and the sign
		// flip below gives n - 1 - p, that player's index in the reversed list. With n = 5 and p =
		// 1, 1 - 4 = -3 becomes 3, and reversed index 3 holds what was index 1.
		mCurrentCardId = mCurrentCardId - (mCardsCount - 1);
		if (mCurrentCardId <= 0) {
			mCurrentCardId = -mCurrentCardId;
		}

		setupView();
	}

	@Override
	protected FrameLayout getCardView() {
		FrameLayout fl = (FrameLayout) mInflater.inflate(R.layout.card_player,
				null);
		// Builds the card four places before the current one in the reversed list. Near the start
		// of the list there is no such card, so an invisible one is returned instead.
		if (mCurrentCardId - 4 >= 0) {
			Player player = mDataList.get(mCurrentCardId - 4);
			ImageView iv = (ImageView) fl.findViewById(R.id.img_front);
			TextView tvFrontName = (TextView) fl
					.findViewById(R.id.tag_front_name);
			TextView tvFrontPst = (TextView) fl
					.findViewById(R.id.tag_front_pos);
			TextView tvFrontNum = (TextView) fl.findViewById(R.id.tag_number);
			ImageLoader.loadImage(player.frontImage, iv,
					R.drawable.player_front_generic);
			tvFrontName.setText(
					(player.firstName + " " + player.lastName).toUpperCase(Locale.ENGLISH));
			tvFrontPst.setText(player.position);
			tvFrontNum.setText("#" + player.number);
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_playercard_card-flip_", player.pid);
		} else {
			fl.setVisibility(View.INVISIBLE);
		}
		return fl;
	}

	@Override
	protected void handleFlipBack() {
		Player tPlayer = mDataList.get(mCurrentCardId);
		// The last child of the FrameLayout container is drawn on top, so it is the card being
		// flipped.
		int count = mContainer.getChildCount();
		View fl = mContainer.getChildAt(count - 1);
		ImageView iv = (ImageView) fl.findViewById(R.id.img_back);
		ImageLoader.loadImage(tPlayer.backImage, iv,
				R.drawable.player_back_generic);
		TextView tvBackNum = (TextView) fl.findViewById(R.id.tag_back_num);
		// A number of 0 shows as blank on the back, while the front still shows #0.
		tvBackNum.setText(tPlayer.number == 0 ? "" : String
				.valueOf(tPlayer.number));
		TextView tvBackName = (TextView) fl.findViewById(R.id.tag_name);
		tvBackName.setText(tPlayer.firstName.toUpperCase() + "  "
				+ tPlayer.lastName.toUpperCase(Locale.ENGLISH));
		TextView tvBackPos = (TextView) fl.findViewById(R.id.tag_back_pos);
		tvBackPos.setText(tPlayer.position);
		TextView tvBackBod = (TextView) fl.findViewById(R.id.tag_back_dob);
		tvBackBod.setText(tPlayer.dob);
		TextView tvBackHeight = (TextView) fl.findViewById(R.id.tag_back_height);
		tvBackHeight.setText(String.valueOf(tPlayer.height));
		TextView tvBackWeight = (TextView) fl.findViewById(R.id.tag_back_weight);
		tvBackWeight.setText(String.valueOf(tPlayer.weight));
		TextView tvBackPro = (TextView) fl.findViewById(R.id.tag_back_pro);
		tvBackPro.setText(String.valueOf(tPlayer.years));
		AnalyticUtil.getInstance().addAnalyticActionItem(
				"kings_player_showcard-clk_playercard", tPlayer.pid);
		PlayerCareerView careerView = (PlayerCareerView) fl
				.findViewById(R.id.view_player_career);
		// The activity itself receives touches on the career view and on the area below it.
		fl.findViewById(R.id.below_player_career).setOnTouchListener(this);
		careerView.setOnTouchListener(this);
		careerView.setCareerStats(tPlayer.careerStats);
	}

	@Override
	protected void setFrontView(View v, int position) {
		Player player = mDataList.get(position);
		ImageView iv = (ImageView) v.findViewById(R.id.img_front);
		TextView tvFrontName = (TextView) v.findViewById(R.id.tag_front_name);
		TextView tvFrontPst = (TextView) v.findViewById(R.id.tag_front_pos);
		TextView tvFrontNum = (TextView) v.findViewById(R.id.tag_number);
		ImageLoader.loadImage(player.frontImage, iv,
				R.drawable.player_front_generic);
		tvFrontName.setText(
				(player.firstName + " " + player.lastName).toUpperCase());
		tvFrontPst.setText(player.position);
		tvFrontNum.setText("#" + player.number);
		// add analytics action item
		AnalyticUtil.getInstance().addAnalyticActionItem(
				"kings_playercard_card-flip_", player.pid);

	}

}
