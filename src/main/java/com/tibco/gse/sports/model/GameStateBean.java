/*
 * Snapshots the four season phases (off, pre, regular, post) from stored preferences into a list
 * of small maps, one per phase. Each map holds START_DATE, END_DATE and Type. The constructor does
 * all the work, reading the preferences once, so a GameStateBean reflects the stored dates at the
 * moment it was built. Later preference changes need a new instance.
 */
package com.tibco.gse.sports.model;

import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GameStateBean {
    public static final String PRESEASON_KEY_START = "SeasonSchedule_preSeason_startDate";
    public static final String PRESEASON_KEY_END = "SeasonSchedule_preSeason_endDate";
    public static final String REGULERSEASON_KEY_START = "SeasonSchedule_regulerSeason_startDate";
    public static final String REGULERSEASON_KEY_END = "SeasonSchedule_regulerSeason_endDate";
    public static final String POSTSEASON_KEY_START = "SeasonSchedule_postSeason_startDate";
    public static final String POSTSEASON_KEY_END = "SeasonSchedule_postSeason_endDate";
    public static final String OFFSEASON_KEY_START = "SeasonSchedule_offSeason_startDate";
    public static final String OFFSEASON_KEY_END = "SeasonSchedule_offSeason_endDate";
    /**
     * List order is fixed by the constructor: index 0 off-season, 1 pre-season, 2 regular season,
     * 3 post-season. Callers can rely on index or on the Type value.
     */
    public ArrayList<HashMap<String, String>> seasionSchduleList;

    public GameStateBean() {
        seasionSchduleList = new ArrayList<HashMap<String, String>>();

        // Each read defaults to an empty string, so a phase whose dates were never stored still
        // gets a map, with empty START_DATE and END_DATE.
        String offseason_start = PreferencesUtil.getStringPreference(OFFSEASON_KEY_START, "",
                AppApplication.getInstance());
        String offseason_end = PreferencesUtil.getStringPreference(OFFSEASON_KEY_END, "",
                AppApplication.getInstance());
        String preseason_start = PreferencesUtil.getStringPreference(PRESEASON_KEY_START, "",
                AppApplication.getInstance());
        String preseason_end = PreferencesUtil.getStringPreference(PRESEASON_KEY_END, "",
                AppApplication.getInstance());
        String regulerseason_start = PreferencesUtil.getStringPreference(REGULERSEASON_KEY_START,
                "", AppApplication.getInstance());
        String regulerseason_end = PreferencesUtil.getStringPreference(REGULERSEASON_KEY_END, "",
                AppApplication.getInstance());
        String postseason_start = PreferencesUtil.getStringPreference(POSTSEASON_KEY_START, "",
                AppApplication.getInstance());
        String postseason_end = PreferencesUtil.getStringPreference(POSTSEASON_KEY_END, "",
                AppApplication.getInstance());

        // Every phase map uses the same three keys, so code scanning the list can treat entries
        // uniformly and tell them apart only by Type.
        HashMap<String, String> offSeasonSchdule = new HashMap<String, String>();
        offSeasonSchdule.put("START_DATE", offseason_start);
        offSeasonSchdule.put("END_DATE", offseason_end);
        offSeasonSchdule.put("Type", "OFF_SEASON");
        seasionSchduleList.add(offSeasonSchdule);

        HashMap<String, String> preseasonSchdule = new HashMap<String, String>();
        preseasonSchdule.put("START_DATE", preseason_start);
        preseasonSchdule.put("END_DATE", preseason_end);
        preseasonSchdule.put("Type", "PRE_SEASON");
        seasionSchduleList.add(preseasonSchdule);

        HashMap<String, String> regulerseasonSchdule = new HashMap<String, String>();
        regulerseasonSchdule.put("START_DATE", regulerseason_start);
        regulerseasonSchdule.put("END_DATE", regulerseason_end);
        regulerseasonSchdule.put("Type", "REGULER_SEASON");
        seasionSchduleList.add(regulerseasonSchdule);


        HashMap<String, String> postseasonSchdule = new HashMap<String, String>();
        postseasonSchdule.put("START_DATE", postseason_start);
        postseasonSchdule.put("END_DATE", postseason_end);
        postseasonSchdule.put("Type", "POST_SEASON");
        seasionSchduleList.add(postseasonSchdule);
    }
}
