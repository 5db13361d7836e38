/*
 * Lets a signed-in user write a text post, attach photos and videos from the camera or the device
 * picker, and send it with the SDK's Tibbr client. Button taps go to one click listener, camera
 * and picker results come back through onActivityResult, and each accepted file reaches
 * addAssetsView, which records its path in imagesToUploadList or videosToUploadList and shows it
 * in the gallery or the video container. The post button builds a TibbrPost from the text, the
 * default subjects and those two lists, and a successful send hands the created message model back
 * to the caller. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * removes image paths by position.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.PostImageAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.tibbr.RawAppUtils;
import com.tibco.tibbr.ResponseResult;
import com.tibco.tibbr.SDKError;
import com.tibco.tibbr.SDKResultCallBack;
import com.tibco.tibbr.Tibbr;
import com.tibco.tibbr.TibbrPost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for new post message alert. This class will attach images/video with message.
 */
public class PostToActivity extends Activity {
	/*-- Constants */
	private static final String TAG = "PostToActivity";
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 2;
	public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 4;
	/**
	 * Request code for the picker, which can return either an image or a video; onActivityResult
	 * handles it only when the result is RESULT_OK.
	 */
	public static final int ACTIVITY_SELECT_IMAGE = 1;
	protected static final int SELECT_IMAGE_CODE = 1000;
	protected static final int SELECT_VIDEO_CODE = 1001;
	public static final int REMOVE_VIDEO_FROM_ASSESTSLIST_REQUEST_CODE = 5;

	/*-- Views */
	private TextView loggedInUserNameTextView;
	private NetworkImageView userProfileImageView;
	private TextView actionBarCancel;
	private TextView actionBarTitle;
	private TextView actionBarPostTo;
	private EditText postEditText;
	private View loadingView;
	private SlidingDrawer postActionsSlidingDrawer;
	private Button captureImageButton;
	private Button chooseFromGalleryButton;
	private Button takeVideoButton;
	private Button cancelPickerButton;
	private ImageView assetButton;
	private Gallery postImageGallery;

	/*-- Variables */
	private PostImageAdapter postImageAdapter;
	/**
	 * Built with the activity on the main thread, so runnables posted to it from the SDK callbacks
	 * run on the main thread and may touch views.
	 */
	private Handler handler = new Handler();
	private Context context;
	private TextView loadingTextView;
	/**
	 * Shared by both capture paths. It is set just before the camera starts and read back in
	 * onActivityResult, and it is kept across recreation through the saved instance state.
	 */
	private Uri imageUri;
	/**
	 * Image paths in the order addAssetsView accepted them; the remove receiver deletes entries by
	 * index into this list.
	 */
	private ArrayList<String> imagesToUploadList = null;
	private ArrayList<String> videosToUploadList = null;
	private LinearLayout postVideoContainer;

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a page entry on every resume, with the page id looked up from the simple class
		// name.
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera's target URI so that onActivityResult can still find the captured file
		// if the activity is recreated while the camera is open.
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		// Stored so the anonymous listeners and callbacks below can reach this activity as a
		// Context.
		context = this;
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}

		/*-- Find views */
		postEditText = (EditText) findViewById(R.id.messageEditTextFromPostView);
		loadingView = (RelativeLayout) findViewById(R.id.loadingContainer);
		loadingTextView = (TextView) findViewById(R.id.loadingText);
		userProfileImageView = (NetworkImageView) findViewById(R.id.userImageViewFromPostView);
		loggedInUserNameTextView = (TextView) findViewById(R.id.userNameTextviewFromPostView);
		actionBarCancel = (TextView) findViewById(R.id.leftSideButtonFromFanWallActionBar);
		actionBarTitle = (TextView) findViewById(R.id.titleTextViewFromFanWallActionBar);
		actionBarPostTo = (TextView) findViewById(R.id.rightSideButtonFromFanWallActionBar);
		/*-- Action Bar Buttons */
		actionBarCancel.setVisibility(View.VISIBLE);
		actionBarPostTo.setVisibility(View.VISIBLE);
		actionBarPostTo.setText(getResources().getString(R.string.post_new_message));
		actionBarCancel.setText(getResources().getString(R.string.cancel_text_button));

		assetButton = (ImageView) findViewById(R.id.assetButton);
		postActionsSlidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawerFromPostView);
		postImageGallery = (Gallery) findViewById(R.id.postImageGallery);
		postVideoContainer = (LinearLayout) findViewById(R.id.PostVideoContainer);
		captureImageButton = (Button) findViewById(R.id.captureImageButton);
		chooseFromGalleryButton = (Button) findViewById(R.id.chooseFromGalleryButton);
		takeVideoButton = (Button) findViewById(R.id.takeVideoButton);
		cancelPickerButton = (Button) findViewById(R.id.cancelPickerButton);

		actionBarTitle.setText(this.getResources().getString(R.string.compose));
		// A last name containing ".com" makes the screen show the first name instead of the
		// display name; either way every "@" is removed, so "@sam" is shown as "sam".
		if (Tibbr.getLoggedInUserLastName().contains(".com")) {
			String firstName = Tibbr.getLoggedInUserFirstName().replace("@", "");
			loggedInUserNameTextView.setText(firstName);
		} else {
			String name = Tibbr.getLoggedInUserDisplayName().replace("@", "");
			loggedInUserNameTextView.setText(name);
		}

		/*-- Set postImageAdapter in Gallery */
		postImageAdapter = new PostImageAdapter(context, new ArrayList<String>(), null);
		postImageGallery.setAdapter(postImageAdapter);

		/*-- Add listeners */
		postEditText.setOnClickListener(clickListner);
		assetButton.setOnClickListener(clickListner);
		actionBarCancel.setOnClickListener(clickListner);
		actionBarPostTo.setOnClickListener(clickListner);
		captureImageButton.setOnClickListener(clickListner);
		chooseFromGalleryButton.setOnClickListener(clickListner);
		takeVideoButton.setOnClickListener(clickListner);
		cancelPickerButton.setOnClickListener(clickListner);

		videosToUploadList = new ArrayList<String>();
		imagesToUploadList = new ArrayList<String>();

		// The profile picture URL is set only when a network is available; offline, a toast is
		// shown and no URL is given to the view.
		if (CommonUtil.isNetworkConnected(context)) {
			String userDp = Tibbr.getInstance(PostToActivity.this)
					.getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_MEDIUM);
			userProfileImageView.setImageUrl(userDp, ImageCacheManager.getInstance().getImageLoader());
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error),
					Toast.LENGTH_SHORT).show();
		}
		// Listens for the "removeImageAsset" broadcast; onDestroy unregisters this same receiver.
		IntentFilter removeImageFilter = new IntentFilter("removeImageAsset");
		registerReceiver(removeImageReceiver, removeImageFilter);
	}

	/**
	 * OnClickListener for all button, view of PostToActivity.
	 */
	View.OnClickListener clickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the text field closes the attachment drawer if it is open.
			if (v == postEditText) {
				if (postActionsSlidingDrawer.isOpened()) {
					postActionsSlidingDrawer.close();
				}
			} else if (v == actionBarCancel) {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_compose_cancel-clk_fanzone");
				finish();
			} else if (v == actionBarPostTo) {
				if (Tibbr.isAuthenticated()) {
					// Analytics are recorded only for an authenticated user, with the message text
					// and the first image path, or "" when no image is attached; this happens
					// before any of the checks below.
					AnalyticUtil.getInstance().addAnalyticActionItem("kings_compose_post-clk_", "", TraceItems.combineFanwallContent("", postEditText.getText().toString(), imagesToUploadList.size() > 0 ? imagesToUploadList.get(0):""));
				}
				// Checks run in this order, each with its own toast on failure: network, non-empty
				// text, then at most 10 attachments in total, so 8 images and 3 videos (11) are
				// refused.
				int assestsCount = 0;
				if (CommonUtil.isNetworkConnected(context)) {
					if (!TextUtils.isEmpty(postEditText.getText())) {
						if (imagesToUploadList != null) {
							assestsCount = imagesToUploadList.size();
						}
						if (videosToUploadList != null) {
							assestsCount += videosToUploadList.size();
						}
						if (assestsCount <= 10) {
							loadingTextView.setText(getResources().getString(R.string.posting_message));
							loadingView.setVisibility(View.VISIBLE);
							// The overlay covers the form while the request runs; both onSuccess
							// and onError hide it again.
							loadingView.bringToFront();

							TibbrPost tibbrPost = new TibbrPost();

							Tibbr tibbr = Tibbr.getInstance(context);
							tibbrPost.setMessageContent(postEditText.getText().toString());
							String allSubjects = PreferencesUtil.getDefaultSubjects(context);
							ArrayList<String> subjectList = new ArrayList<String>();
							/*-- Set user subjects in Array list */
							while (allSubjects.contains("|")) {
								String message = allSubjects.substring(0, allSubjects.indexOf("|"));
								subjectList.add(message);
								allSubjects = allSubjects.substring(allSubjects.indexOf("|") + 1);
							}
							if (subjectList.size() > 0) {
								tibbrPost.setPostToEntries(subjectList);
							}
							// The piece left after the last bar is passed through the String
							// overload, after any list.
							tibbrPost.setPostToEntries(allSubjects);

							// Image paths and then video paths go to setAttachmentFilePath, each
							// only when its list is non-empty.
							if (imagesToUploadList != null && imagesToUploadList.size() > 0) {
								tibbrPost.setAttachmentFilePath(imagesToUploadList);
							}
							if (videosToUploadList != null && videosToUploadList.size() > 0) {
								tibbrPost.setAttachmentFilePath(videosToUploadList);
							}
							tibbr.postMessage(tibbrPost, new SDKResultCallBack() {
								@Override
								public void onSuccess(final ResponseResult responseResult) {
									// The view work is posted to the handler so it runs on the
									// main thread.
									handler.post(new Runnable() {

										@Override
										public void run() {
											loadingView.setVisibility(View.GONE);
											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(postEditText.getWindowToken(), 0);

											// The created message model goes back to the caller
											// under the key "messageDataModel", inside a HashMap
											// stored as the extra "map", with RESULT_OK.
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("messageDataModel", responseResult.messageDataModel);
											Intent resultIntent = new Intent();
											resultIntent.putExtra("map", map);
											setResult(Activity.RESULT_OK, resultIntent);
											finish();
										}
									});
								}

								@Override
								public void onError(final SDKError error) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											loadingView.setVisibility(View.GONE);
											Toast.makeText(PostToActivity.this,
													getResources().getString(R.string.error_message),
													Toast.LENGTH_SHORT).show();
										}
									});
									// The log call runs directly in the callback, not on the
									// handler.
									RawAppUtils.showLog(TAG, "postButtonClick |" + error.getErrorMessage());
								}

								@Override
								public void onAlways() {
									// Clears both sent-item cache folders, where picked images
									// were copied, once the send attempt ends.
									CommonUtil.deleteSentItem(FileCache.getSentImageCacheDirectory(context), context);
									CommonUtil.deleteSentItem(FileCache.getSentVideoCacheDirectory(context), context);
								}
							});

						} else {
							Toast.makeText(PostToActivity.this,
									getResources().getString(R.string.assets_more_than_ten_error), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(PostToActivity.this, getResources().getString(R.string.post_cannot_be_blank),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PostToActivity.this,
							getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
				}
			} else if (v == captureImageButton) {
				if (RawAppUtils.isSdPresent()) {
					// The target file URI is made before the camera starts and kept in imageUri,
					// because onActivityResult reads the captured file's path from this field and
					// not from the returned intent. The same helper is called with 0 here and 1 in
					// the video branch.
					imageUri = CommonUtil.getOutputMediaFileUri(0, context);
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					cameraIntent.putExtra("imageUri", imageUri);
					startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
				} else {
					Toast.makeText(context, context.getString(R.string.sdcard_not_found_error_text), Toast.LENGTH_SHORT)
							.show();
				}
			} else if (v == takeVideoButton) {
				if (RawAppUtils.isSdPresent()) {
					Toast.makeText(context, context.getString(R.string.capture_video_text), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					imageUri = CommonUtil.getOutputMediaFileUri(1, context);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					intent.putExtra("imageUri", imageUri);
					startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
				} else {
					Toast.makeText(context, context.getString(R.string.sdcard_not_found_error_text), Toast.LENGTH_SHORT)
							.show();
				}
			} else if (v == chooseFromGalleryButton) {
				if (RawAppUtils.isSdPresent()) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					// From API 14 the picker asks for any type, narrowed by EXTRA_MIME_TYPES to
					// images and videos; older devices are asked for images only.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						intent.setType("*/*");
						intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
					} else {
						intent.setType("image/*");
					}
					startActivityForResult(Intent.createChooser(intent, context.getString(R.string.select_picture_text)),
							ACTIVITY_SELECT_IMAGE);
				} else {
					Toast.makeText(context, context.getString(R.string.sdcard_not_found_error_text), Toast.LENGTH_SHORT)
							.show();
				}
			} else if (v == cancelPickerButton) {
				if(postActionsSlidingDrawer.isOpened()) {
					postActionsSlidingDrawer.close();
				}
			} else if(v == assetButton){
				// The asset button toggles the drawer; before opening it hides the keyboard and,
				// for an authenticated user, records analytics.
				if(postActionsSlidingDrawer.isOpened()) {
					postActionsSlidingDrawer.close();
				} else {
					if (Tibbr.isAuthenticated()) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_newpost_imageadd-clk_", "", TraceItems.combineFanwallContent("", "", ""));
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(postEditText.getWindowToken(), 0);
					postActionsSlidingDrawer.open();
				}
			}
		}
	};

	@Override
	public void finish() {
		// Hides the keyboard on every exit, since both cancel and a successful post end here; the
		// null check covers a missing input service.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(postEditText.getWindowToken(), 0);
        }
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, then clears both sent-item cache folders again as
		// the screen goes away.
		unregisterReceiver(removeImageReceiver);
		CommonUtil.deleteSentItem(FileCache.getSentVideoCacheDirectory(context), context);
		CommonUtil.deleteSentItem(FileCache.getSentImageCacheDirectory(context), context);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File assetFile = null;
		String imgPath = null;

		// A picker result is handled only on RESULT_OK, so a cancelled pick does nothing; the two
		// capture branches below handle every result code.
		if (resultCode == RESULT_OK && requestCode == ACTIVITY_SELECT_IMAGE) {

			Uri selectedImage = data.getData();
			RawAppUtils.showLog(TAG, "---ACTIVITY_SELECT_IMAGE---imageUri|" + selectedImage);
			if (selectedImage != null) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// The content URI is turned into a file path through the DATA column, and only the
				// first row is read. A null value attaches nothing and shows no message; a null
				// cursor shows an error toast.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);

					cursor.moveToNext();
					if (!cursor.isNull(columnIndex)) {

						String filePath = cursor.getString(columnIndex);
						filePath.substring(filePath.lastIndexOf("/"), filePath.length());
						// The rotation rewrites the file it is given, so it turns a copy in the
						// sent-image folder and the photo in the gallery stays as it is.
						String copy = copyToSentImages(filePath);
						// If the copy fails, the original path is attached without rotation.
						if (copy != null) {
							filePath = copy;
							exifImageRotation(filePath);
						}
						assetFile = new File(filePath);
						// Size in whole megabytes, rounded down by integer division: a 10.9 MB
						// file gives 10 and is accepted, an 11 MB file gives 11 and is refused
						// with a toast.
						int filesize = Integer.parseInt(String.valueOf(assetFile.length() / (1024 * 1024)));
						if (filesize > 10) {
							Toast.makeText(context, R.string.exception_raised_attaching_file_error_text,
									Toast.LENGTH_SHORT).show();
						} else {
							addAssetsView(assetFile);
						}
					}
					cursor.close();
				} else {
					Toast.makeText(context, context.getString(R.string.an_error_occurred_while_reading_a_file_error_text), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				try {
					if (imageUri != null) {
						imgPath = imageUri.toString();
						imgPath = imgPath.replaceFirst("file:///", "/");
						imgPath = imgPath.trim();
						imgPath.substring(imgPath.lastIndexOf("/"), imgPath.length());
						exifImageRotation(imgPath);
						assetFile = new File(imgPath);
						int filesize = Integer.parseInt(String.valueOf(assetFile.length() / (1024 * 1024)));
						if (filesize > 10) {
							Toast.makeText(context, R.string.exception_raised_attaching_file_error_text,
									Toast.LENGTH_SHORT).show();
						} else {
							addAssetsView(assetFile);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled or any other non-OK capture clears the sent-image cache folder and
				// shows the same toast.
				CommonUtil.deleteSentItem(FileCache.getSentImageCacheDirectory(context), context);
				Toast.makeText(this, getString(R.string.picture_not_taken_error_text), Toast.LENGTH_SHORT).show();
			} else {
				CommonUtil.deleteSentItem(FileCache.getSentImageCacheDirectory(context), context);
				Toast.makeText(this, getString(R.string.picture_not_taken_error_text), Toast.LENGTH_SHORT).show();
			}
			// Called for this request code on every result, whatever the result code.
			finishActivity(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				try {

					// Videos get the same URI-to-path step and size check, but no rotation.
					if (imageUri != null) {
						imgPath = imageUri.toString();
						imgPath = imgPath.replaceFirst("file:///", "/");
						imgPath = imgPath.trim();
						imgPath.substring(imgPath.lastIndexOf("/"), imgPath.length());
						assetFile = new File(imgPath);
						int filesize = Integer.parseInt(String.valueOf(assetFile.length() / (1024 * 1024)));
						if (filesize > 10) {
							Toast.makeText(context, getString(R.string.exception_raised_attaching_file_error_text),
									Toast.LENGTH_SHORT).show();
						} else {
							addAssetsView(assetFile);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == RESULT_CANCELED) {
				CommonUtil.deleteSentItem(FileCache.getSentVideoCacheDirectory(context), context);
				Toast.makeText(this, getString(R.string.video_not_taken_error_text), Toast.LENGTH_SHORT).show();
			} else {
				CommonUtil.deleteSentItem(FileCache.getSentVideoCacheDirectory(context), context);
				Toast.makeText(this, getString(R.string.video_not_taken_error_text), Toast.LENGTH_SHORT).show();
			}
			finishActivity(CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
		}
	}

	/**
	 * Generate bitmap and rotate photos by their EXIF orientation.
	 * 
	 * @param imgPath
	 */
	private void exifImageRotation(final String imgPath) {
		try {
			Bitmap bpp = null;
			ExifInterface exInterface = new ExifInterface(imgPath.toString());
			// A photo with no orientation tag makes parseInt receive null and throw
			// NumberFormatException; the catch below logs it and nothing is rewritten.
			int orientation = Integer.parseInt(exInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// For EXIF orientations 3, 6 and 8 the image is decoded at 1/8 of its size (4000x3000
			// becomes 500x375) and turned 180, 90 or 270 degrees. Any other value decodes at full size with no
			// rotation.
			if (orientation == 3 || orientation == 8 || orientation == 6) {
				options.inSampleSize = 8;
				options.inScaled = true;
				options.inPurgeable = true;

				Bitmap bp = BitmapFactory.decodeFile(imgPath, options);

				Matrix matrix = new Matrix();
				matrix.postRotate(orientation == 3 ? 180 : (orientation == 6 ? 90 : 270));

				// Applies the rotation matrix with filtering to build a turned copy, so a 500x375
				// sample turned 90 or 270 degrees becomes 375x500.
				bpp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
			} else {
				options.inScaled = true;
				options.inPurgeable = true;

				Bitmap bp = BitmapFactory.decodeFile(imgPath, options);
				// Photos that need no turn are copied unchanged at the decoded size.
				bpp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight());
			}

			File file = new File(imgPath);
			FileOutputStream fos = new FileOutputStream(file);
			// Overwrites the same path as PNG, whatever its extension; the quality value has no
			// effect for PNG. Turned photos are saved at their reduced 1/8 size.
			bpp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			// Also adds the rewritten file to the device's media store, using the file name as
			// both title and description.
			MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), file.getName(),
					file.getName());
		} catch (Exception error) {
			RawAppUtils.showLog(TAG, "exifImageRotation |" + error.toString());
		}
	}

	/**
	 * Copies a picked file into the sent-image folder.
	 * 
	 * @return the copy's path, or null if it can't be copied
	 */
	private String copyToSentImages(String path) {
		// The copy keeps the source file's name, so picking the same file twice gives the same
		// copy path, which addAssetsView then refuses as a duplicate.
		File copy = new File(FileCache.getSentImageCacheDirectory(context), new File(path).getName());
		try {
			InputStream in = new FileInputStream(path);
			OutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns no more bytes.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return copy.getPath();
		} catch (IOException error) {
			// Returning null makes the caller fall back to the original file.
			RawAppUtils.showLog(TAG, "copyToSentImages |" + error.toString());
			return null;
		}
	}

	/**
	 * Add assets in the sent message layout.
	 * 
	 * @param file
	 */

	private void addAssetsView(File file) {

		// The list is chosen by the MIME type of the file name: a type containing "image" goes to
		// the image list and gallery, and anything else is handled as a video. A path already in
		// its list is refused with a toast naming the file.
		if (CommonUtil.getMimeType(file.getName()).contains("image")) {
			if (imagesToUploadList.contains(file.getPath())) {
				Toast.makeText(this, getString(R.string.assets_already_selected_error) + file.getName(),
						Toast.LENGTH_SHORT).show();
			} else {
				imagesToUploadList.add(file.getPath());
				// The gallery becomes visible with the first image, and the adapter gets the same
				// path, so adapter items follow the order of imagesToUploadList.
				postImageGallery.setVisibility(View.VISIBLE);
				postImageAdapter.addItem(file.getPath());
				postImageAdapter.notifyDataSetChanged();
				postImageGallery.invalidate();
			}
		} else {
			if (videosToUploadList.contains(file.getPath())) {
				Toast.makeText(this, getString(R.string.assets_already_selected_error) + file.getName(),
						Toast.LENGTH_SHORT).show();
			} else {
				// Each accepted video gets its own row in the container, built by
				// addVideoInContainer.
				videosToUploadList.add(file.getAbsolutePath());
				postVideoContainer.setVisibility(View.VISIBLE);
				addVideoInContainer(file);
			}
		}
	}

	/**
	 * Add video into container in the sent message layout.
	 * 
	 * @param file
	 */
	private void addVideoInContainer(final File file) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row is inflated without a parent, then given MATCH_PARENT size and a -20 dp left
		// margin, converted to pixels by dip2px.
		final View view = mInflater.inflate(R.layout.view_post_video_row, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(CommonUtil.dip2px(context, -20), 0, 0, 0);
		view.setLayoutParams(lp);

		final TextView videoName = (TextView) view.findViewById(R.id.VideoNameTextViewFromVideoPostView);
		final ImageButton removeVideo = (ImageButton) view.findViewById(R.id.removeVideoImageButtonFromVideoPostView);

		removeVideo.setVisibility(View.VISIBLE);
		videoName.setText(file.getName());

		// The row's remove button deletes this file's path from videosToUploadList and takes the
		// row out of the container; the container itself stays visible.
		removeVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				videosToUploadList.remove(file.getPath());
				postVideoContainer.removeView(view);
			}
		});
		postVideoContainer.addView(view);
	}

	BroadcastReceiver removeImageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's int extra "position" selects the image to drop, with -1 when it is
			// missing; a position outside the list is ignored. With three images, position 1
			// removes the second path. Only imagesToUploadList changes here before the adapter is
			// told to refresh.
			if (imagesToUploadList != null && imagesToUploadList.size() > 0) {
				int position = intent.getIntExtra("position", -1);
				if (position > -1 && position < imagesToUploadList.size()) {
					imagesToUploadList.remove(position);
				}
				postImageAdapter.notifyDataSetChanged();
			}
		}
	};

}
