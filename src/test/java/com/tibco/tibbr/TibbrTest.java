package com.tibco.tibbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tibco.tibbr.models.MessageDataModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tibbrserver.TibbrServer;

/** Tibbr against the social wall stand-in on loopback, signed in as the seeded fan (user 1). */
@RunWith(RobolectricTestRunner.class)
public class TibbrTest {

	private TibbrServer server;
	private Tibbr tibbr;

	/** Records one call's callbacks and whether they ran on the main thread. */
	static class Calls implements SDKResultCallBack {
		ResponseResult result;
		SDKError error;
		int always;
		boolean onMain = true;

		@Override
		public void onSuccess(ResponseResult result) {
			this.result = result;
			onMain &= Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public void onError(SDKError error) {
			this.error = error;
			onMain &= Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public void onAlways() {
			always++;
		}
	}

	/** Starts the call, waits for its worker and runs the main looper until onAlways came. */
	private Calls call(Consumer<SDKResultCallBack> start) throws InterruptedException {
		Calls calls = new Calls();
		start.accept(calls);
		for (int i = 0; i < 1000 && calls.always == 0; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, calls.always);
		assertTrue(calls.onMain);
		return calls;
	}

	private ArrayList<MessageDataModel> wall() throws InterruptedException {
		return call(cb -> tibbr.fetchWallMessages(cb)).result.messageDataModelList;
	}

	@Before
	public void setUp() throws Exception {
		server = TibbrServer.start(0);
		Tibbr.init("http", "127.0.0.1:" + server.port());
		tibbr = Tibbr.getInstance(RuntimeEnvironment.getApplication());
		call(cb -> tibbr.getUserByAuthToken("fan-token", cb));
		assertEquals(1, Tibbr.getLoggedInUserId());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void wallReadsNewestFirstAndPagesBySortId() throws Exception {
		ResponseResult first = call(cb -> tibbr.fetchWallMessages(cb)).result;
		assertEquals(10, first.messageDataModelList.size());
		assertEquals(11, first.totalEntries);
		assertEquals(15, first.messageDataModelList.get(0).id);

		long lastSortId = first.messageDataModelList.get(9).sortId;
		ResponseResult next = call(cb -> tibbr.fetchWallMessages(lastSortId, cb)).result;
		assertEquals(2, next.currentPage);
		MessageDataModel oldest = next.messageDataModelList.get(0);
		assertEquals(2, oldest.id);
		assertEquals("Doors open at 6.", oldest.repliesArrayList.get(1).content);
	}

	@Test
	public void postGoesToItsSubjectsWithItsAttachment() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		photo.deleteOnExit();
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		TibbrPost post = new TibbrPost();
		post.setMessageContent("What a win");
		post.setPostToEntries(new ArrayList<String>(Arrays.asList("teamnews")));
		post.setPostToEntries("fanwall");
		post.setAttachmentFilePath(new ArrayList<String>(Arrays.asList(photo.getPath())));

		MessageDataModel posted = call(cb -> tibbr.postMessage(post, cb)).result.messageDataModel;
		assertEquals("What a win", posted.content);
		assertEquals(2, posted.subjectArrayList.size());
		assertEquals("image/png", posted.assetImageModelList.get(0).dataContentType);
		assertEquals(posted.id, wall().get(0).id);
	}

	@Test
	public void replyIsAddedToItsParent() throws Exception {
		TibbrPost reply = new TibbrPost();
		reply.setMessageContent("Agreed");
		reply.setParentId(6);

		assertEquals(6, call(cb -> tibbr.postMessage(reply, cb)).result.messageDataModel.parentId);
		MessageDataModel parent = wall().stream().filter(m -> m.id == 6).findFirst().get();
		assertEquals(1, parent.messageRepliesCount);
		assertEquals("Agreed", parent.repliesArrayList.get(0).content);
	}

	@Test
	public void likeAndUnlikeSwitchTheViewersAction() throws Exception {
		MessageDataModel liked = call(cb -> tibbr.likeMessage(6, cb)).result.messageDataModel;
		assertEquals(1, liked.likeCount);
		assertTrue(liked.messageActionsList.contains("unlike"));
		assertEquals(1, wall().stream().filter(m -> m.id == 6).findFirst().get().likeToList.get(0).id);

		MessageDataModel unliked = call(cb -> tibbr.unlikeMessage(6, cb)).result.messageDataModel;
		assertEquals(0, unliked.likeCount);
		assertTrue(unliked.messageActionsList.contains("like"));
	}

	@Test
	public void flagWithoutSubjectIdFailsThroughTheCallback() throws Exception {
		Calls calls = call(cb -> tibbr.addRecipient(6, null, cb));
		assertEquals(-1, calls.error.getErrorCode());
		assertNull(calls.result);
	}

	@Test
	public void unknownTokenIsRefusedAndKeepsTheSession() throws Exception {
		Calls calls = call(cb -> tibbr.getUserByAuthToken("stolen", cb));
		assertEquals(401, calls.error.getErrorCode());
		assertEquals("fan-token", Tibbr.getAuthToken());
	}

	@Test
	public void profileUpdateRefreshesTheSessionBeforeOnSuccess() throws Exception {
		TibbrProfile profile = new TibbrProfile();
		profile.setFirstName("Patricia");
		final String[] seen = new String[1];
		Calls calls = call(cb -> tibbr.updateProfileInfo(profile, new SDKResultCallBack() {
			@Override
			public void onSuccess(ResponseResult result) {
				seen[0] = Tibbr.getLoggedInUserFirstName() + " " + Tibbr.getLoggedInUserLastName();
				cb.onSuccess(result);
			}

			@Override
			public void onError(SDKError error) {
				cb.onError(error);
			}

			@Override
			public void onAlways() {
				cb.onAlways();
			}
		}));
		assertEquals(200, calls.result.statusCode);
		assertEquals("Patricia Rivera", seen[0]);
	}
}
