/*
 * Shows a full-screen translucent popup that offers to save a spotlight image to the device
 * gallery. Tapping save logs an analytic action and starts a worker thread. That thread reads the
 * cached image, falls back to a bundled drawable, and inserts the image through MediaStore. The
 * result goes back through mHandler, which shows a success or failure message. Every click
 * dismisses the popup, and so does a release above the pop_layout panel.
 */
package com.tibco.gse.sports.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.ImageUtil;
import com.tibco.gse.sports.util.UIUtil;

public class SpotlightPopupWindow extends PopupWindow implements View.OnTouchListener, View.OnClickListener {
    private Context mContext;

    public SpotlightPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        setAnimationStyle(R.style.MyDialogStyleBottom);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ARGB semi-opaque black that dims the screen behind the panel.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        View layout = LayoutInflater.from(context).inflate(R.layout.spotlight_longpress_dialog, null);
        layout.setOnTouchListener(this);
        layout.findViewById(R.id.btn_save).setOnClickListener(this);
        layout.findViewById(R.id.btn_cancel).setOnClickListener(this);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_save == v.getId()) {
            AnalyticUtil.getInstance().addAnalyticActionItem("kings_spotlight_saveimage_");
            Thread getPicThread = new Thread() {
                public void run() {
                    ContentResolver resolver = mContext
                            .getContentResolver();
                    Bitmap cachedBitmap = CommonUtil.getCachedBitmap(
                            "spotlight", mContext);
                    if (cachedBitmap == null) {
                        cachedBitmap = ImageUtil
                                .readBitmapFromResource(R.drawable.spotlight);
                    }
                    if (cachedBitmap != null) {
                        String url = MediaStore.Images.Media.insertImage(resolver,
                                cachedBitmap, "spotlight",
                                "spotlight picture from Sports");
                        // insertImage returns an empty or null URL on failure, which maps to
                        // MSG_SAVE_FAIL. If neither bitmap was found, no message is sent and the
                        // user sees no feedback.
                        mHandler.sendEmptyMessage(TextUtils.isEmpty(url) ? MSG_SAVE_FAIL : MSG_SAVE_SUCCESS);
                    }
                }
            };
            getPicThread.start();
        }
        // Both buttons dismiss at once. The save thread keeps running and reports through mHandler
        // after the popup is gone.
        dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int top = getContentView()
                .findViewById(R.id.pop_layout).getTop();
        int touchY = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a release above the panel's top edge dismisses. Touches on or below it are
            // still consumed by returning true.
            if (touchY < top) {
                dismiss();
            }
        }
        return true;
    }
    
    private static final int MSG_SAVE_SUCCESS = 0;
    private static final int MSG_SAVE_FAIL = 1;
	/**
	 * This Handler is created with no Looper argument, so it binds to the thread constructing the
	 * popup, normally the UI thread. That lets the worker thread's message show UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UIUtil.showMsg(mContext, msg.what == MSG_SAVE_SUCCESS ? R.string.save_pic_success : R.string.save_pic_failure);
		}
	};
}
