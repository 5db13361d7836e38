/*
 * Holds one image URL paired with a checked flag that callers can toggle. toString yields only the
 * flag, as "true" or "false".
 */
package com.tibco.gse.sports.model;

public class GalleryModel {

    private String url;
    private boolean mStatus;

    public GalleryModel(String url, boolean status) {
        this.url = url;
        this.mStatus = status;
    }

    public CharSequence getGalleryUrl() {
        return url;
    }

    public void setCheckedStatus(boolean status) {
        this.mStatus = status;
    }

    public boolean getCheckStatus() {
        return mStatus;
    }
    public String toString(){
        return ""+mStatus;
    }
}
