/*
 * Binds social feed posts to rows that show a source icon and the post text, with links in the
 * text opening in WebViewActivity inside the app. getView reuses row views through ViewHolder and
 * picks the icon from the post's source. It then sets the text and swaps each URLSpan the view
 * created for a ClickableSpan over the same range. extractUrls finds links with a regular
 * expression separately, without touching any view.
 */
package com.tibco.gse.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.WebViewActivity;
import com.tibco.gse.sports.model.SocialFeed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialFeedAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private static final String SOURCE_TWITTER = "twitter";
	private static final String SOURCE_FACEBOOK = "facebook";
	private ArrayList<SocialFeed> mFeedItemList;
	private Context context;

	public SocialFeedAdapter(Context context,
			ArrayList<SocialFeed> feedItemList) {
		this.mFeedItemList = feedItemList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before any feed data is set.
		return mFeedItemList == null ? 0 : mFeedItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFeedItemList == null ? null : mFeedItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.social_feed_item, parent,
					false);
			holder = new ViewHolder();

			holder.feedIcon = (ImageView) convertView
					.findViewById(R.id.feed_icon);

			holder.feedContent = (TextView) convertView
					.findViewById(R.id.feed_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SocialFeed feedItem = mFeedItemList.get(position);
		// Matching ignores case, so "Twitter" and "TWITTER" both get the Twitter icon; any other
		// source falls back to the tibbr icon.
		if (feedItem.source.equalsIgnoreCase(SOURCE_FACEBOOK)) {
			holder.feedIcon.setImageResource(R.drawable.ic_facebook);
		} else if (feedItem.source.equalsIgnoreCase(SOURCE_TWITTER)) {
			holder.feedIcon.setImageResource(R.drawable.ic_twitter);
		} else {
			holder.feedIcon.setImageResource(R.drawable.ic_tibbr);
		}

		String content = feedItem.content;
		// The view links web addresses (autoLink), so the text it now holds carries URLSpans.
		holder.feedContent.setText(content);
		CharSequence sequence = holder.feedContent.getText();

		// Replace URL spans with spans that open the link in the in-app web view
		if (sequence instanceof Spannable) {
			// Reached only when getText returned a Spannable; otherwise the text stays exactly as
			// set above.
			int end = sequence.length();
			Spannable sp = (Spannable) holder.feedContent.getText();
			final URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// The copy keeps the characters but drops every span, so the original URLSpans no
			// longer fire and only the replacements added below respond to taps.
			SpannableStringBuilder style = new SpannableStringBuilder(sequence);
			style.clearSpans();
			// Each replacement covers exactly the start and end of the link it replaces, read from
			// the original text sp, and passes that link's URL to the web view with a fixed title.
			for (final URLSpan url : urls) {
				ClickableSpan myURLSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent detailIntent = new Intent(context,
								WebViewActivity.class);
						detailIntent.putExtra("title", "Social Detail");
						detailIntent.putExtra("url", url.getURL());
						context.startActivity(detailIntent);
					}
				};
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			holder.feedContent.setText(style);
		}

		return convertView;
	}

	private List<String> extractUrls(String input) {
		List<String> result = null;
		if (TextUtils.isEmpty(input)) {
			return result;
		} else {
			result = new ArrayList<String>();
		}
		String reg = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
		Pattern p = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);
		while (m.find()) {
			result.add(input.substring(m.start(0), m.end(0)));
		}
		return result;
	}

	class ViewHolder {
		ImageView feedIcon;
		TextView feedContent;
	}
}
