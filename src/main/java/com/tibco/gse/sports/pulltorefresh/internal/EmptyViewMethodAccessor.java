/*
 * Two setters for attaching an empty view: setEmptyView and setEmptyViewInternal.
 */
package com.tibco.gse.sports.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	void setEmptyView(View emptyView);
}
