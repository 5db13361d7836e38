/*
 * Drives the account screens end to end against the loopback backend and wall server that AppStart
 * sets up. Each test launches the app, opens the login screen through menu row 9, and clicks
 * through login, social sign-in, registration, password reset or profile editing. Helpers build
 * each started activity from the intent the previous one recorded. AppStart.waitFor polls until
 * background calls have stored the token, e-mail and wall session in PreferencesUtil and the Tibbr
 * client. Results are checked both on screen and in the wall server's own record, read with
 * wallUser.
 */
package com.tibco.gse.sports.activity;

import static com.tibco.gse.sports.activity.ArenaStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.tibbr.Tibbr;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in, social sign-in, register, reset a password, the profile and its editing. */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest {

	/**
	 * This account is known to both the backend and the wall server, and the login tests show it
	 * as wall user 1.
	 */
	static final String FAN = "fan@example.com", FAN_PASSWORD = "purple";

	/**
	 * This is the activity MainActivity's LocalActivityManager shows now; tests check its class to
	 * see which screen the app moved to.
	 */
	static Activity hosted(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Menu row 9 without a stored e-mail: the standalone login screen. */
	static LoginActivity openLogin(MainActivity main) {
		// The click only records a start intent, so the login activity is then built by hand from
		// that recorded intent.
		main.onItemClick(null, null, 9, 9);
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The e-mail login path, then the wall session: the app ends on the hosted profile. */
	static void logIn(MainActivity main) {
		LoginActivity login = openLogin(main);
		type(login, R.id.email_add, FAN);
		type(login, R.id.user_pass, FAN_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// Login counts as done only when the login screen has finished, the profile is hosted, and
		// the preferences' token and first name match the wall client's session. Comparing both
		// sides waits out the second, wall sign-in step, not just the backend's reply.
		AppStart.waitFor(() -> login.isFinishing() && hosted(main) instanceof ProfileActivity
				&& PreferencesUtil.getAccessToken(main).equals(Tibbr.getAuthToken())
				&& PreferencesUtil.getFirstName(main).equals(Tibbr.getLoggedInUserFirstName()));
	}

	/** A wall user as the wall server has it now. */
	static JSONObject wallUser(int id) throws Exception {
		// Reads directly from the wall server on its loopback port, bypassing the app, with the
		// token carried in the query string.
		URL url = new URL("http://127.0.0.1:" + AppStart.standIns().wall.port() + "/a/users/" + id
				+ ".json?auth_token=fan-token");
		try (InputStream in = url.openStream()) {
			// The \A delimiter makes the Scanner return the whole body as one token, which is then
			// parsed as a single JSON object.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	@Test
	public void logInWithEmailAndPassword() throws Exception {
		MainActivity main = AppStart.launch();
		logIn(main);

		assertFalse(PreferencesUtil.getAccessToken(main).isEmpty());
		assertEquals(FAN, PreferencesUtil.getEmailAddress(main));
		// the backend's token opened the wall session of the same person
		assertEquals(1, Tibbr.getLoggedInUserId());
		// The wall user id is kept twice: as a number in the client's session and as a string in
		// the preferences.
		assertEquals("1", PreferencesUtil.getTibbrUserId(main));
		assertEquals(wallUser(1).getString("first_name"), PreferencesUtil.getFirstName(main));
	}

	@Test
	public void loginRefusesEmptyFieldsBadAddressesAndWrongPasswords() {
		MainActivity main = AppStart.launch();
		LoginActivity login = openLogin(main);
		View button = login.findViewById(R.id.btn_login);

		// Each click checks one rule, in order: empty e-mail, then empty password, then a
		// malformed address. These three texts are set during the click itself, so they are read
		// without waiting.
		button.performClick();
		assertEquals("Email should not be empty.", text(login, R.id.login_status));
		type(login, R.id.email_add, FAN);
		button.performClick();
		assertEquals("Please input your password", text(login, R.id.login_status));
		type(login, R.id.email_add, "fan.example.com");
		type(login, R.id.user_pass, FAN_PASSWORD);
		button.performClick();
		assertEquals(login.getString(R.string.login_failure), text(login, R.id.login_status));

		type(login, R.id.email_add, FAN);
		type(login, R.id.user_pass, "wrong");
		button.performClick();
		// A wrong password needs the backend's answer, so the test waits for its toast. It then
		// checks the status line, that no token was stored, and that the login screen stayed open.
		AppStart.waitFor(() -> "Wrong email or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Wrong email or password.", text(login, R.id.login_status));
		assertTrue(PreferencesUtil.getAccessToken(main).isEmpty());
		assertFalse(login.isFinishing());
	}

	@Test
	public void signInWithFacebookOpensTheProfileOfItsAccount() {
		MainActivity main = AppStart.launch();
		LoginActivity login = openLogin(main);
		login.findViewById(R.id.facebook_exp).performClick();
		// Social sign-in ends like e-mail login: the screen finishes and the profile is hosted,
		// with the same token in the preferences and in the wall client.
		AppStart.waitFor(() -> login.isFinishing() && hosted(main) instanceof ProfileActivity
				&& PreferencesUtil.getAccessToken(main).equals(Tibbr.getAuthToken()));
		String email = PreferencesUtil.getEmailAddress(main);
		// Only the domain of the stored address is fixed, so only its ending is checked; the full
		// address is kept for the comparisons below.
		assertTrue(email, email.endsWith("@social.example"));
		ProfileActivity profile = (ProfileActivity) hosted(main);
		// The profile fills its fields asynchronously, so the e-mail text is awaited before the
		// name is compared.
		AppStart.waitFor(() -> email.equals(text(profile, R.id.profile_email)));
		assertEquals(PreferencesUtil.getFirstName(main) + " " + PreferencesUtil.getLastName(main),
				text(profile, R.id.profile_username));

		ListView menu = (ListView) main.findViewById(R.id.slide_menu_list);
		// The menu's row 9 is built fresh from its adapter, so its label reflects the signed-in
		// state.
		View row = menu.getAdapter().getView(9, null, menu);
		assertEquals("FAN", ((TextView) row.findViewById(R.id.tag_menu_text)).getText().toString());

		// signed out, the button signs in with the same key again: the same account
		profile.findViewById(R.id.profile_logout).performClick();
		// Logout goes through a confirmation dialog; the cleared e-mail preference shows the
		// sign-out has finished.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		AppStart.waitFor(() -> PreferencesUtil.getEmailAddress(main).isEmpty());
		LoginActivity again = openLogin(main);
		// A second social sign-in that lands on the same stored address shows it reopened the
		// earlier account.
		again.findViewById(R.id.btn_login_facebook).performClick();
		AppStart.waitFor(again::isFinishing);
		assertEquals(email, PreferencesUtil.getEmailAddress(main));
	}

	@Test
	public void registerAnAccountThenGoHome() {
		MainActivity main = AppStart.launch();
		LoginActivity login = openLogin(main);
		login.findViewById(R.id.btn_join_radernation).performClick();
		// Registration is started for a result, so the request intent is kept to hand the result
		// back to login later.
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request).setup().get();

		type(register, R.id.register_email, "new.fan@example.com");
		type(register, R.id.register_user_pass, "secret");
		register.findViewById(R.id.btn_reg_join_rader).performClick();
		// The result panel becoming visible means the backend answered the registration. A direct
		// login post with the new credentials then proves the account was stored.
		AppStart.waitFor(() -> register.findViewById(R.id.layout_register_result).getVisibility() == View.VISIBLE);
		// the backend keeps the account: its credentials now sign in
		assertTrue(HttpUtil.postWithString("https://app.team.example/team/user/login",
				"{'email':'new.fan@example.com','pwd':'secret'}").contains("\"OK\""));

		// Going on from the result screen finishes registration. Its result code is handed to
		// login by hand, since Robolectric does not route results itself, and login then hosts the
		// home screen.
		register.findViewById(R.id.btn_login_register).performClick();
		assertTrue(register.isFinishing());
		shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), null);
		assertTrue(hosted(main) instanceof HomeActivity);
	}

	@Test
	public void registeringAKnownAddressIsRefused() {
		MainActivity main = AppStart.launch();
		LoginActivity login = openLogin(main);
		// This is the register form inside the login screen, separate from RegisterActivity. A
		// known address gets its refusal text from the backend, so that text is awaited.
		login.findViewById(R.id.regiest_exp).performClick();
		type(login, R.id.email_regiest, FAN);
		type(login, R.id.password_regiest, "other");
		login.findViewById(R.id.regiest_btn).performClick();
		AppStart.waitFor(() -> "This email is already registered.".equals(text(login, R.id.login_status)));
	}

	@Test
	public void resetAPassword() {
		MainActivity main = AppStart.launch();
		LoginActivity login = openLogin(main);
		login.findViewById(R.id.btn_fgpass).performClick();
		RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();

		type(retrieve, R.id.et_email_send, "nobody@example.com");
		retrieve.findViewById(R.id.btn_retrieve_password).performClick();
		// Both answers come from the backend, so each status text is awaited. After success, the
		// address field is hidden.
		AppStart.waitFor(() -> "This email has not been registered yet".equals(text(retrieve, R.id.retrieve_status)));

		type(retrieve, R.id.et_email_send, FAN);
		retrieve.findViewById(R.id.btn_retrieve_password).performClick();
		AppStart.waitFor(() -> "Email has been sent.".equals(text(retrieve, R.id.retrieve_status)));
		assertEquals(View.GONE, retrieve.findViewById(R.id.et_email_send).getVisibility());
	}

	@Test
	public void profileShowsTheFanAndLogsOut() throws Exception {
		MainActivity main = AppStart.launch();
		logIn(main);
		ProfileActivity profile = (ProfileActivity) hosted(main);
		JSONObject user = wallUser(1);
		// The points balance is fetched with the same token. Waiting until the profile shows it
		// means the profile's loads have arrived before its other fields are compared.
		String points = FanZoneJobsTest.balance(PreferencesUtil.getAccessToken(main));
		AppStart.waitFor(() -> points.equals(text(profile, R.id.profile_points_num)));

		assertEquals(user.getString("first_name") + " " + user.getString("last_name"),
				text(profile, R.id.profile_username));
		assertEquals(FAN, text(profile, R.id.profile_email));
		// The post count shown is the wall server's posts_count number, turned into a string.
		assertEquals(String.valueOf(user.getInt("posts_count")), text(profile, R.id.profile_post_num));

		profile.findViewById(R.id.profile_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		AppStart.waitFor(() -> PreferencesUtil.getEmailAddress(main).isEmpty());
		assertTrue(PreferencesUtil.getAccessToken(main).isEmpty());
		// After logout, the hosted screen returns to home.
		assertTrue(hosted(main) instanceof HomeActivity);
	}

	/** A new process for the wall client: its memory (session, context) is gone; the app's files are kept. */
	static void newProcess() {
		// Nulling these static fields of the wall client drops its session and context, as a
		// process restart would. Preferences on disk stay, and profileAfterARestart relies on
		// that.
		for (String field : new String[] { "instance", "appContext", "authToken", "loggedInUser" }) {
			ReflectionHelpers.setStaticField(Tibbr.class, field, null);
		}
	}

	@Test
	public void profileAfterARestart() throws Exception {
		// The first clear makes the first launch start without a wall session left by an earlier
		// test.
		newProcess();
		logIn(AppStart.launch());
		newProcess();
		MainActivity main = AppStart.launch();
		// With an e-mail stored, row 9 hosts the profile directly instead of starting the login
		// screen. The e-mail appearing shows the profile works from what was kept on disk.
		main.onItemClick(null, null, 9, 9);
		ProfileActivity profile = (ProfileActivity) hosted(main);
		AppStart.waitFor(() -> FAN.equals(text(profile, R.id.profile_email)));
	}

	@Test
	public void alertSwitchesAreKept() {
		MainActivity main = AppStart.launch();
		// This is the backend's record of the device this launch registered. It is read again
		// after the switches, so it shows the backend's updates.
		Map<String, Object> device = FanZoneJobsTest.registered(main);
		// arena and game alerts need the push services' package on the device
		android.content.pm.PackageInfo gsf = new android.content.pm.PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(main.getPackageManager()).installPackage(gsf);
		logIn(main);
		ProfileActivity profile = (ProfileActivity) hosted(main);
		// alerts are on until turned off
		AppStart.waitFor(() -> ((CompoundButton) profile.findViewById(R.id.switch_arena)).isChecked());

		profile.findViewById(R.id.switch_arena).performClick();
		// Each switch is stored under its own key and read with a true default, so seeing false
		// means the change was saved.
		AppStart.waitFor(() -> !PreferencesUtil.getBooleanPreference("arena_alerts", true, main));
		profile.findViewById(R.id.switch_game).performClick();
		AppStart.waitFor(() -> !PreferencesUtil.getBooleanPreference("game_alerts", true, main));
		// and in the backend's record of the device that the start registered
		assertEquals("0", device.get("arena_alert_status"));
		// The game switch appears in the backend as timed_alert_status; turned off, both fields
		// read "0".
		assertEquals("0", device.get("timed_alert_status"));
		// store alerts are kept on the device alone (the store geofences read them)
		profile.findViewById(R.id.switch_team).performClick();
		// The store switch is checked at once, with no wait and no backend field.
		assertFalse(PreferencesUtil.getBooleanPreference("store_alerts", true, main));
	}

	/** The device's media scanner, which a camera request's file output passes through. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Wraps the path passed as arg in a file Uri under EXTRA_STREAM; the other operations
			// answer null or 0.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A device with a storage card and a media scanner, as capturing a photo needs. */
	static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registering the provider under MediaStore's authority makes the app's calls to the media
		// store reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** Answers a camera request the way the camera app does: the photo lands at EXTRA_OUTPUT. */
	static void takePhoto(Activity activity) throws Exception {
		Intent camera;
		// Skips other started-for-result intents until it reaches the image-capture request, since
		// other screens may be started for results first.
		do {
			camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		} while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copies a real PNG to the path the app asked for, replacing any file there, then reports
		// RESULT_OK so the app reads the photo back from that path.
		Files.copy(new File("stubs/tibbrserver/data/avatar.png").toPath(), new File(output.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void editNameAndPhoto() throws Exception {
		MainActivity main = AppStart.launch();
		logIn(main);
		ProfileActivity profile = (ProfileActivity) hosted(main);
		// The avatar address before editing is kept, to show afterwards that saving replaced it.
		String avatar = wallUser(1).getString("profile_image_url");
		profile.findViewById(R.id.profile_edit).performClick();
		EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();

		type(edit, R.id.firstNameEditTextFromEditProfileView, "Patricia");
		mountStorage();
		edit.findViewById(R.id.captureImageButton).performClick();
		takePhoto(edit);
		edit.findViewById(R.id.btn_save).performClick();
		AppStart.waitFor(edit::isFinishing);

		// The wall server now holds the new first name and a changed avatar address. The profile
		// updates its name on its own, so that change is awaited.
		JSONObject user = wallUser(1);
		assertEquals("Patricia", user.getString("first_name"));
		assertFalse(avatar.equals(user.getString("profile_image_url")));
		// the profile heard of it and shows the new name
		AppStart.waitFor(() -> text(profile, R.id.profile_username).startsWith("Patricia "));
	}
}
