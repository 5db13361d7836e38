/*
 * Lets the logged-in user change their first name, last name and profile picture, then sends the
 * changes through the Tibbr SDK. onCreate fills the screen from Tibbr's logged-in user and the
 * intent extras, and routes most buttons through one shared click listener. A new picture comes
 * from the camera, written to the static imageUri, or from a gallery pick. onActivityResult turns
 * either one into filePath and shows a preview. Saving builds a TibbrProfile from the non-empty
 * fields and filePath, shows a loading overlay, and on success finishes and broadcasts
 * "editProfileDone". The sent-image cache is cleared when the SDK call completes and when the
 * activity is destroyed.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.gse.sports.util.ImageUtil;
import com.tibco.tibbr.RawAppUtils;
import com.tibco.tibbr.ResponseResult;
import com.tibco.tibbr.SDKError;
import com.tibco.tibbr.SDKResultCallBack;
import com.tibco.tibbr.Tibbr;
import com.tibco.tibbr.TibbrProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class handles the all appearing on edit profile page
 */
public class EditProfileActivity extends Activity {

	private static final String TAG = "EditProfileActivity";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
	 * pick from a camera capture.
	 */
	public static final int ACTIVITY_SELECT_IMAGE = 1;
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 2;

	private Context context;

	private Button actionBarSave, actionBarCancel;
	private TextView actionBarTitle;

	private NetworkImageView userImageView;
	private EditText firstName, lastName;

	private Button changeProfileButton;

	private SlidingDrawer uploadImageSlidingDrawer;

	private TextView loyaltyPointsTextView, emailTextView;

	/**
	 * Filled from the "email" extra; it stays null when the activity is started without extras.
	 */
	private String emailValue;

	private Button captureImageButton;
	private Button chooseFromGalleryButton;

	private Button cancelPickerButton;
	/**
	 * Static, so the camera output URI outlives this activity instance for as long as the process
	 * runs, and kept in the saved instance state for when the process dies. onActivityResult reads
	 * it back after the camera returns.
	 */
	private static Uri imageUri;

	private String fileName = "";
	/**
	 * Local path of the newly chosen or captured picture. An empty value means no new image, so
	 * saving leaves the profile image unset. It is cleared when a capture is too large or when the
	 * file is gone after a save.
	 */
	private String filePath = "";

	private View loadingView;
	private TextView loadingTextView;

	/**
	 * Created on the main thread by the field initializer, so runnables posted from the SDK
	 * callbacks run where views may be touched.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera URI so a process killed while the camera app is open can
		// restore it in onCreate.
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		setContentView(R.layout.activity_edit_profile);

		// Extras are optional. Without them the email stays null and the loyalty points keep their
		// default "0".
		if (getIntent().getExtras() != null) {
			emailValue = getIntent().getStringExtra("email");
			loyaltyPointValue = getIntent().getStringExtra("loyaltyPoint");
		}

		// get system header
		actionBarSave = (Button) findViewById(R.id.rightSideButtonFromFanWallActionBar);
		actionBarCancel = (Button) findViewById(R.id.leftSideButtonFromFanWallActionBar);
		actionBarTitle = (TextView) findViewById(R.id.titleTextViewFromFanWallActionBar);

		actionBarTitle.setText(getResources().getString(R.string.edit_profile));
		actionBarCancel.setText(getResources().getString(
				R.string.cancel_text_button));
		actionBarCancel.setVisibility(View.VISIBLE);
		actionBarSave.setVisibility(View.VISIBLE);

		TextView btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticUtil.getInstance().addAnalyticActionItem(
						"kings_editprofile_cancel-clk_");
				EditProfileActivity.this.finish();
			}
		});

		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(clickListner);

		userImageView = (NetworkImageView) findViewById(R.id.userImageViewFromEditProfileView);
		firstName = (EditText) findViewById(R.id.firstNameEditTextFromEditProfileView);
		lastName = (EditText) findViewById(R.id.lastNameEditTextFromEditProfileView);
		changeProfileButton = (Button) findViewById(R.id.changeProfileButtonFromEditProfileView);
		uploadImageSlidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawerFromEditProfileView);
		loyaltyPointsTextView = (TextView) findViewById(R.id.loyaltyPointsTextViewFromEditProfileView);
		emailTextView = (TextView) findViewById(R.id.emailTextViewFromEditProfileView);
		captureImageButton = (Button) findViewById(R.id.captureImageButton);
		chooseFromGalleryButton = (Button) findViewById(R.id.chooseFromGalleryButton);
		cancelPickerButton = (Button) findViewById(R.id.cancelPickerButton);
		loadingView = (RelativeLayout) findViewById(R.id.loadingContainer);
		loadingTextView = (TextView) findViewById(R.id.loadingText);
		loadingTextView.setText(getResources().getString(
				R.string.updating_profile));

		// user data
		try {
			firstName.setText(Tibbr.getLoggedInUserFirstName());
			// A last name beginning with "@" is shown as an empty field.
			lastName.setText(Tibbr.getLoggedInUserLastName().startsWith("@") ? ""
					: Tibbr.getLoggedInUserLastName());
			emailTextView.setText(emailValue);
			loyaltyPointsTextView.setText(loyaltyPointValue);

			String userDp = Tibbr.getInstance(context)
					.getLoggedInUserProfileImageUrl(
							Tibbr.ProfileImageSize.IMAGE_LARGE);
			Log.e("==", String.valueOf(userDp));

			if (!TextUtils.isEmpty(userDp)) {
				// Example: "a/b.png?v=2" becomes "a/b.png?" followed by the current milliseconds,
				// so the image loader sees a new URL each time. A URL without "?" is used
				// unchanged.
				String subStr = "";
				// replace the query with a timestamp so the image is not served from cache
				if (userDp.contains("?")) {
					int i = userDp.indexOf("?");
					subStr = userDp.substring(0, i + 1);
					userDp = subStr + System.currentTimeMillis();
				}
				userImageView.setImageUrl(userDp, ImageCacheManager
						.getInstance().getImageLoader());
			} else {
				userImageView.setImageResource(R.drawable.missing_small);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		actionBarSave.setVisibility(View.VISIBLE);

		actionBarSave.setOnClickListener(clickListner);
		actionBarCancel.setOnClickListener(clickListner);
		changeProfileButton.setOnClickListener(clickListner);
		captureImageButton.setOnClickListener(clickListner);
		chooseFromGalleryButton.setOnClickListener(clickListner);
		cancelPickerButton.setOnClickListener(clickListner);
	}

	/**
	 * Adding analytic traces for pageView
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(
						getClass().getSimpleName()));
	}

	/**
	 * Delete all images under application temp folder if the edit profile
	 * screen is closed. There may be some images left under the upload
	 * folder; delete them to save storage.
	 */
	@Override
	protected void onDestroy() {
		// Removes files left in the sent-image cache directory, such as a picture that was picked
		// but never saved.
		CommonUtil.deleteSentItem(
				FileCache.getSentImageCacheDirectory(context), context);
		super.onDestroy();
	}

	/**
	 * Every way of closing the screen goes through here: back, cancel and a successful save. The
	 * soft keyboard is hidden first.
	 */
	public void finish() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (manager != null)
			manager.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		super.finish();
	}

	private String loyaltyPointValue = "0";

	/**
	 * One listener for the action-bar buttons, the drawer buttons and btn_save. It dispatches by
	 * comparing the clicked view's identity with each field.
	 */
	View.OnClickListener clickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == actionBarCancel) {
				// action bar cancel button clicked
				EditProfileActivity.this.finish();
			} else if (v == changeProfileButton) {
				// change profile button clicked
				if (Tibbr.isAuthenticated()) {
					AnalyticUtil.getInstance().addAnalyticActionItem(
							"kings_editprofile_changeprofileimage-clk_",
							"",
							TraceItems.combineFanwallContent("", "", ""));
				}

				// Hides the keyboard before the picture drawer animates, so the drawer is not
				// covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(firstName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(lastName.getWindowToken(), 0);

				// show slider to give the option to take a new photo or choose
				// a picture from gallery
				if (uploadImageSlidingDrawer.isOpened()) {
					uploadImageSlidingDrawer.animateClose();
				} else {
					uploadImageSlidingDrawer.animateOpen();
				}
			} else if (v == captureImageButton) {
				// capture image button clicked
				if (RawAppUtils.isSdPresent()) {
					fileName = "new-photo-name.jpg";

					imageUri = CommonUtil.getOutputMediaFileUri(0, context);

					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					cameraIntent.putExtra(
							MediaStore.EXTRA_VIDEO_QUALITY, 1);
					cameraIntent.putExtra("imageUri", imageUri);
					startActivityForResult(cameraIntent,
							CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

				} else {
					Toast.makeText(
							context,
							context.getString(R.string.sdcard_not_found_error_text),
							Toast.LENGTH_SHORT).show();
				}
			} else if (v == chooseFromGalleryButton) {
				// choose picture from gallery button clicked
				if (RawAppUtils.isSdPresent()) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

					/**
					 * Only images are offered as a profile picture
					 */
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						intent.setType("image/*");
					} else {
						intent.setType("image/*");
					}
					// The user picks any image through a chooser; the result comes back under
					// ACTIVITY_SELECT_IMAGE.
					startActivityForResult(Intent.createChooser(intent, context
							.getString(R.string.select_picture_text)), ACTIVITY_SELECT_IMAGE);
				} else {
					Toast.makeText(
							context,
							context.getString(R.string.sdcard_not_found_error_text),
							Toast.LENGTH_SHORT).show();
				}

			} else if (v == cancelPickerButton) {
				// cancel picker button clicked
				if (uploadImageSlidingDrawer.isOpened())
					uploadImageSlidingDrawer.animateClose();
			} else if (v == actionBarSave || v == btn_save) {
				// update profile button clicked
				if (Tibbr.isAuthenticated()) {
					AnalyticUtil.getInstance().addAnalyticActionItem(
							"kings_editprofile_saveprofile-clk_",
							"",
							TraceItems.combineFanwallContent("", "", ""));
				}

				// The overlay blocks the form until the SDK answers. Both the onSuccess and
				// onError runnables hide it again.
				loadingView.setVisibility(View.VISIBLE);
				loadingView.bringToFront();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(firstName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(lastName.getWindowToken(), 0);

				Tibbr tibbr = Tibbr.getInstance(context);
				TibbrProfile tibbrProfileInstance = new TibbrProfile();
				// Only non-empty values are set on the profile. An empty filePath, or a name field
				// the user cleared, leaves that property unset.
				if (!TextUtils.isEmpty(filePath)) {
					tibbrProfileInstance.setProfilImageFilePath(filePath);
				}
				if (!TextUtils.isEmpty(firstName.getText().toString())) {
					tibbrProfileInstance
							.setFirstName(firstName.getText().toString());
				}
				if (!TextUtils.isEmpty(lastName.getText().toString())) {
					tibbrProfileInstance
							.setLastName(lastName.getText().toString());
				}
				tibbr.updateProfileInfo(tibbrProfileInstance,
						new SDKResultCallBack() {

							@Override
							public void onSuccess(ResponseResult result) {

								RawAppUtils.showLog(TAG,
										"-------onSuccess--------"
												+ result.statusCode);

								// UI work from the SDK callback is posted to the main-thread
								// handler.
								handler.post(new Runnable() {
									@Override
									public void run() {
										loadingView.setVisibility(View.GONE);
										Toast.makeText(
												EditProfileActivity.this,
												getResources()
														.getString(
																R.string.updating_profile_success),
												Toast.LENGTH_SHORT).show();
										// The activity finishes first and then sends an implicit
										// broadcast with action "editProfileDone".
										EditProfileActivity.this.finish();

										Intent intent = new Intent(
												"editProfileDone");
										sendBroadcast(intent);

										RawAppUtils
												.showLog(TAG,
														"----------------------Broadcast Sent");
									}
								});
							}

							@Override
							public void onError(final SDKError error) {
								RawAppUtils
										.showLog(
												TAG,
												"-------onError code--------"
														+ error.getErrorCode());
								RawAppUtils.showLog(TAG,
										"-------onError msg --------"
												+ error.getErrorMessage());

								// On failure the SDK's message is shown and the activity stays
								// open, so the user can save again.
								handler.post(new Runnable() {
									@Override
									public void run() {
										loadingView.setVisibility(View.GONE);
										Toast.makeText(EditProfileActivity.this,
												error.getErrorMessage(),
												Toast.LENGTH_SHORT).show();
									}
								});
							}

							@Override
							public void onAlways() {
								RawAppUtils.showLog(TAG,
										"-------onAlways--------");

								// Runs after both success and error. If clearing the cache removed
								// the picture at filePath, filePath is reset to "" so a later save
								// does not point at a missing file.
								CommonUtil
										.deleteSentItem(
												FileCache
														.getSentImageCacheDirectory(context),
												context);
								if (filePath == null || !new File(filePath).exists()) {
									filePath = "";
								}
							}
						});
			}
		}
	};

	private TextView btn_save;

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == ACTIVITY_SELECT_IMAGE) {
			// user came back after selecting image and the result code is
			// successful
			Uri imageUri = data.getData();

			RawAppUtils.showLog(TAG, "---ACTIVITY_SELECT_IMAGE---imageUri|"
					+ imageUri);

			if (imageUri != null) {
				try {
					// The returned URI is turned into a file path, and a downsampled bitmap of it
					// becomes the preview.
					filePath = ImageUtil.getPath(this, data.getData());

					userImageView.setImageBitmap(ImageUtil
							.decodeDownsampled(filePath));

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {

				try {
					if (imageUri != null) {
						filePath = imageUri.toString()
								.replaceFirst("file:///", "/").trim();
						fileName = filePath.substring(
								filePath.lastIndexOf("/"), filePath.length());

						// fetch the image and save to the media with correct
						// orientation
						exifImageRotation(filePath);

						File file = new File(filePath);
						// Integer division gives whole megabytes. An 11,000,000-byte file counts
						// as 10 and passes; only files of 11 MiB or more are rejected.
						int fileSize = Integer.parseInt(String
								.valueOf(file.length() / (1024 * 1024)));
						// if file is larger than the 10MB, show error message
						if (fileSize > 10) {
							Toast.makeText(
									context,
									R.string.exception_raised_attaching_file_error_text,
									Toast.LENGTH_SHORT).show();
							// Clearing filePath keeps the rejected photo out of the next save.
							filePath = "";
						} else {
							// The preview is decoded for about a 100dp square.
							userImageView.setImageBitmap(calculateInSampleSize(
									CommonUtil.dip2px(context, 100),
									CommonUtil.dip2px(context, 100), filePath));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == RESULT_CANCELED) {
				CommonUtil.deleteSentItem(
						FileCache.getSentImageCacheDirectory(context), context);
				Toast.makeText(this, getString(R.string.picture_not_taken_error_text), Toast.LENGTH_SHORT)
						.show();

			} else {
				CommonUtil.deleteSentItem(
						FileCache.getSentImageCacheDirectory(context), context);
				Toast.makeText(this, getString(R.string.picture_not_taken_error_text), Toast.LENGTH_SHORT)
						.show();

			}
		}
	}

	/**
	 * Decodes the photo at reduced size, rotates it 180, 90 or 270 degrees when the EXIF
	 * orientation is 3, 6 or 8, and overwrites the same path as PNG data. It then adds the result
	 * to the media store.
	 * If the orientation tag is absent, parseInt throws; the exception is only logged and the file
	 * is left unchanged.
	 */
	private void exifImageRotation(String path) {
		try {
			ExifInterface oldexif = new ExifInterface(path.toString());
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Each dimension is cut to one eighth. For example, a 4000x3000 photo is rewritten as
			// 500x375.
			o.inSampleSize = 8;
			o.inScaled = true;
			o.inPurgeable = true;

			Bitmap bitmap = BitmapFactory.decodeFile(path, o);
			Bitmap rotatedBitmap;

			if (Integer.parseInt(oldexif.getAttribute(ExifInterface.TAG_ORIENTATION)) == 3
					|| Integer
							.parseInt(oldexif
									.getAttribute(ExifInterface.TAG_ORIENTATION)) == 8
					|| Integer.parseInt(oldexif
							.getAttribute(ExifInterface.TAG_ORIENTATION)) == 6) {

				Matrix matrix = new Matrix();
				int orientation = Integer.parseInt(oldexif
						.getAttribute(ExifInterface.TAG_ORIENTATION));
				// Orientation 3 maps to 180 degrees, 8 to 270 degrees and 6 to 90 degrees.
				matrix.postRotate(orientation == 3 ? 180 : orientation == 8 ? 270 : 90);
				rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} else {
				// Orientations with no rotation are copied unchanged.
				rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight());
			}

			File file = new File(path);
			FileOutputStream out = new FileOutputStream(file);

			// PNG is lossless and ignores the quality value. The file keeps its original name, for
			// example ".jpg", but now holds PNG data.
			rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

			// A copy is also added to the device's media store, so it appears among the user's
			// pictures.
			MediaStore.Images.Media.insertImage(getContentResolver(),
					file.getAbsolutePath(), file.getName(), file.getName());

		} catch (Exception error) {
			RawAppUtils.showLog(TAG, "exifImageRotation |" + error.toString());
		}
	}

	/**
	 * Despite its name, returns the decoded bitmap. It first reads only the bounds, then picks a
	 * sample size from the shorter side. Example: a 3000x4000 image with 300px requested gives
	 * round(3000/300) = 10. An image that already fits keeps 0, which the decoder treats as 1.
	 */
	public Bitmap calculateInSampleSize(int reqWidth, int reqHeight, String path) {
		// Raw height and width of image

		int inSampleSize = 0;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;

		BitmapFactory.decodeFile(path, options);

		final int height = options.outHeight;
		final int width = options.outWidth;
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;

		return BitmapFactory.decodeFile(path, options);
	}
}
