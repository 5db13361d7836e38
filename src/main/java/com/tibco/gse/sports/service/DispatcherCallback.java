/*
 * ImageDispatcher reports through it whether any image download was attempted.
 */
package com.tibco.gse.sports.service;

public interface DispatcherCallback {
	void imageLoaded(boolean b);
}
