package com.tibco.gse.sports.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tibco.gse.sports.gestureimageview.GestureImageView;

/**
 * One page of the image preview: the image at the "url" argument, zoomable, with a spinner
 * until it has loaded.
 */
public class ImagePreviewFragment extends Fragment {

	private GestureImageView mImageView;
	private ProgressBar mProgress;
	private ImageLoader.ImageContainer mRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		mImageView = new GestureImageView(getActivity());
		root.addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mProgress = new ProgressBar(getActivity());
		root.addView(mProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		String url = getArguments() == null ? null : getArguments().getString("url");
		if (TextUtils.isEmpty(url)) {
			mProgress.setVisibility(View.GONE);
		} else {
			mRequest = ImageCacheManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap bitmap = response.getBitmap();
					// An immediate answer without a bitmap only means the download has started.
					if (bitmap != null) {
						mImageView.setImageBitmap(bitmap);
						mProgress.setVisibility(View.GONE);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					mProgress.setVisibility(View.GONE);
				}
			});
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		if (mRequest != null) {
			mRequest.cancelRequest();
			mRequest = null;
		}
		super.onDestroyView();
	}
}
