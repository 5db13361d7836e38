/*
 * Robolectric tests for the fan wall: reading, refreshing and paging it, posting a message with a
 * photo, attaching a photo from the gallery, replies with like and flag, a fan's own wall, image
 * preview and message links. openWall signs in and waits for the first page. list() and adapter()
 * unwrap the pull-to-refresh view and the header adapter, so indexes count messages rather than
 * list rows, and row() and indexOf() find a message by its id. Intents handed to started screens
 * go through delivered(), a parcel round trip, so the screens get their extras as they would on a
 * device. teamPosts writes a message straight to the wall server on the local port AppStart
 * reports.
 */
package com.tibco.gse.sports.activity;

import static com.tibco.gse.sports.activity.AccountsJobsTest.hosted;
import static com.tibco.gse.sports.activity.AccountsJobsTest.logIn;
import static com.tibco.gse.sports.activity.AccountsJobsTest.type;
import static com.tibco.gse.sports.activity.AccountsJobsTest.wallUser;
import static com.tibco.gse.sports.activity.ArenaStart.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.gestureimageview.GestureImageView;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.util.ImagePreviewFragment;
import com.tibco.tibbr.models.AssetDataModel;
import com.tibco.tibbr.models.MessageDataModel;
import com.tibco.tibbr.models.SubjectDataModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The fan wall, posting, replies, a fan's wall, image preview and message links. */
@RunWith(RobolectricTestRunner.class)
public class WallJobsTest {

	/** Signs in and opens the fan wall from the menu, its first page read. */
	static FanWallActivity openWall(MainActivity main) {
		// The wall needs a signed-in user, so login comes before the menu click on row 0.
		logIn(main);
		main.onItemClick(null, null, 0, 0);
		FanWallActivity wall = (FanWallActivity) hosted(main);
		// The adapter is null until the first page arrives, hence both checks.
		AppStart.waitFor(() -> adapter(list(wall)) != null && adapter(list(wall)).getCount() > 0);
		return wall;
	}

	/** The intent as the started activity gets it on a device: its extras copied through a parcel. */
	static Intent delivered(Intent intent) {
		// The intent is written into a pooled parcel and read back, so its extras are rebuilt from
		// bytes rather than shared with the sender's objects.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The read starts where the write began; without the rewind, createFromParcel would read
		// past the written data.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The list's own adapter, inside the one that adds its header and footer rows. */
	static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// When header or footer views are added, the list wraps its adapter, and positions in the
		// wrapper shift by the header count; the wrapped adapter counts messages from 0.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static ArrayList<MessageDataModel> messages(ListView list) {
		ArrayList<MessageDataModel> messages = new ArrayList<MessageDataModel>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			messages.add((MessageDataModel) adapter(list).getItem(i));
		}
		return messages;
	}

	static int indexOf(ListView list, int messageId) {
		ArrayList<MessageDataModel> messages = messages(list);
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).id == messageId) {
				return i;
			}
		}
		// A missing id fails the test with the message id, instead of returning -1.
		throw new AssertionError("message " + messageId + " not on the wall");
	}

	/** The row the list shows for a message. */
	static View row(ListView list, int messageId) {
		return adapter(list).getView(indexOf(list, messageId), null, list);
	}

	/** A post by the team's desk (wall user 2), straight to the wall server. */
	static void teamPosts(String content) throws Exception {
		// The post goes to the wall server with the team desk's token, as a form body that names
		// the fanwall subject.
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + AppStart.standIns().wall.port()
				+ "/a/messages.json?auth_token=team-token").openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(("params[content]=" + URLEncoder.encode(content, "UTF-8") + "&params[subjects]=fanwall").getBytes("UTF-8"));
		}
		// getResponseCode sends the request and waits for the status, so the message is stored
		// before the test pulls to refresh.
		assertEquals(200, post.getResponseCode());
	}

	static void pullDown(View view) {
		// Drags down at x 50 from y 10 to y 400 over 30 ms. The first move to y 40 starts the
		// pull, and the release past it triggers the refresh.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	@Test
	public void readTheFanWallRefreshAndSeeMore() throws Exception {
		MainActivity main = AppStart.launch();
		FanWallActivity wall = openWall(main);
		ListView list = list(wall);

		ArrayList<MessageDataModel> shown = messages(list);
		// The first page holds 11 messages: the announcement first, then ten in falling sortId
		// order. The loop starts at 2 so the announcement is left out of the order check.
		assertEquals(11, shown.size());
		assertTrue(shown.get(0).isAnnouncement);
		for (int i = 2; i < shown.size(); i++) {
			assertTrue(shown.get(i).sortId < shown.get(i - 1).sortId);
		}

		teamPosts("Practice is open to fans on Saturday.");
		pullDown(wall.findViewById(R.id.listview));
		// The new team post lands at index 1, just below the announcement.
		AppStart.waitFor(() -> messages(list(wall)).get(1).content.startsWith("Practice is open"));

		// Index 10 is the last message of the first page, and the next page must be older than it.
		long oldest = messages(list(wall)).get(10).sortId;
		// the user scrolls to the end of the list: its last message, then past it
		ListView l = list(wall);
		// Starting near the end, each poll scrolls a further 100 pixels until passing the last row
		// loads another page.
		l.setSelection(l.getCount() - 3);
		AppStart.waitFor(() -> {
			l.scrollListBy(100);
			return messages(l).size() > 11;
		});
		assertTrue(messages(list(wall)).get(11).sortId < oldest);
	}

	/** Back while the first page loads stays on the wall. */
	@Test
	public void backWhileTheWallLoadsStaysOnIt() {
		MainActivity main = AppStart.launch();
		logIn(main);
		main.onItemClick(null, null, 0, 0);
		FanWallActivity wall = (FanWallActivity) hosted(main);
		// While the first page loads, the loading container is shown and back is ignored; the page
		// still arrives afterwards.
		assertEquals(View.VISIBLE, wall.findViewById(R.id.loadingContainer).getVisibility());
		wall.onBackPressed();
		assertFalse(wall.isFinishing());
		AppStart.waitFor(() -> adapter(list(wall)) != null && adapter(list(wall)).getCount() > 0);
	}

	@Test
	public void postAMessageWithAPhoto() throws Exception {
		MainActivity main = AppStart.launch();
		FanWallActivity wall = openWall(main);
		wall.findViewById(R.id.comment_fanwall).performClick();
		Intent request = shadowOf(wall).getNextStartedActivity();
		PostToActivity post = Robolectric.buildActivity(PostToActivity.class, request).setup().get();

		type(post, R.id.messageEditTextFromPostView, "My seat for tonight");
		// Storage is mounted first, since the capture writes the photo to external storage.
		AccountsJobsTest.mountStorage();
		post.findViewById(R.id.captureImageButton).performClick();
		AccountsJobsTest.takePhoto(post);
		assertEquals(1, ((Gallery) post.findViewById(R.id.postImageGallery)).getAdapter().getCount());
		post.findViewById(R.id.rightSideButtonFromFanWallActionBar).performClick();
		// The post screen finishes only after the message has been sent.
		AppStart.waitFor(post::isFinishing);

		// The result goes through a parcel as on a device, and the wall inserts the new message at
		// index 1.
		shadowOf(wall).receiveResult(request, Activity.RESULT_OK, delivered(shadowOf(post).getResultIntent()));
		MessageDataModel posted = messages(list(wall)).get(1);
		assertEquals("My seat for tonight", posted.content);
		// The posted message belongs to wall user 1 and carries the one captured image.
		assertEquals(1, posted.userDataModel.id);
		assertEquals(1, posted.assetImageModelList.size());
	}

	/** The media store, answering with the file of a photo picked in the gallery. */
	public static class PickedPhoto extends AccountsJobsTest.MediaScanner {
		/**
		 * Set after registration by the test, before the gallery pick is answered.
		 */
		String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A one-row cursor with the path in the first requested column, whatever the query
			// asks for.
			MatrixCursor row = new MatrixCursor(projection);
			row.addRow(new Object[] { path });
			return row;
		}
	}

	/** A photo picked from the gallery is attached, and the photo in the gallery stays as it was. */
	@Test
	public void attachAPhotoFromTheGallery() throws Exception {
		FanWallActivity wall = openWall(AppStart.launch());
		wall.findViewById(R.id.comment_fanwall).performClick();
		PostToActivity post = Robolectric.buildActivity(PostToActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a photo whose EXIF says to turn it a quarter
		File photo = new File(post.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_0001.jpg");
		// A 64 by 48 JPEG, which then gets an EXIF orientation of 6.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		// The bytes are saved before the pick, so that the compare at the end shows attaching did
		// not rewrite the gallery file.
		byte[] taken = Files.readAllBytes(photo.toPath());
		Uri picked = Uri.parse("content://media/external/images/media/1");
		// Registers PickedPhoto under the media store authority, so the screen's query for the
		// picked URI returns this file's path.
		Robolectric.setupContentProvider(PickedPhoto.class, MediaStore.AUTHORITY).path = photo.getPath();

		post.findViewById(R.id.chooseFromGalleryButton).performClick();
		// The gallery is started for a result, and the picked URI is handed back through that same
		// request.
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		assertEquals(1, ((Gallery) post.findViewById(R.id.postImageGallery)).getAdapter().getCount());
		assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void readRepliesReplyLikeUnlikeAndFlag() throws Exception {
		MainActivity main = AppStart.launch();
		FanWallActivity wall = openWall(main);
		ListView wallList = list(wall);
		// row 1 of the list is the first message after the announcement (row 0 is the list's own header)
		wallList.performItemClick(adapter(wallList).getView(1, null, wallList), 2, 2);
		ReplyListActivity replies = Robolectric.buildActivity(ReplyListActivity.class,
				delivered(shadowOf(wall).getNextStartedActivity())).setup().get();
		ListView list = (ListView) replies.findViewById(R.id.replyListview);
		// Replies already listed; a new reply is appended after them.
		int before = adapter(list).getCount();

		replies.findViewById(R.id.addCommentButton).performClick();
		type(replies, R.id.messageEditTextFromPostReplyView, "Count me in");
		replies.findViewById(R.id.userPostTextviewFromPostReplyView).performClick();
		AppStart.waitFor(() -> adapter(list).getCount() == before + 1);
		MessageDataModel reply = (MessageDataModel) adapter(list).getItem(before);
		assertEquals("Count me in", reply.content);
		// the wall heard of it too
		assertTrue(messages(wallList).get(1).repliesArrayList.contains(reply));

		// The like count view works as a toggle: the first tap likes, the second unlikes, and the
		// offered action flips each time.
		View likes = adapter(list).getView(before, null, list).findViewById(R.id.likeCountTextView);
		likes.performClick();
		AppStart.waitFor(() -> reply.likeCount == 1 && reply.messageActionsList.contains("unlike"));
		likes.performClick();
		AppStart.waitFor(() -> reply.likeCount == 0 && reply.messageActionsList.contains("like"));

		replies.findViewById(R.id.flagPostImageView).performClick();
		// Flagging asks for confirmation first; the positive button sends the flag.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.waitFor(() -> shadowOf(replies).getResultIntent() != null);
		// The result says the message was flagged and carries it in a map under
		// "messageDataModel".
		assertTrue(shadowOf(replies).getResultIntent().getBooleanExtra("isFlagged", false));
		MessageDataModel flagged = (MessageDataModel) ((HashMap<?, ?>) shadowOf(replies).getResultIntent()
				.getSerializableExtra("map")).get("messageDataModel");
		boolean toFlaggedSubject = false;
		// A flagged message must include subject 3 among its subjects.
		for (SubjectDataModel subject : flagged.subjectArrayList) {
			toFlaggedSubject |= subject.subjectId == 3;
		}
		assertTrue(toFlaggedSubject);
	}

	@Test
	public void openAFansWall() throws Exception {
		MainActivity main = AppStart.launch();
		FanWallActivity wall = openWall(main);
		// message 13 is by the seeded fan Sam (wall user 3); his name opens his wall
		row(list(wall), 13).findViewById(R.id.loggedInFromNameFromAssetsMessageView).performClick();
		Intent intent = shadowOf(wall).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("userId", 0));
		UserWallActivity fan = Robolectric.buildActivity(UserWallActivity.class, intent).setup().get();

		// A fan's wall shows at most 10 messages on its first page; for example, 4 posts show 4
		// and 25 show 10.
		int posts = wallUser(3).getInt("posts_count");
		AppStart.waitFor(() -> (posts + " Posts").equals(text(fan, R.id.postCountTextViewFromUserHeaderView_modify))
				&& adapter(list(fan)) != null);
		assertEquals("Sam Okafor", text(fan, R.id.nameTextViewFromUserHeaderView_modify));
		assertEquals(Math.min(10, posts), adapter(list(fan)).getCount());
		for (MessageDataModel message : messages(list(fan))) {
			assertEquals(3, message.userDataModel.id);
		}
	}

	@Test
	public void previewAMessagesImage() throws Exception {
		MainActivity main = AppStart.launch();
		FanWallActivity wall = openWall(main);
		View photoRow = row(list(wall), 13);
		// The row is measured at 720 pixels wide with an unspecified height and then laid out, so
		// the gallery creates its child views.
		photoRow.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
		photoRow.layout(0, 0, 720, photoRow.getMeasuredHeight());
		Gallery gallery = (Gallery) photoRow.findViewById(R.id.imageGalleryFromAssetsMessageView);
		ImageView thumbnail = (ImageView) gallery.getChildAt(0);
		// The thumbnail is fetched asynchronously.
		AppStart.waitFor(() -> thumbnail.getDrawable() != null);
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
				delivered(shadowOf(wall).getNextStartedActivity())).setup().get();

		// The preview should load the asset's original location, not its thumbnail.
		AssetDataModel asset = messages(list(wall)).get(indexOf(list(wall), 13)).assetsList.get(0);
		ViewPager pager = (ViewPager) preview.findViewById(R.id.pagerFromImagePreview);
		// The pager adds its fragments after setup, so the fragment list is null until then.
		AppStart.waitFor(() -> preview.getSupportFragmentManager().getFragments() != null);
		ImagePreviewFragment page = (ImagePreviewFragment) preview.getSupportFragmentManager().getFragments().get(0);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(asset.originalLocation, page.getArguments().getString("url"));
		GestureImageView image = (GestureImageView) ((ViewGroup) page.getView()).getChildAt(0);
		// The full image also loads asynchronously into the gesture view.
		AppStart.waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void openALinkFromAMessage() {
		MainActivity main = AppStart.launch();
		FanWallActivity wall = openWall(main);
		// Message 11 carries a link, shown as the first child of its link container.
		ViewGroup links = (ViewGroup) row(list(wall), 11).findViewById(R.id.linkContainerFromMessageView);
		links.getChildAt(0).performClick();

		Intent browse = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The link opens through ACTION_VIEW with its URL as the data.
		assertEquals("http://tickets.team.example/home-stand", browse.getDataString());
	}
}
