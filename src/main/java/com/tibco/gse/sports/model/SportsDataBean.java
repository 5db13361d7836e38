package com.tibco.gse.sports.model;

import org.json.JSONObject;

/**
 * Both constructors leave the object empty; the JSON argument is ignored.
 */
public class SportsDataBean {
    public SportsDataBean() {
    }

    public SportsDataBean(JSONObject jsonObject) {
    }
}
