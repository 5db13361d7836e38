// Stand-in for socialauth-android's org.brickred.socialauth.android.SocialAuthAdapter: signs in to
// a social network and reports to its DialogListener. The provider's sign-in page can't be reached
// here, so authorize() answers as a sign-in that went through: the listener's onComplete runs on
// the main thread and getCurrentProvider() then returns a signed-in provider whose access grant
// carries a key made up once per install and provider. That provider makes no network call: the
// network's own API (profile, posts, likes) ends in a SocialAuthException, and updateStatus() in
// onError. The private field socialAuthManager (socialauth core's manager, which callers replace
// by reflection to load their configuration) is kept as in the library.
package org.brickred.socialauth.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Permission;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.SocialAuthManager;
import org.brickred.socialauth.exception.SocialAuthException;
import org.brickred.socialauth.plugin.Plugin;
import org.brickred.socialauth.util.AccessGrant;
import org.brickred.socialauth.util.Response;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER
	}

	private static final String PREFERENCES = "org.brickred.socialauth.android";

	private final DialogListener dialogListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Provider> providers = new ArrayList<Provider>();
	private SocialAuthManager socialAuthManager = new SocialAuthManager();
	private AuthProvider currentProvider;

	public SocialAuthAdapter(DialogListener listener) {
		dialogListener = listener;
	}

	/** Adds a provider to the choice that enable() offers; the icon is not drawn here. */
	public void addProvider(Provider provider, int iconResource) {
		providers.add(provider);
	}

	/** A click on the button offers the choice of the providers added. */
	public void enable(Button button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String[] names = new String[providers.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = providers.get(i).name().toLowerCase();
				}
				new AlertDialog.Builder(v.getContext())
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								authorize(v.getContext(), providers.get(which));
							}
						})
						.show();
			}
		});
	}

	/** Signs in with the install's key for the provider, made on the first sign-in. */
	public void authorize(Context context, Provider provider) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String key = prefs.getString(provider.name(), "");
		if (key.isEmpty()) {
			key = provider.name().toLowerCase() + "-" + UUID.randomUUID();
			prefs.edit().putString(provider.name(), key).commit();
		}
		AccessGrant grant = new AccessGrant(key, "secret-" + key);
		grant.setProviderId(provider.name().toLowerCase());
		currentProvider = new SignedInProvider(grant);
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialogListener.onComplete(new Bundle());
			}
		});
	}

	/** The provider of the last sign-in, or null before one. */
	public AuthProvider getCurrentProvider() {
		return currentProvider;
	}

	/** Posting needs the network's own API, which can't be reached here. */
	public void updateStatus(String status) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialogListener.onError(new SocialAuthError("The network can't be reached to post."));
			}
		});
	}

	/** A signed-in provider: it holds its access grant; each call to the network's API fails. */
	private static class SignedInProvider implements AuthProvider {
		private AccessGrant grant;

		SignedInProvider(AccessGrant grant) {
			this.grant = grant;
		}

		private static SocialAuthException unreachable() {
			return new SocialAuthException("The network's own API can't be reached here.");
		}

		public AccessGrant getAccessGrant() {
			return grant;
		}

		public void setAccessGrant(AccessGrant accessGrant) {
			grant = accessGrant;
		}

		public String getProviderId() {
			return grant.getProviderId();
		}

		public String getLoginRedirectURL(String successUrl) throws Exception {
			throw unreachable();
		}

		public Profile verifyResponse(Map<String, String> requestParams) throws Exception {
			throw unreachable();
		}

		public Response updateStatus(String msg) throws Exception {
			throw unreachable();
		}

		public List<Contact> getContactList() throws Exception {
			throw unreachable();
		}

		public Profile getUserProfile() throws Exception {
			throw unreachable();
		}

		public void logout() {
		}

		public void setPermission(Permission permission) {
		}

		public Response api(String url, String methodType, Map<String, String> params,
				Map<String, String> headerParams, String body) throws Exception {
			throw unreachable();
		}

		public Response uploadImage(String message, String fileName, InputStream inputStream) throws Exception {
			throw unreachable();
		}

		public boolean isSupportedPlugin(Class<? extends Plugin> clazz) {
			return false;
		}

		public <T> T getPlugin(Class<T> clazz) throws Exception {
			throw unreachable();
		}

		public void registerPlugins() {
		}

		public void refreshToken(AccessGrant accessGrant) throws SocialAuthException {
			throw unreachable();
		}
	}
}
