/*
 * Defines the analytics trace ids for the app's screens and UI actions, and looks up an activity's
 * page id or ad-banner click id from its simple class name. Each id is a string constant built
 * from a page segment plus element-action and target segments. Ids ending in an underscore are
 * prefixes that callers complete by appending a value. One shared instance, reached through
 * getInstance, holds two lookup maps that are filled on the first lookup call and reused after
 * that. Two helpers cut an action id down to its third underscore part and join a fan wall post's
 * fields into one delimited string.
 */
package com.tibco.gse.sports.analytic;

import com.bypasslane.bypasslane.MerchandiseActivity;
import com.tibco.gse.sports.activity.AboutActivity;
import com.tibco.gse.sports.activity.ArenaMapActivity;
import com.tibco.gse.sports.activity.AtGameActivity;
import com.tibco.gse.sports.activity.AudioActivity;
import com.tibco.gse.sports.activity.BuyTicketActivity;
import com.tibco.gse.sports.activity.CardsActivity;
import com.tibco.gse.sports.activity.CheerLeaderActivity;
import com.tibco.gse.sports.activity.CheerLeaderCardActivity;
import com.tibco.gse.sports.activity.CoachActivity;
import com.tibco.gse.sports.activity.CoachCardActivity;
import com.tibco.gse.sports.activity.EditProfileActivity;
import com.tibco.gse.sports.activity.EventActivity;
import com.tibco.gse.sports.activity.FanVotingActivity;
import com.tibco.gse.sports.activity.FanWallActivity;
import com.tibco.gse.sports.activity.FaqActivity;
import com.tibco.gse.sports.activity.FunStuffActivity;
import com.tibco.gse.sports.activity.GameNotStartActivity;
import com.tibco.gse.sports.activity.GameStatesActivity;
import com.tibco.gse.sports.activity.GamesActivity;
import com.tibco.gse.sports.activity.GoToKingCastActivity;
import com.tibco.gse.sports.activity.HomeActivity;
import com.tibco.gse.sports.activity.HomeCastActivity;
import com.tibco.gse.sports.activity.IndividualActivity;
import com.tibco.gse.sports.activity.LaunchActivity;
import com.tibco.gse.sports.activity.LoginActivity;
import com.tibco.gse.sports.activity.MediaActivity;
import com.tibco.gse.sports.activity.NavTicketsActivity;
import com.tibco.gse.sports.activity.NewsActivity;
import com.tibco.gse.sports.activity.OffersActivity;
import com.tibco.gse.sports.activity.ParkingMapActivity;
import com.tibco.gse.sports.activity.PhotoActivity;
import com.tibco.gse.sports.activity.PlayerActivity;
import com.tibco.gse.sports.activity.PlayerCardActivity;
import com.tibco.gse.sports.activity.PostToActivity;
import com.tibco.gse.sports.activity.ProfileActivity;
import com.tibco.gse.sports.activity.RegisterActivity;
import com.tibco.gse.sports.activity.ReplyListActivity;
import com.tibco.gse.sports.activity.RetrievePasswordActivity;
import com.tibco.gse.sports.activity.STHWebViewActivity;
import com.tibco.gse.sports.activity.SettingsActivity;
import com.tibco.gse.sports.activity.SocialActivity;
import com.tibco.gse.sports.activity.SportsNationActivity;
import com.tibco.gse.sports.activity.SpotlightActivity;
import com.tibco.gse.sports.activity.StadiumSingleMapActivity;
import com.tibco.gse.sports.activity.StandingsActivity;
import com.tibco.gse.sports.activity.TeamMenuActivity;
import com.tibco.gse.sports.activity.TeamPlayerDetailsActivity;
import com.tibco.gse.sports.activity.TeamStoreMapActivity;
import com.tibco.gse.sports.activity.TicketActivity;
import com.tibco.gse.sports.activity.TransportationActivity;
import com.tibco.gse.sports.activity.UserWallActivity;
import com.tibco.gse.sports.activity.VideoActivity;
import com.tibco.tibbr.Tibbr;

import java.util.HashMap;

/**
 * Apart from its two lookup maps, the class keeps no state, and every id is a static constant, so
 * the constants can be read without the instance. All constants are compile-time constants, so
 * they are inlined into the classes that use them; changing a value only reaches a caller once
 * that caller is recompiled.
 */
public class TraceItems {
    /**
     * Created eagerly when the class is initialised, so getInstance needs no null check and
     * returns this object every time. No constructor is declared, so the implicit public one stays
     * available; any other instance would build its own maps.
     */
    private static TraceItems mInstance = new TraceItems();

    /**
     * Keyed by Activity simple names, with page ids as values. It stays null until the first
     * getPageidFromClass call and then holds 53 distinct keys, because GamesActivity is put twice.
     */
    private HashMap<String, String> pageIdsByClass = null;
    /**
     * Filled lazily in the same way as pageIdsByClass, but with 13 entries that map activity
     * simple names to ad-banner click ids.
     */
    private HashMap<String, String> adBannerClickIdsByClass = null;

    /**
     * Every call returns the one instance created when the class was initialised.
     */
    public static TraceItems getInstance() {
        return mInstance;
    }

    /**
     * Keys come from getSimpleName(), so callers must pass the bare class name (for example
     * "HomeActivity") and not a package-qualified name; a qualified name finds no entry. An
     * unknown name returns null. A null name also returns null and throws nothing, because HashMap
     * accepts a null key in get. Two activities in different packages with the same simple name
     * would share one key.
     */
    public String getPageidFromClass(String clazzName) {
        // The null check is the only thing deciding whether to build the map, so the puts run on
        // the first call and each later call only does a lookup.
        if (pageIdsByClass == null) {
            pageIdsByClass = new HashMap<String, String>();
            // Each key is derived from the class literal, so renaming an activity class updates
            // its key at compile time, and the lookup still works as long as callers also pass the
            // new simple name.
            pageIdsByClass.put(HomeActivity.class.getSimpleName(), PAGES_HOME);
            pageIdsByClass.put(LoginActivity.class.getSimpleName(), PAGES_LOGIN);
            pageIdsByClass.put(TeamMenuActivity.class.getSimpleName(), PAGES_TEAM);
            // A later put for the same key replaces this value, since HashMap.put overwrites. A
            // lookup for GamesActivity therefore returns PAGES_SCHEDULE, not PAGES_GAME.
            pageIdsByClass.put(GamesActivity.class.getSimpleName(), PAGES_GAME);
            pageIdsByClass.put(StandingsActivity.class.getSimpleName(), PAGES_STANDINGS);
            pageIdsByClass.put(SportsNationActivity.class.getSimpleName(), PAGES_FANZONE);
            pageIdsByClass.put(FanWallActivity.class.getSimpleName(), PAGES_FANWALL);
            // TicketActivity gets the ticketwv page id, while NavTicketsActivity on the next line
            // gets the plain ticket page id.
            pageIdsByClass.put(TicketActivity.class.getSimpleName(), PAGES_TICKETWV);
            pageIdsByClass.put(NavTicketsActivity.class.getSimpleName(), PAGES_TICKET);
            pageIdsByClass.put(MediaActivity.class.getSimpleName(), PAGES_MEDIA);
            pageIdsByClass.put(AtGameActivity.class.getSimpleName(), PAGES_ATTHEGAME);
            pageIdsByClass.put(SpotlightActivity.class.getSimpleName(), PAGES_SPOTLIGHT);
            pageIdsByClass.put(SettingsActivity.class.getSimpleName(), PAGES_SETTING);
            pageIdsByClass.put(PlayerActivity.class.getSimpleName(), PAGES_PLAYER);
            pageIdsByClass.put(CheerLeaderActivity.class.getSimpleName(), PAGES_DANCER);
            pageIdsByClass.put(CoachActivity.class.getSimpleName(), PAGES_COACH);
            pageIdsByClass.put(PlayerCardActivity.class.getSimpleName(), PAGES_PLAYERCARD);
            pageIdsByClass.put(CheerLeaderCardActivity.class.getSimpleName(), PAGES_DANCERCARD);
            pageIdsByClass.put(CoachCardActivity.class.getSimpleName(), PAGES_COACHCARD);
            pageIdsByClass.put(GameStatesActivity.class.getSimpleName(), PAGES_GAMESTATS);
            pageIdsByClass.put(OffersActivity.class.getSimpleName(), PAGES_OFFER);
            pageIdsByClass.put(FanVotingActivity.class.getSimpleName(), PAGES_VOTING);
            pageIdsByClass.put(FaqActivity.class.getSimpleName(), PAGES_NOTIFICATIONS);
            pageIdsByClass.put(NewsActivity.class.getSimpleName(), PAGES_NEWS);
            pageIdsByClass.put(SocialActivity.class.getSimpleName(), PAGES_SOCIAL);
            pageIdsByClass.put(VideoActivity.class.getSimpleName(), PAGES_VIDEO);
            pageIdsByClass.put(AudioActivity.class.getSimpleName(), PAGES_AUDIO);
            pageIdsByClass.put(PhotoActivity.class.getSimpleName(), PAGES_PHOTO);
            // The pairing follows these puts and not the class names: StadiumSingleMapActivity
            // logs as the arena map page, and ArenaMapActivity further down logs as the arena
            // direction page.
            pageIdsByClass.put(StadiumSingleMapActivity.class.getSimpleName(), PAGES_ARENAMAP);
            pageIdsByClass.put(RegisterActivity.class.getSimpleName(), PAGES_REGISTER);
            pageIdsByClass.put(RetrievePasswordActivity.class.getSimpleName(), PAGES_RETRIEVEPWD);
            pageIdsByClass.put(TeamStoreMapActivity.class.getSimpleName(), PAGES_TEAMSTORELOCATIONS);
            pageIdsByClass.put(BuyTicketActivity.class.getSimpleName(), PAGES_BUYTICKET);
            pageIdsByClass.put(IndividualActivity.class.getSimpleName(), PAGES_INDIVIDUALGAMETICKET);
            pageIdsByClass.put(ArenaMapActivity.class.getSimpleName(), PAGES_ARENADIRECTION);
            // The value matches the last segment of
            // NAV_SEASONTICKETHOLDER_CLK_SEASONTICKETHOLDERWV, so the menu click's target and the
            // page the activity reports carry the same name.
            pageIdsByClass.put(STHWebViewActivity.class.getSimpleName(), PAGES_SEASONTICKETHOLDERWV);
            pageIdsByClass.put(PostToActivity.class.getSimpleName(), PAGES_NEWPOST);
            pageIdsByClass.put(ReplyListActivity.class.getSimpleName(), PAGES_MESSAGECOMMENTS);
            pageIdsByClass.put(UserWallActivity.class.getSimpleName(), PAGES_FANPROFILE);
            pageIdsByClass.put(EditProfileActivity.class.getSimpleName(), PAGES_EDITPROFILE);
            pageIdsByClass.put(ProfileActivity.class.getSimpleName(), PAGES_PROFILE);
            pageIdsByClass.put(TransportationActivity.class.getSimpleName(), PAGES_TRANSPORTATION);
            pageIdsByClass.put(AboutActivity.class.getSimpleName(), PAGES_ABOUT);
            pageIdsByClass.put(CardsActivity.class.getSimpleName(), PAGES_CARDS);
            pageIdsByClass.put(EventActivity.class.getSimpleName(), PAGES_EVENT);
            pageIdsByClass.put(FunStuffActivity.class.getSimpleName(), PAGES_FUNSTUFF);
            pageIdsByClass.put(GameNotStartActivity.class.getSimpleName(), PAGES_GAMENOTSTART);
            pageIdsByClass.put(LaunchActivity.class.getSimpleName(), PAGES_LAUNCH);
            // MerchandiseActivity comes from a different package from the other activities, but
            // only its simple name is stored, so the lookup treats it the same way.
            pageIdsByClass.put(MerchandiseActivity.class.getSimpleName(), PAGES_MERCHANDISE);
            pageIdsByClass.put(ParkingMapActivity.class.getSimpleName(), PAGES_PARKINGMAP);
            pageIdsByClass.put(TeamPlayerDetailsActivity.class.getSimpleName(), PAGES_TEAMPLAYERDETAIL);
            // HomeCastActivity is paired with the kingcast page id, and GoToKingCastActivity with
            // the goingtothegame page id; callers get these values whatever the class names
            // suggest.
            pageIdsByClass.put(HomeCastActivity.class.getSimpleName(), PAGES_KINGCAST);
            // This second put for GamesActivity is the one that stays, so its page id is
            // PAGES_SCHEDULE.
            pageIdsByClass.put(GamesActivity.class.getSimpleName(), PAGES_SCHEDULE);
            pageIdsByClass.put(GoToKingCastActivity.class.getSimpleName(), PAGES_GOINGTOTHEGAME);
        }

        // Returns null for any name that has no entry; callers have to handle a null page id.
        return pageIdsByClass.get(clazzName);
    }

    /**
     * Works like getPageidFromClass, but covers only 13 activities, and each value is a complete
     * id ending in the spotlight target, so nothing is appended to it. Any other activity,
     * including FanWallActivity, gets null.
     */
    public String getAdbannerClickIdFromClass(String clazzName) {
        // This early return stops a null name before the map is built. Unlike getPageidFromClass,
        // a null call here does not create the map.
        if (clazzName == null)
            return null;

        // The map is built on the first non-null call and reused after that.
        if (adBannerClickIdsByClass == null) {
            adBannerClickIdsByClass = new HashMap<String, String>();
            // The values are the literal ad-banner constants declared further down, so editing one
            // of those literals changes what this lookup returns.
            adBannerClickIdsByClass.put(HomeActivity.class.getSimpleName(), HOME_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(GamesActivity.class.getSimpleName(), GAME_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(SportsNationActivity.class.getSimpleName(), FANZONE_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(TicketActivity.class.getSimpleName(), TICKET_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(NewsActivity.class.getSimpleName(), NEWS_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(VideoActivity.class.getSimpleName(), VIDEO_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(SocialActivity.class.getSimpleName(), SOCIAL_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(AudioActivity.class.getSimpleName(), AUDIO_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(PhotoActivity.class.getSimpleName(), PHOTO_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(OffersActivity.class.getSimpleName(), OFFER_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(AtGameActivity.class.getSimpleName(), ATTHEGAME_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(LoginActivity.class.getSimpleName(), LOGIN_ADBANNER_CLK_SPOTLIGHT);
            adBannerClickIdsByClass.put(SettingsActivity.class.getSimpleName(), SETTING_ADBANNER_CLK_SPOTLIGHT);
        }

        // Returns null for any activity not put above.
        return adBannerClickIdsByClass.get(clazzName);
    }

    // 需要解析的ActionId格式类似：kings_webview_calendar
    public String getWebPageidFromActionId(String actionId) {
        // Returns early because calling split on null would throw a NullPointerException.
        if (null == actionId)
            return null;

        // Stays null unless the split below yields exactly three parts.
        String subId = null;

        // String.split takes a regular expression, and an underscore has no special meaning in
        // one, so the text is cut at every underscore. Trailing empty parts are dropped and
        // leading ones are kept: "a_b_" gives two parts, "_b_c" gives three. Hyphens are not
        // split, so "news-clk" stays one part.
        String[] array = actionId.split("_");
        // Exactly three parts gives the last one: "x_webview_calendar" yields "calendar". A
        // two-part page id, or a four-part id such as page, "news-clk", "newswv", yields null.
        if (3 == array.length) {
            subId = array[2];
        }

        // Callers must check for null, because every input that does not split into three parts
        // ends here with subId still null.
        return subId;
    }

    /**
     * Static and uses no instance state. The result is url, token, content, image and IP address
     * in that order, with FANWALL_SEG between each pair: five fields and four separators. With url
     * "u", token "t", content "c", image "i" and IP "p", the result is "u{|}t{|}c{|}i{|}p".
     */
    public static String combineFanwallContent(String url, String content, String image) {
        // The token is read again on every call. A null token becomes an empty string, so its slot
        // stays in place: with no token, the example gives "u{|}{|}c{|}i{|}p".
        String fanwalltoken = Tibbr.getAuthToken();
        if (fanwalltoken == null)
            fanwalltoken = "";
        // Read from the DeviceInfo singleton with no null substitution. If it is null,
        // StringBuffer.append writes the text "null" in the last field.
        String ipaddress = DeviceInfo.getInstance().getIPAddress();

        StringBuffer sb = new StringBuffer();
        // url, content and image are appended as given. Any that is null shows up as the text
        // "null", not as an empty field.
        sb.append(url).append(FANWALL_SEG).append(fanwalltoken);
        // Keeping the order of these appends matters: anything that splits the string back reads
        // fields by position.
        sb.append(FANWALL_SEG).append(content).append(FANWALL_SEG).append(image).append(FANWALL_SEG).append(ipaddress);
        return sb.toString();
    }

    /**
     * Three characters used as the field delimiter. Being a compile-time constant, it can be used
     * in the method above its declaration. A reader splitting on it sees five fields only when no
     * field itself contains this sequence.
     */
    private static final String FANWALL_SEG = "{|}";

    /****************************************************************************************************
     * FORMAT: kings_<PAGEID>_<ELEMENT ACTION> or
     * kings_<PAGEID>_<ELEMENT ACTION>_<WHERE IT REFERENCE TO>
     * 
     * Format : 要尽量少下划线，因为数据分析拼Excel可能出问题。 即使需要拼一级结构，请按照上面格式.
     * 
     * PAGEID : the pageId where this happen.
     * 
     * ELEMENT : the element id in this page
     * 
     * ACTION : the action performed on this element
     * 
     * WHERE IT REFERENCE TO : the reference id that this event reference to.
     * 
     * 
     * ELEMENT and ACTION连起来可以看作是Template item type,让using analytic 能够按照元素来做规整
     ****************************************************************************************************/

    public static final String PAGES_APP = "kings_app";
    // BACKGROUND & FOREGROUND Trace
    public static final String APP_CRASH_ = PAGES_APP + "_crash_";
    /**
     * A complete id. Its neighbours ending in an underscore (crash, min, max, exit) are prefixes
     * that expect a value appended after the trailing underscore.
     */
    public static final String APP_LAUNCH_HOME = PAGES_APP + "_launch_home";
    /**
     * A prefix: the logged id is this string followed by whatever value the caller appends.
     */
    public static final String APP_MIN_ = PAGES_APP + "_min_";
    public static final String APP_MAX_ = PAGES_APP + "_max_";
    public static final String APP_EXIT_ = PAGES_APP + "_exit_";

    /************************************* NAVIGATION MENU ACTIONS ***********************************************/
    public static final String PAGES_NAV = "kings_nav";
    // NAV HOME
    public static final String NAV_MENU_CLK_ = PAGES_NAV + "_menu-clk_";
    /**
     * In each menu id, the element-action part names the item clicked, and the last segment
     * repeats the item as the target, for example home-clk followed by home.
     */
    public static final String NAV_HOME_CLK_HOME = PAGES_NAV + "_home-clk_home";
    public static final String NAV_LOGIN_CLK_LOGIN = PAGES_NAV + "_login-clk_login";
    public static final String NAV_USERPROFILE_CLK_USERPROFILE = PAGES_NAV + "_userprofile-clk_userprofile";
    public static final String NAV_SPOTLIGHT_CLK_SPOTLIGHT = PAGES_NAV + "_spotlight-clk_spotlight";
    public static final String NAV_SIGNUPEMAIL_CLK_SIGNUPEMAIL = PAGES_NAV + "_signupemail-clk_signupemail";
    public static final String NAV_SETTING_CLK_SETTING = PAGES_NAV + "_setting-clk_setting";
    /**
     * The target segment matches the value of PAGES_SEASONTICKETHOLDERWV, the page id that
     * STHWebViewActivity maps to.
     */
    public static final String NAV_SEASONTICKETHOLDER_CLK_SEASONTICKETHOLDERWV = PAGES_NAV + "_seasonticketholder-clk_seasonticketholderwv";
    public static final String NAV_MEDIA_CLK_MEDIA = PAGES_NAV + "_media-clk_media";
    public static final String NAV_EVENTS_CLK_EVENTS = PAGES_NAV + "_events-clk_events";

    // TEAM
    public static final String NAV_TEAM_CLK_TEAM = PAGES_NAV + "_team-clk_team";
    /**
     * The targets in this group repeat the menu item; game, standings and fanzone match the page
     * segments of PAGES_GAME, PAGES_STANDINGS and PAGES_FANZONE.
     */
    public static final String NAV_GAME_CLK_GAME = PAGES_NAV + "_game-clk_game";
    public static final String NAV_SCHEDULE_CLK_SCHEDULE = PAGES_NAV + "_schedule-clk_schedule";
    public static final String NAV_STANDINGS_CLK_STANDINGS = PAGES_NAV + "_standings-clk_standings";
    public static final String NAV_FANZONE_CLK_FANZONE = PAGES_NAV + "_fanzone-clk_fanzone";

    // FANZONE
    public static final String NAV_FANWALL_CLK_FANWALL = PAGES_NAV + "_fanwall-clk_fanwall";
    public static final String NAV_TICKET_CLK_TICKET = PAGES_NAV + "_ticket-clk_ticket";
    /**
     * The merchandise target matches PAGES_MERCHANDISE, which MerchandiseActivity maps to.
     */
    public static final String NAV_MERCHANDISE_CLK_MERCHANDISE = PAGES_NAV + "_merchandise-clk_merchandise";
    public static final String NAV_TRANSPORTATION_CLK_TRANSPORTATION = PAGES_NAV + "_transportation-clk_transportation";
    public static final String NAV_TEAMSTORELOCATIONS_CLK_TEAMSTORELOCATIONS = PAGES_NAV + "_teamstorelocations-clk_teamstorelocations";
    public static final String NAV_ATTHEGAME_CLK_ATTHEGAME = PAGES_NAV + "_atthegame-clk_atthegame";
    /**
     * Unlike the rest of this group, direction and parking are separate underscore segments with
     * no -clk action, so this id splits into four parts on underscores.
     */
    public static final String NAV_DIRECTION_PARKING = PAGES_NAV + "_direction_parking";

    // ABOUT
    public static final String NAV_ABOUT_CLK_ABOUT = PAGES_NAV + "_about-clk_about";

    /************************************* COMMON ACTIONS ***********************************************/

    /**** HOME, GAME,FANZONE,TICKET,NEWS,VIDEO,SOCIAL,AUDIO,PHOTO,OFFER,ATTHEGAME ADBANNER ACTION HOME ****/
    public static final String HOME_ADBANNER_CLK_SPOTLIGHT = "kings_home_adbanner-clk_spotlight";
    /**
     * Written as literals rather than built from the PAGES_ constants, so renaming a page segment
     * elsewhere leaves these values as they are.
     */
    public static final String GAME_ADBANNER_CLK_SPOTLIGHT = "kings_game_adbanner-clk_spotlight";
    public static final String FANZONE_ADBANNER_CLK_SPOTLIGHT = "kings_fanzone_adbanner-clk_spotlight";
    public static final String TICKET_ADBANNER_CLK_SPOTLIGHT = "kings_ticket_adbanner-clk_spotlight";
    public static final String NEWS_ADBANNER_CLK_SPOTLIGHT = "kings_news_adbanner-clk_spotlight";
    public static final String VIDEO_ADBANNER_CLK_SPOTLIGHT = "kings_video_adbanner-clk_spotlight";
    public static final String SOCIAL_ADBANNER_CLK_SPOTLIGHT = "kings_social_adbanner-clk_spotlight";
    public static final String AUDIO_ADBANNER_CLK_SPOTLIGHT = "kings_audio_adbanner-clk_spotlight";
    public static final String PHOTO_ADBANNER_CLK_SPOTLIGHT = "kings_photo_adbanner-clk_spotlight";
    public static final String OFFER_ADBANNER_CLK_SPOTLIGHT = "kings_offer_adbanner-clk_spotlight";
    public static final String ATTHEGAME_ADBANNER_CLK_SPOTLIGHT = "kings_atthegame_adbanner-clk_spotlight";
    /**
     * Login and setting appear in the ad-banner map too, even though the block heading above does
     * not list them.
     */
    public static final String LOGIN_ADBANNER_CLK_SPOTLIGHT = "kings_login_adbanner-clk_spotlight";
    public static final String SETTING_ADBANNER_CLK_SPOTLIGHT = "kings_setting_adbanner-clk_spotlight";

    /************************************* HOME ACTIONS ***********************************************/

    public static final String PAGES_HOME = "kings_home";
    // CAROUSEL
    public static final String HOME_CAROUSER_CLK_CAROUSELEV = PAGES_HOME + "_carousel-clk_carouselwv";
    // GAMEBOARD
    // PRE-GAME
    public static final String HOME_GAMEBOARD_PREGAME_CLK_ = PAGES_HOME + "_gameboard-pregame-clk_";
    /**
     * Stadium and clk are joined by an underscore rather than a hyphen, so this prefix contains
     * one more underscore segment than the hyphenated ones around it.
     */
    public static final String HOME_STADIUM_CLK_ = PAGES_HOME + "_stadium_clk_";

    // POST-GAME
    public static final String HOME_GAMEBOARD_POSTGAME_CLK_ = PAGES_HOME + "_gameboard-postgame-clk_";
    /**
     * Prefixes for post-game taps on a logo; the caller appends the value after the trailing
     * underscore.
     */
    public static final String HOME_OPPONENT_LOGO_CLK_ = PAGES_HOME + "_opponent-logo-clk_";
    public static final String HOME_LOGO_CLK_ = PAGES_HOME + "_logo-clk_";
    // SPORTSFEED
    public static final String HOME_FEEDSMORE_ = PAGES_HOME + "_feedsmore_";
    /**
     * Paired with the feedsmore prefix above; both take an appended value after the trailing
     * underscore.
     */
    public static final String HOME_FEEDSREFRESH_ = PAGES_HOME + "_feedsrefresh_";
    // NEWS
    public static final String HOME_NEWS_CLK_NEWSWV = PAGES_HOME + "_news-clk_newswv";
    /**
     * Like the stadium prefix, it uses an underscore instead of a hyphen before clk.
     */
    public static final String HOME_FOOD_CLK_ = PAGES_HOME + "_food_clk_";
    // VIDEO
    public static final String HOME_VIDEOFEED_CLK_ = PAGES_HOME + "_videofeed-clk_";
    /**
     * Video prefixes; each logged id is the prefix followed by the caller's value.
     */
    public static final String HOME_HIGHLIGHTSVIDEO_CLK_ = PAGES_HOME + "_highlightsvideo-clk_";
    public static final String HOME_INSTANTREPLAYVIDEO_CLK_ = PAGES_HOME + "_instantreplayvideo-clk_";
    // PHOTO
    public static final String HOME_PHOTO_CLK_PHOTOWV = PAGES_HOME + "_photo-clk_photowv";
    // AUDIO
    public static final String HOME_AUDIOFEEDPLAY_CLK_ = PAGES_HOME + "_audiofeedplay-clk_";
    /**
     * Pause counterpart of the audio play prefix above, with the same shape.
     */
    public static final String HOME_AUDIOFEEDPAUSE_CLK_ = PAGES_HOME + "_audiofeedpause-clk_";
    // SOCIAL
    public static final String HOME_SOCIAL_CLK_SOCIALWV = PAGES_HOME + "_social-clk_socialwv";
    // EVENT
    public static final String HOME_EVENTFEED_CLK_EVENTWV = PAGES_HOME + "_eventfeed-clk_eventwv";;
    // CAROUSEL
    public static final String HOME_CAROUSEL_CLK_CAROUSELWV = PAGES_HOME + "_carousel-clk_carouselwv";
    /**
     * Also a complete id. HOME_CAROUSER_CLK_CAROUSELEV above has the same value as
     * HOME_CAROUSEL_CLK_CAROUSELWV above, so events logged through either constant cannot be told
     * apart.
     */
    public static final String HOME_GAME_CLK_GAME = PAGES_HOME + "_game-clk_game";

    /**
     * The logged value spells buytickets; only the value reaches the analytics data, not the
     * constant's name.
     */
    public static final String HOME_BUYTICKETTS_CLK_TICKET = PAGES_HOME + "_buytickets-clk_ticket";
    /**
     * Uses a swap action instead of clk. The target repeats the element, and goingtothegame
     * matches PAGES_GOINGTOTHEGAME.
     */
    public static final String HOME_KINGCAST_SWAP_KINGCAST = PAGES_HOME + "_kingcast-swap_kingcast";
    public static final String HOME_GAMESTATS_SWAP_GAMESTATS = PAGES_HOME + "_gamestats-swap_gamestats";
    public static final String HOME_GOINGTOTHEGAME_SWAP_GOINGTOTHEGAME = PAGES_HOME + "_goingtothegame-swap_goingtothegame";
    public static final String HOME_TICKET_CLK_TICKET = PAGES_HOME + "_ticket-clk_ticket";

    /**
     * A prefix: the caller appends a value after the trailing underscore.
     */
    public static final String HOME_SCOREBOARD_CLK_ = PAGES_HOME + "_scoreboard-clk_";

    /************************************* SPORTSNATION ACTIONS
     ***********************************************/
    public static final String PAGES_FANZONE = "kings_fanzone";// Team Menu
                                                               // Actions
    // FanZone actions
    public static final String FANZONE_COMMENT_CLK_COMMENT = PAGES_FANZONE + "_comment-clk_comment";;
    /**
     * The compose and comment ids start the COMPOSE_ and COMMENT_ flows declared further down,
     * whose cancel ids lead back to the fanzone target.
     */
    public static final String FANZONE_COMPOSE_CLK_COMPOSE = PAGES_FANZONE + "_compose-clk_compose";
    public static final String FANZONE_VOTING_CLK_VOTING = PAGES_FANZONE + "_voting-clk_voting";
    public static final String FANZONE_FANLOGIN_CLK_FANLOGIN = PAGES_FANZONE + "_fanlogin-clk_fanlogin";
    /**
     * The target is plural and matches PAGES_NOTIFICATIONS, the page id that FaqActivity maps to.
     */
    public static final String FANZONE_NOTIFICATION_CLK_NOTIFICATIONS = PAGES_FANZONE + "_notification-clk_notifications";
    public static final String FANZONE_OFFERS_CLK_OFFER = PAGES_FANZONE+"_offers-clk_offer";
    /**
     * A prefix completed by the caller's value, like the like, more, refresh and image ids around
     * it.
     */
    public static final String FANZONE_LIKE_CLK_ = PAGES_FANZONE + "_like-clk_";
    public static final String FANZONE_DANCER_CLK_DANCER = PAGES_FANZONE + "_dancer-clk_dancer";
    /**
     * The more and refresh prefixes follow the same pattern as the news, audio, photo, video and
     * social ones further down.
     */
    public static final String FANZONE_MORE_ = PAGES_FANZONE + "_more_";
    public static final String FANZONE_REFRESH_ = PAGES_FANZONE + "_refresh_";
    public static final String FANZONE_IMAGE_CLK_ = PAGES_FANZONE + "_image-clk_";

    // JavaScript Interfaces 回调
    public static final String FANZONE_ABOUTROYALCIRCLE_CLK_ABOUTROYALCIRCLEWV = PAGES_FANZONE + "_aboutroyalcircle-clk_aboutroyalcirclewv";
    /**
     * Each target here matches a PAGES_ id declared further down: PAGES_REDEEMPOINTWV, PAGES_FAQWV
     * and, for the line above, PAGES_ABOUTROYALCIRCLEWV.
     */
    public static final String FANZONE_REDEEMPOINT_CLK_REDEEMPOINTWV = PAGES_FANZONE + "_redeempoint-clk_redeempointwv";
    public static final String FANZONE_FAQ_CLK_FAQWV = PAGES_FANZONE + "_faq-clk_faqwv";

    // 评论界面
    public static final String COMMENT_POST_CLK_ = "kings_comment_post-clk_";
    /**
     * Literal ids whose page segment is comment. No PAGES_ constant in this class holds that
     * segment.
     */
    public static final String COMMENT_CANCEL_CLK_FANZONE = "kings_comment_cancel-clk_fanzone";
    // 新版评论键入界面
    public static final String COMPOSE_POST_CLK_ = "kings_compose_post-clk_";;
    /**
     * Cancelling compose leads to the same fanzone target as cancelling a comment.
     */
    public static final String COMPOSE_CANCEL_CLK_FANZONE = "kings_compose_cancel-clk_fanzone";
    // 新版Fanwall发布入口，尽量别写在与Fanwall相关的地方。
    public static final String NEWPOST_POST_CLK_ = "kings_newpost_post-clk_";
    /**
     * These prefixes share the page segment of PAGES_NEWPOST but are written as literals, so
     * editing PAGES_NEWPOST does not change them.
     */
    public static final String NEWPOST_IMAGEADD_CLK_ = "kings_newpost_imageadd-clk_";;

    /************************************* US / FANWALL ACTIONS
     ***********************************************/
    public static final String PAGES_FANWALL = "kings_fanwall";// Team Menu
                                                               // Actions
    public static final String FANWALL_REPLY_CLK_MESSAGECOMMENTS = PAGES_FANWALL + "_reply-clk_messagecomments";
    /**
     * The messagecomments target matches PAGES_MESSAGECOMMENTS, which ReplyListActivity maps to,
     * whether the reply button or the row itself is tapped.
     */
    public static final String FANWALL_ROW_CLK_MESSAGECOMMENTS = PAGES_FANWALL + "_row-clk_messagecomments";
    /**
     * The playerwall target has no matching PAGES_ constant in this class.
     */
    public static final String FANWALL_USERNAME_CLK_PLAYERWALL = PAGES_FANWALL + "_username-clk_playerwall";
    public static final String FANWALL_IMAGE_CLK_ = PAGES_FANWALL + "_image-clk_";
    public static final String FANWALL_LIKE_CLK_ = PAGES_FANWALL + "_like-clk_";
    /**
     * The newpost target matches PAGES_NEWPOST, which PostToActivity maps to.
     */
    public static final String FANWALL_POSTMESSAGE_CLK_NEWPOST = PAGES_FANWALL + "_postmessage-clk_newpost";
    /**
     * FanWallActivity has no entry in the ad-banner map, so getAdbannerClickIdFromClass never
     * returns this id.
     */
    public static final String FANWALL_ADBANNER_CLK_SPOTLIGHT = PAGES_FANWALL + "_adbanner-clk_spotlight";

    // Fan profile Actions
    public static final String PAGES_FANPROFILE = "kings_fanprofile";
    /**
     * The editprofile target matches PAGES_EDITPROFILE, which EditProfileActivity maps to.
     */
    public static final String FANPROFILE_EDIT_CLK_EDITPROFILE = PAGES_FANPROFILE + "_edit-clk_editprofile";
    /**
     * Save and select-image are prefixes that take an appended value.
     */
    public static final String FANPROFILE_SAVE_CLK_ = PAGES_FANPROFILE + "_save-clk_";
    public static final String FANPROFILE_SELECTIMAGE_CLK_ = PAGES_FANPROFILE + "_selectimage-clk_";

    /************************************* TICKET ACTIONS ***********************************************/
    public static final String PAGES_TICKET = "kings_ticket";// Team Menu
                                                             // Actions
    public static final String PAGES_TICKETWV = "kings_ticketwv";
    /**
     * A prefix whose logged id is the ticket page segment, then mygame-clk, then the appended
     * value.
     */
    public static final String TICKET_MYGAME_CLK_ = PAGES_TICKET + "_mygame-clk_";
    public static final String TICKET_TICKETING_CLK_ = PAGES_TICKET + "_ticketing-clk_";
    /**
     * The last segment names a ticketmasterwv page, for which this class declares no PAGES_
     * constant.
     */
    public static final String TICKET_TICKETMASTER_CLK_TICKETMASTERWV = PAGES_TICKET + "_ticketmaster-clk_ticketmasterwv";
    /**
     * The atthegame target matches PAGES_ATTHEGAME, which AtGameActivity maps to.
     */
    public static final String TICKET_SEATINGCHART_CLK_ATTHEGAME = PAGES_TICKET + "_seatingchart-clk_atthegame";
    /**
     * There is no -clk action here; element and target are separate segments. The target matches
     * PAGES_INDIVIDUALGAMETICKET, which IndividualActivity maps to.
     */
    public static final String TICKET_INDIVIDUAL_INDIVIDUALGAMETICKET = PAGES_TICKET + "_individual_individualgameticket";
    /**
     * The targets of these plan ids match PAGES_GROUPTICKETWV, PAGES_SUITETICKETWV,
     * PAGES_FLEXPLANWV and PAGES_SEASONTICKETWV, all declared further down.
     */
    public static final String TICKET_GROUP_GROUPTICKETWV = PAGES_TICKET + "_group_groupticketwv";
    public static final String TICKET_SUITE_SUITETICKETWV = PAGES_TICKET + "_suite_suiteticketwv";
    public static final String TICKET_FLEX_FLEXPLANWV = PAGES_TICKET + "_flex_flexplanwv";
    public static final String TICKET_SEASON_SEASONTICKETWV = PAGES_TICKET + "_season_seasonticketwv";
    /**
     * A prefix with no -clk part; the caller appends a value after call800.
     */
    public static final String TICKET_CALL800_ = PAGES_TICKET + "_call800_";

    // Buy ticket Actions
    public static final String PAGES_BUYTICKET = "kings_buyticket";
    /**
     * Going, iamgoing and notgoing are three separate prefixes, each completed with an appended
     * value.
     */
    public static final String BUYTICKET_GOING_CLK_ = PAGES_BUYTICKET + "_going-clk_";
    public static final String BUYTICKET_IAMGOING_CLK_ = PAGES_BUYTICKET + "_iamgoing-clk_";
    public static final String BUYTICKET_NOTGOING_CLK_ = PAGES_BUYTICKET + "_notgoing-clk_";
    public static final String BUYTICKET_TICKETING_CLK_ = PAGES_BUYTICKET + "_ticketing-clk_";

    /************************************* MERCHANDISE ACTIONS
     * **********************************************/

    public static final String PAGES_MERCHANDISE = "kings_merchandise";// Team
                                                                       // Menu
                                                                       // Actions
    public static final String MERCHANDISE_MERCHANDISETAB_CLK_ = PAGES_MERCHANDISE + "_merchandisetab-clk_";
    /**
     * Tab prefixes that take an appended value.
     */
    public static final String MERCHANDISE_LOCATIONTAB_CLK_ = PAGES_MERCHANDISE + "_locationtab-clk_";
    /**
     * The target segment has no matching PAGES_ constant in this class.
     */
    public static final String MERCHANDISE_MERCHANDISEITEM_CLK_MERCHANDISEITEMDETAILWV = PAGES_MERCHANDISE + "_merchandiseitem-clk_merchandiseitemdetailwv";

    /******************************* TRANSPORTATION ACTIONS ****************************************************/

    public static final String PAGES_TRANSPORTATION = "kings_transportation";// Team
                                                                             // Menu
                                                                             // Actions
    public static final String TRANSPORTATION_DIRECTIONTAB_CLK_ = PAGES_TRANSPORTATION + "_directiontab-clk_";
    /**
     * Transportation prefixes; the caller appends a value after each trailing underscore.
     */
    public static final String TRANSPORTATION_PARKING_CLK_ = PAGES_TRANSPORTATION + "_parking-clk_";
    public static final String TRANSPORTATION_ROUTE_CLK_ = PAGES_TRANSPORTATION + "_route-clk_";
    public static final String TRANSPORTATION_UBER_CLK_ = PAGES_TRANSPORTATION + "_uber-clk_";
    public static final String TRANSPORTATION_UBERPRODUCT_CLK_ = PAGES_TRANSPORTATION + "_uberproduct-clk_";

    /************************************* PLAYER ACTIONS ***********************************************/
    public static final String PAGES_PLAYER = "kings_player";// Team Menu
    // Actions
    public static final String PLAYER_SHOWCARD_CLK_PLAYERCARD = PAGES_PLAYER + "_showcard-clk_playercard";

    // Dancer Actions
    public static final String PAGES_DANCER = "kings_dancer";// Team Menu
    // Actions
    public static final String DANCER_SHOWCARD_CLK_DANCERCARD = PAGES_DANCER + "_showcard-clk_dancercard";

    // Coach Actions
    public static final String PAGES_COACH = "kings_coach";// Team Menu Actions
    /**
     * The coachcard target matches PAGES_COACHCARD, which CoachCardActivity maps to; the player
     * and dancer ids above follow the same pattern.
     */
    public static final String COACH_SHOWCARD_CLK_COACHCARD = PAGES_COACH + "_showcard-clk_coachcard";

    /************************************* PLAYER DETAILS ACTIONS
     ***********************************************/
    public static final String PAGES_PLAYERCARD = "kings_playercard";
    /**
     * A prefix: the logged id is the card page segment, then card-flip, then the caller's value.
     */
    public static final String PLAYERCARD_CARD_FLIP_ = PAGES_PLAYERCARD + "_card-flip_";

    /**
     * CheerLeaderCardActivity maps to this page id, and its flip prefix below has the same shape
     * as the player card one.
     */
    public static final String PAGES_DANCERCARD = "kings_dancercard";
    public static final String DANCERCARD_CARD_FLIP_ = PAGES_DANCERCARD + "_card-flip_";

    /**
     * CoachCardActivity maps to this page id.
     */
    public static final String PAGES_COACHCARD = "kings_coachcard";
    public static final String COACHCARD_CARD_FLIP_ = PAGES_COACHCARD + "_card-flip_";

    /************************************* SETTING ACTIONS ***********************************************/
    public static final String PAGES_SETTING = "kings_setting";
    // ABOUT CLICK
    public static final String SETTING_ABOUT_CLK_ = PAGES_SETTING + "_about-clk_";
    /**
     * Complete ids with no -clk action. Each target matches a PAGES_ wv constant further down, for
     * example PAGES_ABOUTWV.
     */
    public static final String SETTING_ABOUT_ABOUTWV = PAGES_SETTING + "_about_aboutwv";
    public static final String SETTING_APPFAQ_APPFAQWV = PAGES_SETTING + "_appfaq_appfaqwv";
    public static final String SETTING_TERM_TERMWV = PAGES_SETTING + "_term_termwv";
    public static final String SETTING_COPYRIGHT_COPYRIGHTWV = PAGES_SETTING + "_copyright_copyrightwv";
    /**
     * The value spells priavcywv, which matches PAGES_PRIAVCYWV exactly; keep both the same if
     * either is edited.
     */
    public static final String SETTING_PRIVACY_PRIAVCYWV = PAGES_SETTING + "_privacy_priavcywv";
    public static final String SETTING_NOTICE_NOTICEWV = PAGES_SETTING + "_notice_noticewv";
    public static final String SETTING_MODERATION_MODERATIONWV = PAGES_SETTING + "_moderation_moderationwv";
    public static final String SETTING_CONTACT_CONTACTWV = PAGES_SETTING + "_contact_contactwv";

    /**
     * Switch prefixes, each completed with an appended value.
     */
    public static final String SETTING_SWITCH_STORE_ = PAGES_SETTING + "_switch-store_";
    public static final String SETTING_SWITCH_STADIUM_ = PAGES_SETTING + "_switch-stadium_";
    public static final String SETTING_SWITCH_TIME_ = PAGES_SETTING + "_switch-time_";
    /**
     * Like the three switch prefixes above, it takes an appended value; the value spells
     * notificatoin.
     */
    public static final String SETTING_NOTIFICATOIN_CLK_ = PAGES_SETTING + "_notificatoin-clk_";

    /************************************* NEWS ACTIONS
     * **********************************************/

    public static final String PAGES_NEWS = "kings_news";
    // news Actions
    public static final String NEWS_ITEM_CLK_NEWSWV = PAGES_NEWS + "_item-clk_newswv";
    /**
     * Prefixes that take an appended value, matching the more and refresh pattern on the other
     * feed pages.
     */
    public static final String NEWS_MORE_ = PAGES_NEWS + "_more_";
    public static final String NEWS_REFRESH_ = PAGES_NEWS + "_refresh_";

    /************************************* EVENTS ACTIONS
     * **********************************************/
    public static final String PAGES_EVENT = "kings_event";
    /**
     * The page segment here is its own literal, not PAGES_EVENT, so changing PAGES_EVENT leaves
     * these three ids as they are.
     */
    public static final String EVENTS_EVENTFEED_CLK_EVENTWV = "kings_events_eventfeed-clk_eventwv";
    public static final String EVENTS_MORE_ = "kings_events_more_";
    public static final String EVENTS_REFRESH_ = "kings_events_refresh_";

    /************************************* AUDIO ACTIONS
     * **********************************************/
    public static final String PAGES_AUDIO = "kings_audio";
    // Audio Actions
    public static final String AUDIO_ITEM_CLK_ = PAGES_AUDIO + "_item-clk_";
    /**
     * Audio more and refresh prefixes, completed by the caller's value.
     */
    public static final String AUDIO_MORE_ = PAGES_AUDIO + "_more_";
    public static final String AUDIO_REFRESH_ = PAGES_AUDIO + "_refresh_";

    /************************************* PHOTO ACTIONS
     * **********************************************/
    public static final String PAGES_PHOTO = "kings_photo";
    // Photo Actions
    public static final String PHOTO_MORE_ = PAGES_PHOTO + "_more_";
    /**
     * A complete id whose target matches PAGES_PHOTOWV.
     */
    public static final String PHOTO_ITEM_CLK_PHOTOWV = PAGES_PHOTO + "_item-clk_photowv";
    public static final String PHOTO_REFRESH_ = PAGES_PHOTO + "_refresh_";

    /************************************* VIDEO ACTIONS
     * **********************************************/
    public static final String PAGES_VIDEO = "kings_video";
    // Video Actions
    public static final String VIDEO_ITEM_CLK_VIDEOWV = PAGES_VIDEO + "_item-clk_videowv";
    /**
     * The video more and refresh prefixes follow the same shape as the other feed pages.
     */
    public static final String VIDEO_MORE_ = PAGES_VIDEO + "_more_";
    public static final String VIDEO_REFRESH_ = PAGES_VIDEO + "_refresh_";

    /************************************* DIRECTION ACTIONS
     * **********************************************/
    public static final String PAGES_TEAMSTORELOCATIONS = "kings_teamstorelocations";

    /**
     * StadiumSingleMapActivity maps to this page id.
     */
    public static final String PAGES_ARENAMAP = "kings_arenamap";

    /**
     * The atthegame id below ends in a target that matches this page's segment.
     */
    public static final String PAGES_ARENACONCESSIONMAP = "kings_arenaconcessionmap";
    /**
     * A complete atthegame id with no -clk action; element and target are both arenaconcessionmap.
     */
    public static final String ATTHEGAME_ARENACONCESSIONMAP_ARENACONCESSIONMAP = "kings_atthegame_arenaconcessionmap_arenaconcessionmap";

    /**
     * ParkingMapActivity maps to this page id.
     */
    public static final String PAGES_PARKINGMAP = "kings_parkingmap";

    /**
     * ArenaMapActivity maps to this page id.
     */
    public static final String PAGES_ARENADIRECTION = "kings_arenadirection";
    /**
     * A complete atthegame id whose target matches PAGES_ARENADIRECTION.
     */
    public static final String ATTHEGAME_ARENADIRECTION_ARENADIRECTION = "kings_atthegame_arenadirection_arenadirection";

    /**
     * The page segment matches PAGES_GOINGTOTHEGAME and the target matches PAGES_TRANSPORTATION.
     */
    public static final String DIRECTION_GOINGTOTHEGAME_GETDIRECTION_CLK_TRANSPORTATION = "kings_goingtothegame_getdirection-clk_transportation";

    /************************************* USSPORT ACTIONS ***********************************************/
    public static final String PAGES_SOCIAL = "kings_social";
    // Media Actions
    public static final String SOCIAL_FOLLOW_ = PAGES_SOCIAL + "_follow_";
    /**
     * Follow and like have no -clk action; the caller's value follows the trailing underscore.
     */
    public static final String SOCIAL_LIKE_ = PAGES_SOCIAL + "_like_";
    /**
     * A complete id whose target matches PAGES_SOCIALWV.
     */
    public static final String SOCIAL_LINK_SOCIALWV = PAGES_SOCIAL + "_link_socialwv";
    public static final String SOCIAL_MORE_ = PAGES_SOCIAL + "_more_";
    public static final String SOCIAL_REFRESH_ = PAGES_SOCIAL + "_refresh_";

    /************************************* TEAM ACTIONS ***********************************************/
    public static final String PAGES_TEAM = "kings_team";// Team Menu Actions
    // Team Actions
    public static final String TEAM_PLAYER_CLK_PLAYERDETAIL = PAGES_TEAM + "_player-clk_playerdetail";
    /**
     * Player and coach clicks each have two ids, one with a detail target and one without; the
     * logged value depends on which constant the caller picks.
     */
    public static final String TEAM_COACH_CLK_COACHDETAIL = PAGES_TEAM + "_coach-clk_coachdetail";
    public static final String TEAM_COACH_CLK_COACH = PAGES_TEAM + "_coach-clk_coach";
    public static final String TEAM_PLAYER_CLK_PLAYER = PAGES_TEAM + "_player-clk_player";
    /**
     * Tab and mosaic prefixes that take an appended value.
     */
    public static final String TEAM_PLAYERTAB_CLK_ = PAGES_TEAM + "_playertab-clk_";
    public static final String TEAM_PLAYERMOSAIC_CLK_ = PAGES_TEAM + "_playermosaic-clk_";
    public static final String TEAM_COACHSTAB_CLK_ = PAGES_TEAM + "_coachstab-clk_";
    /**
     * The value spells coachmosaic, whatever the constant's name.
     */
    public static final String TEAM_COACHMOSIAIC_CLK_ = PAGES_TEAM + "_coachmosaic-clk_";
    /**
     * TeamPlayerDetailsActivity maps to this page id.
     */
    public static final String PAGES_TEAMPLAYERDETAIL = "kings_teamplayerdetail";// Team
    // Actions
    public static final String PLAYERDETAIL_VIDEOFEED_CLK_ = "kings_playerdetail_videofeed-clk_";;
    /**
     * Player detail ids are literals whose page segment is playerdetail. Their targets, such as
     * eventwv, have no PAGES_ constant of their own in this class.
     */
    public static final String PLAYERDETAIL_EVENTFEED_CLK_EVENTWV = "kings_playerdetail_eventfeed-clk_eventwv";
    public static final String PLAYERDETAIL_SOCIAL_CLK_SOCIALWV = "kings_playerdetail_social-clk_socialwv";
    public static final String PLAYERDETAIL_NEWS_CLK_NEWSWV = "kings_playerdetail_news-clk_newswv";
    public static final String PLAYERDETAIL_REFRESH_ = "kings_playerdetail_refresh_";
    public static final String PLAYERDETAIL_MORE_ = "kings_playerdetail_more_";
    public static final String PLAYERDETAIL_AUDIOFEEDPLAY_CLK_ = "kings_playerdetail_audiofeedplay-clk_";
    public static final String PLAYERDETAIL_AUDIOFEEDPAUSE_CLK_ = "kings_playerdetail_audiofeedpause-clk_";
    public static final String PLAYERDETAIL_PHOTO_CLK_PHOTOWV = "kings_playerdetail_photo-clk_photowv";
    public static final String PLAYERDETAIL_HIGHLIGHTSVIDEO_CLK_ = "kings_playerdetail_highlightsvideo-clk_";
    public static final String PLAYERDETAIL_INSTANTREPLAYVIDEO_CLK_ = "kings_playerdetail_instantreplayvideo-clk_";
    public static final String PLAYERDETAIL_FACEBOOK_CLK_ = "kings_playerdetail_facebook-clk_";
    public static final String PLAYERDETAIL_INSTGRAM_CLK_ = "kings_playerdetail_instgram-clk_";
    /**
     * Unlike its neighbours, this value ends in a letter after clk_ rather than in a bare
     * underscore.
     */
    public static final String PLAYERDETAIL_TWITTER_CLK_C = "kings_playerdetail_twitter-clk_c";
    public static final String PLAYERDETAIL_SHARE_CLK_ = "kings_playerdetail_share-clk_";
    // CoachDetail

    public static final String COACHDETAIL_VIDEOFEED_CLK_ = "kings_coachdetail_videofeed-clk_";;
    /**
     * Coach detail ids mirror the player detail set element for element, and are written as
     * literals with the coachdetail page segment.
     */
    public static final String COACHDETAIL_EVENTFEED_CLK_EVENTWV = "kings_coachdetail_eventfeed-clk_eventwv";
    public static final String COACHDETAIL_SOCIAL_CLK_SOCIALWV = "kings_coachdetail_social-clk_socialwv";
    public static final String COACHDETAIL_NEWS_CLK_NEWSWV = "kings_coachdetail_news-clk_newswv";
    public static final String COACHDETAIL_REFRESH_ = "kings_coachdetail_refresh_";
    public static final String COACHDETAIL_MORE_ = "kings_coachdetail_more_";
    public static final String COACHDETAIL_AUDIOFEEDPLAY_CLK_ = "kings_coachdetail_audiofeedplay-clk_";
    public static final String COACHDETAIL_AUDIOFEEDPAUSE_CLK_ = "kings_coachdetail_audiofeedpause-clk_";
    public static final String COACHDETAIL_PHOTO_CLK_PHOTOWV = "kings_coachdetail_photo-clk_photowv";
    public static final String COACHDETAIL_HIGHLIGHTSVIDEO_CLK_ = "kings_coachdetail_highlightsvideo-clk_";
    public static final String COACHDETAIL_INSTANTREPLAYVIDEO_CLK_ = "kings_coachdetail_instantreplayvideo-clk_";
    public static final String COACHDETAIL_FACEBOOK_CLK_ = "kings_coachdetail_facebook-clk_";
    public static final String COACHDETAIL_INSTGRAM_CLK_ = "kings_coachdetail_instgram-clk_";
    /**
     * The coach twitter value ends in a bare underscore, which is where it differs from the player
     * detail one.
     */
    public static final String COACHDETAIL_TWITTER_CLK_ = "kings_coachdetail_twitter-clk_";
    public static final String COACHDETAIL_SHARE_CLK_ = "kings_coachdetail_share-clk_";

    /************************************* GAME ACTIONS ****************************************************/
    public static final String PAGES_GAME = "kings_game";// Team Menu Actions
    /**
     * A complete id whose target matches PAGES_TICKETWV, which TicketActivity maps to.
     */
    public static final String GAME_TICKET_CLK_TICKETWV = PAGES_GAME + "_ticket-clk_ticketwv";
    /**
     * A complete id whose target matches PAGES_GAMESTATS, which GameStatesActivity maps to.
     */
    public static final String GAME_STATS_CLK_GAMESTATS = PAGES_GAME + "_stats-clk_gamestats";
    /**
     * A prefix: the page segment, then calendar-clk, then the appended value.
     */
    public static final String GAME_CALENDAR_CLK_ = PAGES_GAME + "_calendar-clk_";
    /**
     * A complete id whose target matches PAGES_BUYTICKET, which BuyTicketActivity maps to.
     */
    public static final String GAME_BUYTICKET_CLK_BUYTICKET = PAGES_GAME + "_buyticket-clk_buyticket";

    /************************************* STANDINGS ACTIONS ***********************************************/
    public static final String PAGES_STANDINGS = "kings_standings";// Team Menu
                                                                   // Actions
    public static final String STANDINGS_DEVISION_CLK_ = PAGES_STANDINGS + "_devision-clk_";
    /**
     * Conference and division prefixes, each completed with an appended value; the value spells
     * devision.
     */
    public static final String STANDINGS_CONFERENCE_CLK_ = PAGES_STANDINGS + "_conference-clk_";

    /************************************* GAME NOT START ACTIONS
     * **********************************************/
    public static final String PAGES_GAMENOTSTART = "kings_gamenotstart";
    /************************************* GAME STATS ACTIONS
     * **********************************************/
    public static final String PAGES_GAMESTATS = "kings_gamestats";
    /**
     * Game stats prefixes, each completed with an appended value.
     */
    public static final String GAMESTATS_TEAMSTATS_CLK_ = PAGES_GAMESTATS + "_teamstats-clk_";
    public static final String GAMESTATS_RECAP_CLK_ = PAGES_GAMESTATS + "_recap-clk_";
    public static final String GAMESTATS_PLAYER_CLK_ = PAGES_GAMESTATS + "_player-clk_";
    public static final String GAMESTATS_PLAYS_CLK_ = PAGES_GAMESTATS + "_plays-clk_";

    /************************************* MESSAGE COMMENTS ACTIONS
     * **********************************************/
    public static final String PAGES_MESSAGECOMMENTS = "kings_messagecomments";
    /**
     * A prefix completed by the caller's value.
     */
    public static final String MESSAGECOMMENTS_POST_CLK_ = PAGES_MESSAGECOMMENTS + "_post-clk_";

    // Register und Retrieve Password Actions
    public static final String PAGES_REGISTER = "kings_register";
    /**
     * Register and retrieve-password ids are prefixes that take an appended value, with the page
     * segment repeated as the element.
     */
    public static final String REGISTER_REGISTER_ = PAGES_REGISTER + "_register_";
    public static final String PAGES_RETRIEVEPWD = "kings_retrievepwd";
    /**
     * RetrievePasswordActivity maps to PAGES_RETRIEVEPWD.
     */
    public static final String RETRIEVEPWD_RETRIEVEPWD_ = PAGES_RETRIEVEPWD + "_retrievepwd_";

    /************************************* SCHEDULE **********************************************/

    public static final String PAGES_SCHEDULE = "kings_schedule";
    /**
     * Schedule prefixes; the value spells calender, unlike the game calendar prefix.
     */
    public static final String SCHEDULE_CALENDER_CLK_ = PAGES_SCHEDULE + "_calender-clk_";
    public static final String SCHEDULE_DAY_CLK_ = PAGES_SCHEDULE + "_day-clk_";
    /**
     * The gamestatus target matches the page segment of the GAMESTATUS_ literals below, and no
     * PAGES_ constant holds that segment.
     */
    public static final String SCHEDULE_SCOREBOARD_CLK_GAMESTATUS = PAGES_SCHEDULE + "_scoreboard-clk_gamestatus";
    /************************************* GAME STATUS ACTIONS ****************************************************/
    public static final String GAMESTATUS_TEAMSTATS_CLK_ = "kings_gamestatus_teamstats-clk_";;
    /**
     * These have the same four elements as the GAMESTATS_ prefixes but a different page segment,
     * so the two sets log as different pages.
     */
    public static final String GAMESTATUS_RECAP_CLK_ = "kings_gamestatus_recap-clk_";
    public static final String GAMESTATUS_PLAYER_CLK_ = "kings_gamestatus_player-clk_";
    public static final String GAMESTATUS_PLAYS_CLK_ = "kings_gamestatus_plays-clk_";

    /************************************* KINGCAST ACTIONS ****************************************************/
    public static final String PAGES_KINGCAST = "kings_kingcast";
    /**
     * Prefixes for the page HomeCastActivity maps to, each completed with an appended value.
     */
    public static final String KINGCAST_SECTION_CLK_ = PAGES_KINGCAST + "_section-clk_";
    public static final String KINGCAST_TEAMSTATS_CLK_ = PAGES_KINGCAST + "_teamstats-clk_";
    public static final String KINGCAST_PLAYERSTATS_CLK_ = PAGES_KINGCAST + "_playerstats-clk_";
    public static final String KINGCAST_PLAYS_CLK_ = PAGES_KINGCAST + "_plays-clk_";

    /************************************* LOGIN PAGE ACTIONS
     * **********************************************/
    // Login Actions
    public static final String PAGES_LOGIN = "kings_login";
    /**
     * Login prefixes, each completed with an appended value.
     */
    public static final String LOGIN_LOGIN_CLK_ = PAGES_LOGIN + "_login-clk_";
    public static final String LOGIN_FACEBOOK_LOGIN_ = PAGES_LOGIN + "_facebook-login_";
    public static final String LOGIN_SINGUP_CLK_ = PAGES_LOGIN + "_signup-clk_";
    public static final String LOGIN_HADANACOUT_CLK_ = PAGES_LOGIN + "_hadanacount-clk_";
    public static final String LOGIN_REGISTER_CLK_REGISTER = PAGES_LOGIN + "_register-clk_register";
    /**
     * The value ends in an underscore despite the name, so LOGIN_GETPASSWORD_CLK followed by
     * retrievepwd equals LOGIN_GETPASSWORD_CLK_RETRIEVEPWD.
     */
    public static final String LOGIN_GETPASSWORD_CLK = PAGES_LOGIN + "_getpassword-clk_";
    public static final String LOGIN_GETPASSWORD_CLK_RETRIEVEPWD = PAGES_LOGIN + "_getpassword-clk_retrievepwd";
    /************************************* SPOTLIGHT ACTIONS
     * **********************************************/
    // Spotlight Actions
    public static final String PAGES_SPOTLIGHT = "kings_spotlight";
    /**
     * A prefix completed with an appended value.
     */
    public static final String SPOTLIGHT_SAVEIMAGE_ = PAGES_SPOTLIGHT + "_saveimage_";
    /**
     * A complete id whose target matches PAGES_SPLIGHTWV.
     */
    public static final String SPOTLIGHT_CLICK_SPLIGHTWV = PAGES_SPOTLIGHT + "_click_splightwv";

    /************************************* NEWPOST / COMMENT ACTIONS
     * **********************************************/
    // Newpost / Comment Actions
    public static final String PAGES_NEWPOST = "kings_newpost";

    /************************************* USERPROFILE /BYPASS LANE ACTIONS
     * **********************************************/

    // profile Actions
    public static final String PAGES_EDITPROFILE = "kings_editprofile";
    /**
     * Edit profile prefixes; the values spell editprofile and saveprofile, whatever the constant
     * names.
     */
    public static final String EDITFROFILE_CHANGEPROFILEIMAGE_CLK_ = PAGES_EDITPROFILE + "_changeprofileimage-clk_";
    public static final String EDITPROFILE_SAVEPRIFILE_CLK_ = PAGES_EDITPROFILE + "_saveprofile-clk_";
    public static final String EDITPROFILE_CANCEL_CLK_ = PAGES_EDITPROFILE + "_cancel-clk_";

    /**
     * Literal user profile ids, with no PAGES_ constant for their page segment. The switch
     * prefixes take an appended value.
     */
    public static final String USERPROFILE_LOGOUT_CLK_ = "kings_userprofile_logout-clk_";
    public static final String USERPROFILE_PROXIMITY_SWITCH_ = "kings_userprofile_proximity-switch_";
    public static final String USERPROFILE_ARENA_SWITCH_ = "kings_userprofile_arena-switch_";
    public static final String USERPROFILE_TEAMSTORE_SWITCH_ = "kings_userprofile_teamstore-switch_";
    public static final String USERPROFILE_GAME_SWITCH_ = "kings_userprofile_game-switch_";
    /**
     * A complete id whose target matches PAGES_EDITPROFILE.
     */
    public static final String USERPROFILE_EDITPROFILE_CLK_EDITPROFILE = "kings_userprofile_editprofile-clk_editprofile";

    /************************************* BYPASSLANE ACTIONS
     * **********************************************/
    public static final String PAGES_BYPASSLANE = "kings_bypasslane";
    /**
     * PAGES_FANLOGIN matches the target of FANZONE_FANLOGIN_CLK_FANLOGIN.
     */
    public static final String PAGES_FANLOGIN = "kings_fanlogin";
    /**
     * A complete atthegame id whose target matches PAGES_BYPASSLANE.
     */
    public static final String ATTHEGAME_BRINGMEFOOD_BYPASSLANE = "kings_atthegame_bringmefood_bypasslane";

    /************************************* PROFILE ACTIONS
     * **********************************************/
    public static final String PAGES_SEASONTICKETHOLDERWV = "kings_seasonticketholderwv";
    /**
     * Page ids whose segment ends in wv; several of them match the last segment of home, news,
     * photo, social and carousel click ids above.
     */
    public static final String PAGES_NEWSWV = "kings_newswv";
    public static final String PAGES_PHOTOWV = "kings_photowv";
    public static final String PAGES_SOCIALWV = "kings_socialwv";
    public static final String PAGES_VIDEOWV = "kings_videowv";
    public static final String PAGES_CAROUSELWV = "kings_carouselwv";
    public static final String PAGES_SEASONTICKETWV = "kings_seasonticketwv";
    /**
     * Matches the target of NAV_SIGNUPEMAIL_CLK_SIGNUPEMAIL.
     */
    public static final String PAGES_SIGNUPEMAIL = "kings_signupemail";
    public static final String PAGES_SPLIGHTWV = "kings_splightwv";
    /**
     * ProfileActivity maps to this page id.
     */
    public static final String PAGES_PROFILE = "kings_profile";

    /************************************* POGO SEAT ACTIONS
     * **********************************************/
    public static final String PAGES_POGOSEAT = "kings_pogoseat";
    /**
     * A complete atthegame id whose target matches PAGES_POGOSEAT.
     */
    public static final String ATTHEGAME_UPDATESEAT_POGOSEAT = "kings_atthegame_updateseat_pogoseat";
    /**
     * A prefix completed with an appended value.
     */
    public static final String ATTHEGAME_SEATINGCHART_CLK_ = "kings_atthegame_seatingchart-clk_";

    /****************************************************
     * AT THE GAME
     ****************************************************/
    public static final String PAGES_OFFER = "kings_offer";
    /**
     * A complete id whose target matches PAGES_OFFERDETAIL on the next line.
     */
    public static final String OFFER_OFFER_CLK_OFFERDETAIL = PAGES_OFFER + "_offer-clk_offerdetail";
    public static final String PAGES_OFFERDETAIL = "kings_offerdetail";
    /**
     * A prefix completed with an appended value.
     */
    public static final String OFFERDETAIL_REDEEM_CLK_ = PAGES_OFFERDETAIL + "_redeem-clk_";

    /**
     * AtGameActivity maps to this page id. The atthegame ids that follow are literals, so editing
     * this constant does not change them.
     */
    public static final String PAGES_ATTHEGAME = "kings_atthegame";
    public static final String ATTHEGAME_ARENAMAP_ARENAMAP = "kings_atthegame_arenamap_arenamap";
    /**
     * The only prefix in this atthegame group; it takes an appended value.
     */
    public static final String ATTHEGAME_CONCESSION_CLK_ = "kings_atthegame_concession-clk_";
    public static final String ATTHEGAME_PARKINGMAP_PARKINGMAP = "kings_atthegame_parkingmap_parkingmap";
    /**
     * The funstuff target matches PAGES_FUNSTUFF, which FunStuffActivity maps to.
     */
    public static final String ATTHEGAME_FUNSTUFF_FUNSTUFF = "kings_atthegame_funstuff_funstuff";

    /**
     * FanVotingActivity maps to PAGES_VOTING, and CardsActivity to PAGES_CARDS.
     */
    public static final String PAGES_VOTING = "kings_voting";
    public static final String PAGES_GROUPTICKETWV = "kings_groupticketwv";
    public static final String PAGES_SUITETICKETWV = "kings_suiteticketwv";
    public static final String PAGES_CARDS = "kings_cards";

    public static final String PAGES_ABOUT = "kings_about";
    /**
     * Each about id ends in a target with a wv suffix; none of these targets has its own PAGES_
     * constant in this class.
     */
    public static final String ABOUT_CONTACTUS_CLK_CONTACTUSWV = PAGES_ABOUT + "_contactus-clk_contactuswv";
    public static final String ABOUT_COPYRIGHT_CLK_COPYRIGHTWV = PAGES_ABOUT + "_copyright-clk_copyrightwv";
    public static final String ABOUT_FAQS_CLK_FAQSWV = PAGES_ABOUT + "_faqs-clk_faqswv";
    public static final String ABOUT_MODERATIONPOLICY_CLK_MODERATIONPOLICYWV = PAGES_ABOUT + "_moderationpolicy-clk_moderationpolicywv";
    public static final String ABOUT_PRIVACYPOLICY_CLK_PRIVACYPOLICYWV = PAGES_ABOUT + "_privacypolicy-clk_privacypolicywv";
    public static final String ABOUT_TERMSOFUSE_CLK_TERMSOFUSEWV = PAGES_ABOUT + "_termsofuse-clk_termsofusewv";
    public static final String ABOUT_THIRDPARTYNOTICE_CLK_THIRDPARTYNOTICEWV = PAGES_ABOUT + "_thirdpartynotice-clk_thirdpartynoticewv";
    /**
     * These match the last segments of the SETTING_ ids above, for example PAGES_TERMWV and
     * SETTING_TERM_TERMWV.
     */
    public static final String PAGES_ABOUTWV = "kings_aboutwv";
    public static final String PAGES_APPFAQWV = "kings_appfaqwv";
    public static final String PAGES_TERMWV = "kings_termwv";
    public static final String PAGES_COPYRIGHTWV = "kings_copyrightwv";
    public static final String PAGES_PRIAVCYWV = "kings_priavcywv";
    public static final String PAGES_NOTICEWV = "kings_noticewv";
    public static final String PAGES_MODERATIONWV = "kings_moderationwv";
    public static final String PAGES_CONTACTWV = "kings_contactwv";

    /**
     * FaqActivity maps to PAGES_NOTIFICATIONS, and PAGES_FAQWV matches the target of
     * FANZONE_FAQ_CLK_FAQWV.
     */
    public static final String PAGES_FAQWV = "kings_faqwv";
    public static final String PAGES_NOTIFICATIONS = "kings_notifications";
    public static final String PAGES_REDEEM = "kings_redeem";

    /**
     * Matches the target of FANZONE_REDEEMPOINT_CLK_REDEEMPOINTWV.
     */
    public static final String PAGES_REDEEMPOINTWV = "kings_redeempointwv";

    /**
     * GoToKingCastActivity maps to this page id. The prefixes below use a shorter literal page
     * segment, goingtogame, rather than this value.
     */
    public static final String PAGES_GOINGTOTHEGAME = "kings_goingtothegame";
    public static final String GOINGTOGAME_UBERPRODUCT_CLK_ = "kings_goingtogame_uberproduct-clk_";
    public static final String GOINGTOGAME_GETDIRECTIONS_CLK_ = "kings_goingtogame_getdirections-clk_";
    public static final String GOINGTOGAME_UBER_CLK_ = "kings_goingtogame_uber-clk_";

    /**
     * IndividualActivity maps to this page id.
     */
    public static final String PAGES_INDIVIDUALGAMETICKET = "kings_individualgameticket";

    /**
     * Matches the target of FANZONE_ABOUTROYALCIRCLE_CLK_ABOUTROYALCIRCLEWV.
     */
    public static final String PAGES_ABOUTROYALCIRCLEWV = "kings_aboutroyalcirclewv";

    /**
     * MediaActivity maps to this page id.
     */
    public static final String PAGES_MEDIA = "kings_media";
    /**
     * Complete ids in which element and target repeat the media type, with no -clk action.
     */
    public static final String MEDIA_NEWS_NEWS = PAGES_MEDIA + "_news_news";
    public static final String MEDIA_VIDEO_VIDEO = PAGES_MEDIA + "_video_video";
    public static final String MEDIA_AUDIO_AUDIO = PAGES_MEDIA + "_audio_audio";
    public static final String MEDIA_SOCIAL_SOCIAL = PAGES_MEDIA + "_social_social";
    public static final String MEDIA_PHOTO_PHOTO = PAGES_MEDIA + "_photo_photo";

    /**
     * LaunchActivity maps to this page id.
     */
    public static final String PAGES_LAUNCH = "kings_launch";

    /**
     * Matches the target of TICKET_FLEX_FLEXPLANWV.
     */
    public static final String PAGES_FLEXPLANWV = "kings_flexplanwv";

    /**
     * FunStuffActivity maps to this page id.
     */
    public static final String PAGES_FUNSTUFF = "kings_funstuff";
}
