package com.tibco.tibbr;

/**
 * Result of one Tibbr call. Exactly one of onSuccess and onError is called, then onAlways, all on
 * the main thread.
 */
public interface SDKResultCallBack {

	void onSuccess(ResponseResult result);

	void onError(SDKError error);

	void onAlways();
}
