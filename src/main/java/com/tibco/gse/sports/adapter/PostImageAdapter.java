/*
 * Supplies a Gallery with square thumbnails of image files given by path, each with a close button
 * that removes its image. getView inflates or reuses a row, decodes the file at that position
 * through calculateInSampleSize against a 260dp bound, and sizes the row with converToPix. The
 * stored path list is the caller's own list and not a copy, so addItem and the close button also
 * change what the caller holds.
 */
package com.tibco.gse.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tibco.gse.sports.R;

import java.util.ArrayList;

public class PostImageAdapter extends BaseAdapter {

	/**
	 * Shared by every instance and reassigned on each getView call, so it only describes the row
	 * being bound at that moment.
	 */
	private static ViewHolder holder;
	private Context context;

	ArrayList<String> imageFilePathList = new ArrayList<String>();
	ArrayList<Object> uniqueValue = new ArrayList<Object>();

	public PostImageAdapter(Context context, ArrayList<String> filePath,
			ArrayList<Object> uniqueValue) {
		this.context = context;
		this.imageFilePathList = filePath;
		this.uniqueValue = uniqueValue;
	}

	public void addItem(String path) {
		imageFilePathList.add(path);
	}

	@Override
	public int getCount() {
		return imageFilePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageFilePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Converts density-independent pixels to screen pixels, truncating toward zero; at a density
	 * of 1.5, 260 becomes 390.
	 */
	public int converToPix(int val) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val,
				context.getResources().getDisplayMetrics());
		return (int) px;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.view_post_image_row,
					parent, false);

			holder = new ViewHolder();
			holder.rowContainer = (RelativeLayout) convertView
					.findViewById(R.id.postImageRowContainer);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageViewFromImagePostView);
			holder.closeButton = (ImageButton) convertView
					.findViewById(R.id.closeImageButtonFromImagePostView);

			holder.closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the position the recycled row currently shows
					int removePosition = (Integer) v.getTag();

					// Announces the removed index to any receiver registered for this action; the
					// same index is then taken out of the shared path list.
					Intent removeImageIntent = new Intent();
					removeImageIntent.setAction("removeImageAsset");
					removeImageIntent.putExtra("position", removePosition);
					context.sendBroadcast(removeImageIntent);

					imageFilePathList.remove(removePosition);
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebinding the tag outside the creation branch keeps a recycled close button pointing at
		// the row it now shows, not the one it was created for.
		holder.closeButton.setTag(position);
		holder.imageView.setImageBitmap(calculateInSampleSize(
				converToPix(260), converToPix(260),
				imageFilePathList.get(position)));
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.imageView.setPadding(5, 5, 5, 5);
		holder.rowContainer.setLayoutParams(new Gallery.LayoutParams(
				converToPix(260), converToPix(260)));
		holder.imageView.setBackgroundResource(R.drawable.bg_gallery_image);

		return holder.rowContainer;
	}

	private static class ViewHolder {

		RelativeLayout rowContainer;
		ImageButton closeButton;
		ImageView imageView;
	}

	/**
	 * Decodes the file twice: first for its bounds only, then for pixels with a sample factor that
	 * shrinks the shorter side toward the requested size. For a 1040x780 file and a 260-pixel
	 * bound, width exceeds height, so the factor is round(780/260) = 3. The decoder lowers this to
	 * the power of two 2, giving 520x390. A file already within the bound keeps a factor of 0,
	 * which the decoder treats as 1.
	 */
	public Bitmap calculateInSampleSize(int reqWidth, int reqHeight, String path) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		BitmapFactory.decodeFile(path, options);

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 0;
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
