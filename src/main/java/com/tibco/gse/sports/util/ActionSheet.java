/*
 * Builder.show packs the titles and the outside-touch flag into the fragment's arguments, then
 * adds the fragment with no container. onCreateView builds the sheet and attaches it straight to
 * the window's decor view, so it covers the whole window. onDestroyView takes it off again and
 * sends onDismiss. Clicks go through onClick, which records whether the click was a cancel and
 * then removes the fragment.
 */
package com.tibco.gse.sports.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tibco.gse.sports.R;

/**
 * A sheet of buttons over the bottom of the screen, above a dimmed backdrop: the option buttons
 * and, below them, the cancel button. The buttons take their look from the activity's theme,
 * which callers set just before showing the sheet. The listener hears which option was chosen
 * (its index among the option titles) and then that the sheet went away, cancelled or not.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	private static final String TAG = "actionSheet";

	private ActionSheetListener mListener;
	private View mView;
	private ViewGroup mGroup;
	/**
	 * Starts true so that the first show goes through; show and dismiss each flip it, so a second
	 * show or a second dismiss in a row does nothing.
	 */
	private boolean mDismissed = true;
	/**
	 * Stays true unless an option button is clicked, so a dismiss by the backdrop or by a direct
	 * dismiss call reports a cancel.
	 */
	private boolean mIsCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		manager.beginTransaction().add(this, tag).commit();
	}

	public void dismiss() {
		if (mDismissed || getFragmentManager() == null) {
			return;
		}
		mDismissed = true;
		// Allowing state loss lets a dismiss still go through after the activity has saved its
		// state.
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	public void setActionSheetListener(ActionSheetListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set here as well, so a sheet created without going through show still counts as showing
		// and can be dismissed.
		mDismissed = false;
		mView = createView();
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		mGroup.addView(mView);
		// The base Fragment returns null here, so the fragment has no view of its own; the sheet
		// lives only in the decor view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		mGroup.removeView(mView);
		if (mListener != null) {
			mListener.onDismiss(this, mIsCancel);
		}
		super.onDestroyView();
	}

	private View createView() {
		Context context = getActivity();
		Bundle args = getArguments();
		FrameLayout root = new FrameLayout(context);
		root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		View backdrop = new View(context);
		backdrop.setBackgroundColor(getResources().getColor(R.color.action_sheet_backdrop));
		backdrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read from the arguments at click time; when it is false, taps on the
				// backdrop are swallowed and the sheet stays.
				if (getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
					dismiss();
				}
			}
		});
		root.addView(backdrop, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.action_sheet_padding);
		panel.setPadding(padding, padding, padding, padding);
		// A clickable panel consumes taps on its padding, so they never reach the backdrop behind
		// it and never dismiss the sheet.
		panel.setClickable(true);
		root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		String[] titles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
		for (int i = 0; titles != null && i < titles.length; i++) {
			Button button = new Button(context);
			button.setText(titles[i]);
			// The tag holds the option's index among the titles; onClick hands it to the listener,
			// so the second title reports 1.
			button.setTag(i);
			button.setOnClickListener(this);
			panel.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		Button cancel = new Button(context);
		cancel.setText(args.getString(ARG_CANCEL_BUTTON_TITLE));
		cancel.setTypeface(Typeface.DEFAULT_BOLD);
		cancel.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = padding;
		panel.addView(cancel, lp);
		return root;
	}

	@Override
	public void onClick(View v) {
		// Option buttons carry their index as tag; the cancel button has none.
		Integer index = (Integer) v.getTag();
		mIsCancel = index == null;
		// dismiss only commits the removal; onDismiss follows later, when onDestroyView runs.
		dismiss();
		if (index != null && mListener != null) {
			mListener.onOtherButtonClick(this, index);
		}
	}

	public static class Builder {

		private final Context mContext;
		private final FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			// Passing the arguments through instantiate keeps the titles and the flag in the
			// fragment's arguments, where createView and the backdrop read them.
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(), args);
			actionSheet.setActionSheetListener(mListener);
			actionSheet.show(mFragmentManager, TAG);
			return actionSheet;
		}
	}
}
