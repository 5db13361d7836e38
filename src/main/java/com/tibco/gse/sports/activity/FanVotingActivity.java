/*
 * Loads a fan poll from a server, shows its question and options as horizontal bars sized by each
 * option's share of votes, and submits the option a user taps. onCreate binds the views, attaches
 * VotingEntityAdapter and runs votingGetTask, whose onPostExecute fills currVote and
 * arrVoteOption, the fields the adapter reads. A tap records preSelectPosition on the adapter,
 * then VotingSubmitTask posts the choice and replaces currVote and arrVoteOption with the returned
 * poll. Both tasks write arrVote on a background thread and the shared fields on the UI thread.
 * When the first fetch yields no poll or no options, voting_coming_soon_view is shown instead.
 */
package com.tibco.gse.sports.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.VoteEntity;
import com.tibco.gse.sports.parser.FanVotingParser;
import com.tibco.gse.sports.service.InteractionEventSender;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;

import java.util.ArrayList;

public class FanVotingActivity extends BaseActivity {
	private static final String TAG = "FanVotingActivity";

	/**
	 * Fetch and submit post to the same address and differ only in their body: the fetch sends
	 * just the token, while the submit also sends questionid and selectedid.
	 */
	private static final String get_voting_url = "https://app.team.example/team/votesfeed/votes";
	private static final String submit_voting_url = "https://app.team.example/team/votesfeed/votes";

	private ImageView ivHeadPortrait = null;
	private TextView tvQuestion = null;
	private ListView lvVotingOption = null;

	/**
	 * Written by both tasks in doInBackground; only its first entry is ever used.
	 */
	private ArrayList<VoteEntity> arrVote = null;
	private VoteEntity currVote = null;
	/**
	 * Backing data for the adapter; it stays null until the first fetch succeeds, so the list
	 * shows zero rows until then.
	 */
	private ArrayList<VoteEntity.VoteOptionEntity> arrVoteOption = null;

	private VotingEntityAdapter adapter = null;

	AdapterView.OnItemClickListener fanVotingListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The footer row sits at position arrVoteOption.size(), so this bounds check also
			// ignores taps on the footer.
			if (arrVoteOption != null && 0 <= position && position < arrVoteOption.size()) {
				// The tapped row is recolored at once, before the submit returns.
				adapter.preSelectPosition = position;
				adapter.notifyDataSetChanged();

				// submit voting service call
				VoteEntity.VoteOptionEntity entity = arrVoteOption.get(position);
				String token = PreferencesUtil.getAccessToken(FanVotingActivity.this);
				// Builds the body by string concatenation; for example token abc, question 7 and
				// option 3 give {'token':'abc','questionid':'7','selectedid':'3'}.
				String params = "{'token':'" + token + "','questionid':'" + currVote.id + "','selectedid':'"
						+ entity.id + "'}";
				// A new task is created on each tap because an AsyncTask instance can execute only
				// once.
				VotingSubmitTask task = new VotingSubmitTask();
				task.execute(params);
				InteractionEventSender.getInstance().sendEventToServer("fzvoting");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("Fan Voting");
		setMenuIconVisibility(false);

		ivHeadPortrait = (ImageView) findViewById(R.id.head_portrait_imageview);
		tvQuestion = (TextView) findViewById(R.id.question_textview);
		lvVotingOption = (ListView) findViewById(R.id.fan_voting_listview);

		// add footer for the ListView
		lvVotingOption.addFooterView(LayoutInflater.from(this).inflate(R.layout.list_footer, null));
		lvVotingOption.setDivider(null);
		lvVotingOption.setOnItemClickListener(fanVotingListItemClickListener);
		adapter = new VotingEntityAdapter(this);
		// The adapter is attached before the fetch starts, so getCount returns 0 until
		// onPostExecute notifies it.
		lvVotingOption.setAdapter(adapter);

		// get voting service call
		votingGetTask.execute();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fan_voting;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	public class VotingEntityAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		/**
		 * Set only by the click listener and not reset when a submit replaces the options, so the
		 * same index stays highlighted.
		 */
		public int preSelectPosition = -1; // preSelectPosition == -1, means
												// no selection is currently
												// made yet.

		public VotingEntityAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrVoteOption == null ? 0 : arrVoteOption.size();
		}

		@Override
		public Object getItem(int position) {
			return arrVoteOption == null ? null : arrVoteOption.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.fan_voting_option_item, null);
				holder = new ViewHolder();
				holder.container = convertView.findViewById(R.id.voting_option_container);
				holder.ivOptionNormal = (ImageView) convertView.findViewById(R.id.option_normal_imageview);
				holder.ivOptionHightlighted = (ImageView) convertView
						.findViewById(R.id.option_highlighted_imageview);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.voting_title);
				holder.tvVoteNumber = (TextView) convertView.findViewById(R.id.voting_number);
				holder.tvVoteNumber
						.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);// set
																				// gravity
																				// to
																				// right
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Safe to index because the list only requests positions below getCount.
			VoteEntity.VoteOptionEntity entity = arrVoteOption.get(position);

			int _20dip = CommonUtil.dip2px(FanVotingActivity.this, 20);
			// Bars may span the screen width less a 20 dip margin on each side.
			int _title_text_width = FanVotingActivity.this.getWindowManager().getDefaultDisplay().getWidth()
					- _20dip * 2;

			// Bar height is 40 dip converted to pixels; the highlight strip below uses half of it.
			int _45dip = CommonUtil.dip2px(FanVotingActivity.this, 40);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
			// bar width is proportional to this option's share of all votes
			holder.ivOptionNormal
					.setLayoutParams(new RelativeLayout.LayoutParams(
							(int) (((float) entity.votes / currVote.totalVoteNumber) * _title_text_width),
							_45dip));
			// The bar width above is votes divided by totalVoteNumber times the available width;
			// for example, 30 of 120 votes on 960 px gives 0.25 × 960 = 240 px. The highlight
			// strip copies that width at half the height.
			holder.ivOptionHightlighted.setLayoutParams(new RelativeLayout.LayoutParams(
					holder.ivOptionNormal.getLayoutParams().width, _45dip / 2));

			holder.tvTitle.setText(entity.label);
			holder.tvVoteNumber.setText("" + entity.votes);

			// Both branches set colors because convertView is recycled and may still carry the
			// selected row's colors. The selected row gets lighter grays, while the others get
			// darker ones.
			if (0 <= preSelectPosition && preSelectPosition < arrVoteOption.size()
					&& preSelectPosition == position) {
				View curr = convertView;
				ImageView ivNormal = (ImageView) curr.findViewById(R.id.option_normal_imageview);
				ImageView ivHightlighted = (ImageView) curr.findViewById(R.id.option_highlighted_imageview);
				ivNormal.setBackgroundColor(0xFF949492);// set color
				ivHightlighted.setBackgroundColor(0xFFA9A9A7);// set color
			} else {
				View curr = convertView;
				ImageView ivNormal = (ImageView) curr.findViewById(R.id.option_normal_imageview);
				ImageView ivHightlighted = (ImageView) curr.findViewById(R.id.option_highlighted_imageview);
				ivNormal.setBackgroundColor(0xFF333333);// set color
				ivHightlighted.setBackgroundColor(0xFF787878);// set color
			}
			return convertView;
		}

		private class ViewHolder {
			View container = null;
			ImageView ivOptionNormal = null;
			ImageView ivOptionHightlighted = null;
			TextView tvTitle = null;
			TextView tvVoteNumber = null;
		}
	}

	/**
	 * Created with the activity and executed once from onCreate.
	 */
	AsyncTask<Void, Void, VoteEntity> votingGetTask = new AsyncTask<Void, Void, VoteEntity>() {

		ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown on the UI thread and dismissed on every path of onPostExecute.
			dialog = new ProgressDialog(FanVotingActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected VoteEntity doInBackground(Void... params) {
			String token = PreferencesUtil.getAccessToken(FanVotingActivity.this);
			String sendString = "{'token':'" + token + "'}";
			final String entity = HttpUtil.postWithString(get_voting_url, sendString);
			FanVotingParser parser = new FanVotingParser();
			// The parsed list is kept in arrVote, but only its first poll is returned and shown.
			arrVote = parser.getFanVoting(entity);
			VoteEntity result = null;
			if (arrVote.size() > 0) {
				result = arrVote.get(0);
			}
			return result;
		}

		@Override
		protected void onPostExecute(VoteEntity result) {
			super.onPostExecute(result);
			// No poll: the coming-soon view replaces the empty list, and the dialog must be
			// dismissed before the early return.
			if (null == result) {
				findViewById(R.id.voting_coming_soon_view).setVisibility(View.VISIBLE);
				dialog.dismiss();
				return;
			}
			currVote = result;
			tvQuestion.setText(currVote.title);
			arrVoteOption = currVote.options;
			// A poll without options is treated like no poll at all.
			if (null != arrVoteOption && arrVoteOption.size() > 0) {
				adapter.notifyDataSetChanged();
			} else {
				findViewById(R.id.voting_coming_soon_view).setVisibility(View.VISIBLE);
			}
			dialog.dismiss();
		}
	};

	/**
	 * Internal class to submit a voting and get a result of the voting.
	 * 
	 */
	class VotingSubmitTask extends AsyncTask<String, Void, VoteEntity> {
		ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(FanVotingActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setMessage("Submitting...");
			dialog.show();
		}

		@Override
		protected VoteEntity doInBackground(String... params) {
			// params[0] is the body built by the click listener, carrying the token, question id
			// and selected option id.
			final String entity = HttpUtil.postWithString(submit_voting_url, params[0]);
			FanVotingParser parser = new FanVotingParser();
			arrVote = parser.getFanVoting(entity);
			VoteEntity result = null;
			if (arrVote.size() > 0) {
				result = arrVote.get(0);
			}
			return result;
		}

		@Override
		protected void onPostExecute(VoteEntity result) {
			super.onPostExecute(result);
			// A failed or empty submit leaves the previous poll and highlight in place, with no
			// coming-soon view.
			if (null == result) {
				dialog.dismiss();
				return;
			}
			currVote = result;
			// The returned poll replaces the options, so the counts and bar widths redraw with the
			// updated totals.
			arrVoteOption = currVote.options;
			if (null != arrVoteOption && arrVoteOption.size() > 0) {
				adapter.notifyDataSetChanged();
			}
			dialog.dismiss();
		}
	}
}
