// Stand-in for socialauth-android's org.brickred.socialauth.android.SocialAuthError: why a sign-in
// or a call through SocialAuthAdapter failed.
package org.brickred.socialauth.android;

public class SocialAuthError extends Throwable {

	public SocialAuthError(String message) {
		super(message);
	}
}
