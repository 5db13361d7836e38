// Stand-in for socialauth-android's org.brickred.socialauth.android.SocialAuthAdapter: signs in to
// a social network and reports to its DialogListener. The provider's sign-in page can't be reached
// here, so authorize() always ends in onError and nobody is ever signed in (getCurrentProvider()
// stays null). The private field socialAuthManager (socialauth core's manager, which callers
// replace by reflection to load their configuration) is kept as in the library.
package org.brickred.socialauth.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.SocialAuthManager;

import java.util.ArrayList;
import java.util.List;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER
	}

	private final DialogListener dialogListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Provider> providers = new ArrayList<Provider>();
	private SocialAuthManager socialAuthManager = new SocialAuthManager();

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

	public void authorize(Context context, Provider provider) {
		fail("Sign-in with " + provider.name().toLowerCase() + " is not possible here: its sign-in"
				+ " page can't be reached.");
	}

	public AuthProvider getCurrentProvider() {
		return socialAuthManager.getCurrentAuthProvider();
	}

	/** Posting needs a signed-in provider, and nobody is signed in here. */
	public void updateStatus(String status) {
		fail("Not signed in.");
	}

	private void fail(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialogListener.onError(new SocialAuthError(message));
			}
		});
	}
}
