/*
 * Holds the app's shared constants as static fields on one class: key name strings, complete
 * service endpoints, link prefixes built by joining host-and-path pieces, and two display colours.
 * No logic runs here; other code reads the fields directly through the class name. Four fields are
 * static but not final (GlobalDensity, selectedColor, normalColor, App_Key), so they act as
 * process-wide shared state that any code can reassign, and each reader sees the latest value. The
 * derived links rely on their pieces ending in a slash or in a parameter name followed by '=', so
 * callers only append a page name or a value.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.common;

import android.graphics.Color;

/**
 * Every member is static, so nothing here depends on an instance and the class carries no
 * per-object state.
 */
public class AppConstants {

    /**
     * Process-wide scale factor that starts at 1.0, meaning no scaling; being non-final it holds
     * whatever value was last assigned, and a read before any assignment gets 1.0.
     */
    public static double GlobalDensity = 1.0;

    /**
     * Changing this value, or any Key_ value below, means lookups made with the new string no
     * longer match entries written under the old one.
     */
    public static final String AppName = "com_competeeasy_scoreboard_dressage_scoring_pref";
    /**
     * Each Key_ value is the exact string used for lookup, and several differ from their field
     * names (Key_SponsorImage is "sponsors_image", Key_Using_Orientation is "mode_orientation"),
     * so code must use the constant rather than a typed copy of the field name.
     */
    public static final String Key_UserId = "UserID";
    public static final String Key_ParentUserID = "ParentUserID";
    public static final String Key_SystemType = "SystemType";
    public static final String Key_UserRole = "UserRole";
    public static final String Key_UserName = "UserName";
    public static final String Key_Password = "Password";
    public static final String Key_FullName = "FullName";
    public static final String Key_FullNameNew = "FullNameNew";
    public static final String Key_FirstName = "FirstName";
    public static final String Key_LastName = "LastName";
    public static final String Key_EventName = "EventName";
    public static final String Key_EventStartDate = "EventStartDate";
    public static final String Key_EventEndDate = "EventEndDate";
    public static final String Key_EventID = "EventID";
    public static final String Key_Entryheaderid = "Entryheaderid";
    public static final String Key_BookingReference = "BookingReference";
    public static final String Key_Eventlink = "Eventlink";
    public static final String Key_LoginMode = "LoginMode";
    public static final String Key_SponsorImage = "sponsors_image";
    /**
     * Service endpoints are full absolute URLs. Most use https, but a few, such as UploadLink, use
     * plain http.
     */
    public static final String BookReferenceAuthentication = "https://www.scoring-service.example/scoreboardservice/Services/BookReferenceAuthentication.aspx";
    /**
     * Endpoints are used as complete request targets; those not ending in '?' need the caller to
     * add one before any query parameters.
     */
    public static final String LoginAuthentication = "https://www.scoring-service.example/scoreboardservice/Services/LorleRexScoringLoginAuthenticationNew.aspx";
    public static final String ForgotPassword = "https://www.scoring-service.example/Scoreboard/ForgotPassword.aspx";
    public static final String GetRiderByDressage = "https://www.scoring-service.example/scoreboardservice/Services/GetRiderByDressageNew.aspx";
    public static final String GetRiderByEventing = "https://www.scoring-service.example/scoreboardservice/Services/GetRiderByEventing.aspx";
    public static final String GettingCurrentEvents = "https://www.scoring-service.example/scoreboardservice/Services/GettingCurrentEventsNew.aspx";
    public static final String GettingCurrentEventsNewZipping = "https://www.scoring-service.example/scoreboardservice/Services/GettingCurrentEventsNewZippingLorleRex.aspx";
    public static final String GettingPreviousEvents = "https://www.scoring-service.example/scoreboardservice/Services/GettingPreviousEvents.aspx";
    public static final String GettingDressageClassOfEvents = "https://www.scoring-service.example/scoreboardservice/Services/GettingDressageClassOfEventsUser.aspx";
    public static final String GettingDressageClassOfEventsUserZipping = "https://www.scoring-service.example/scoreboardservice/Services/GettingDressageClassOfEventsUserZipping.aspx";
    public static final String GettingEnableService = "https://www.scoring-service.example/scoreboardservice/Services/GettingEnableService.aspx";
    public static final String GettingJudgesOfClassOfEvents = "https://www.scoring-service.example/scoreboardservice/Services/GettingJudgesOfClassOfEvents.aspx";
    public static final String GettingJudgesOfClassOfEventsDressageZipping = "https://www.scoring-service.example/scoreboardservice/Services/GettingJudgesOfClassOfEventsDressageZipping.aspx";
    public static final String GettingJudgesOfClassOfEventsDressageZippingOneRider = "https://www.scoring-service.example/scoreboardservice/Services/GettingJudgesOfClassOfEventsDressageZippingOneRider.aspx";
    public static final String TokenDeviceServiceEvent = "https://www.scoring-service.example/scoreboardservice/Services/TokenDeviceServiceEvent.aspx";
    public static final String TokenDeviceService = "https://www.scoring-service.example/scoreboardservice/Services/TokenDeviceService.aspx";
    public static final String UpdateRiderInfoService = "https://www.scoring-service.example/scoreboardservice/Services/UpdateRiderInfoService.aspx";
    public static final String TagCompetitorService = "https://www.scoring-service.example/scoreboardservice/Services/TagCompetitorService.aspx";
    public static final String EventDetailService = "https://www.scoring-service.example/scoreboardservice/Services/EventDetailService.aspx";
    public static final String EventDetailServiceBooking = "https://www.scoring-service.example/scoreboardservice/Services/EventDetailServiceBooking.aspx";
    public static final String ResultEventService = "https://www.scoring-service.example/scoreboardservice/Services/ResultEventService.aspx";
    public static final String EntriesByUserId = "https://www.scoring-service.example/scoreboardservice/Services/EntriesByUserIdNew.aspx";
    public static final String SearchingEventByDateFromNominate = "https://www.scoring-service.example/scoreboardservice/Services/SearchingEventByDateFromNominate.aspx";
    public static final String UpdateLiveScoreboardCollective = "https://www.scoring-service.example/scoreboardservice/Services/UpdateLiveScoreboardCollective.aspx";
    public static final String UpdateLiveScoreboardMovements = "https://www.scoring-service.example/scoreboardservice/Services/UpdateLiveScoreboardMovements.aspx";
    /**
     * Unlike most endpoints this one already ends in '?', so name=value pairs go straight after
     * it; adding another '?' would make the first parameter name start with a stray '?'.
     */
    public static final String CompetitorsInClasses = "https://www.scoring-service.example/scoreboardservice/Services/CompetitorsInClasses.aspx?";
    public static final String GetMovementsByDressageTest = "https://www.scoring-service.example/scoreboardservice/Services/GetMovementsByDressageTest.aspx";
    public static final String CheckedInCompetitor = "https://www.scoring-service.example/scoreboardservice/Services/CheckedInCompetitor.aspx";
    /**
     * Also ends in '?', so parameters are appended directly here too.
     */
    public static final String USEFAndUSDFDressageReportClassForLiveScore = "https://www.scoring-service.example/scoreboard/results/mob/USEFAndUSDFDressageReportClassForLiveScore.aspx?";
    public static final String CheckUpdateNewApp = "https://www.scoring-service.example/scoreboardservice/Services/CheckUpdateNewApp.aspx";
    public static final String GetEventNameByIDSFromNominate = "https://www.scoring-service.example/scoreboardservice/Services/GetEventNameByIDSFromNominate.aspx";
    public static final String ScratchCompetitor = "https://www.scoring-service.example/scoreboardservice/Services/ScratchCompetitor.aspx";
    public static final String ClassesByEventID = "https://www.scoring-service.example/scoreboardservice/Services/ClassesByEventID.aspx";
    public static final String SearchingCompetitorsService = "https://www.scoring-service.example/scoreboardservice/Services/SearchingCompetitorsService.aspx";
    public static final String DeleteWatchItem = "https://www.scoring-service.example/scoreboardservice/Services/DeleteWatchItem.aspx";
    public static final String EnableAlertService = "https://www.scoring-service.example/scoreboardservice/Services/EnableAlertService.aspx";
    public static final String SponsorsByEventID = "https://www.scoring-service.example/scoreboardservice/Services/SponsorsByEventID.aspx";
    public static final String SendInformationToOtherJudgeDressage = "https://www.scoring-service.example/scoreboardservice/Services/SendInformationToOtherJudgeDressage.aspx";
    public static final String Key_NewSearch_screen_event = "new_search_screen_event";
    public static final String Key_NewDeviceTokenPhone = "new_device_token_phone";
    public static final String Key_detail_screen_event = "detail_screen_event";
    public static final String Key_Using_Orientation = "mode_orientation";
    public static final String Key_Using_Hand = "key_using_hand";
    public static final String DressageTestsByClassID = "https://www.scoring-service.example/scoreboardservice/Services/DressageTestsByClassID.aspx";
    public static final String UploadDatabaseFromPhone = "https://www.scoring-service.example/scoreboardservice/Services/UploadDatabaseFromPhone.aspx";
    /**
     * The default_ endpoints are spelled out in full rather than built from the ip_server_ pieces
     * below, so a host change has to be made in each of these strings as well as in those pieces.
     */
    public static final String default_dressagescoring = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_dressagescoring_new_with_penalty.aspx";
    public static final String default_dressagescoring_freestyle = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_dressagescoring_new_freestyle.aspx";
    public static final String default_dressagescoring_new_with_penalty_push_scores = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_dressagescoring_new_with_penalty_push_scores.aspx";
    public static final String default_dressagescoring_new_with_penalty_younghorse = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_dressagescoring_new_with_penalty_younghorse.aspx";
    public static final String default_dressagescoring_statusscratched = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_dressagescoring_statusscratched.aspx";
    public static final String default_dressagescoring_checking_token = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_dressagescoring_checking_token.aspx";
    public static final String default_dressagescoring_insert_token = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_dressagescoring_insert_token.aspx";
    public static final String default_dressagescoring_insert_command_result = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_dressagescoring_insert_command_result.aspx";
    public static final String default_class_lock_update = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_class_lock_update.aspx";
    public static final String default_class_judge_update_clock = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_class_judge_update_clock.aspx";
    public static final String default_class_sendout_riders = "https://www.scoring-service.example/Scoreboard/Admin/ajax/default_class_sendout_riders.aspx";
    public static final String Key_OneKeyAppOne = "one_key_app_one";
    public static final String Key_Input_Stylus_Keyboard = "input_stylus_keyboard";
    public static final String Key_EventID_From_USER_GUEST = "Key_EventID_From_USER_GUEST";
    public static final String Key_EventType_Info = "eventtype_info";
    public static final String Key_Using_Hand_Stroke = "stroke_using_hand";
    public static final String Key_Venuename_Info = "venuename_info";
    /**
     * getToken, getSecret, getUsername and getUserId are key strings whose values equal their
     * field names; none of them is a method.
     */
    public static final String getToken = "getToken";
    public static final String getSecret= "getSecret";
    public static final String getUsername= "getUsername";
    public static final String getUserId = "getUserId";
    /**
     * Prefix ending in "url=": the address appended after it becomes that query parameter's value,
     * so an '&' or '#' inside the appended address would cut the value short unless it is
     * percent-encoded.
     */
    public static final String Key_GoogleViewLink = "http://drive.google.com/viewerng/viewer?embedded=true&url=";
    public static final String ip_server_scorboard_service = "www.scoring-service.example/scoreboardservice/Services/";
    public static final String ip_server_equestdn_service = "www.scoring-service.example/equestdn/";
    public static final String ip_server_Scoreboard_service = "www.scoring-service.example/Scoreboard/";
    /**
     * Base folder ending in '/', so a file name appended directly forms the full address.
     */
    public static final String UploadLink = "http://www.scoring-service.example/Scoreboardservice/Uploads/";
    public static final String ipaddress_scoreboard = "https://"+ip_server_scorboard_service;
    public static final String ipaddress_equestdb = "https://"+ip_server_equestdn_service;
    /**
     * Page names go right after the trailing '/' of ipaddress_equestdb, so no separator is added;
     * WatchNominateEvents and TimeTableNominateEvents point at the same page, the latter with an
     * "event=" parameter already opened.
     */
    public static final String NominateEvents = ipaddress_equestdb + "nominate.aspx";
    public static final String ResultEventServiceOnNominate = ipaddress_equestdb + "Results.aspx";
    public static final String WatchNominateEvents =  ipaddress_equestdb + "Event.aspx";
    /**
     * Folder prefix ending in '/', to which a file name is appended.
     */
    public static final String ImageNominateEvents =  ipaddress_equestdb + "images/";
    /**
     * Ends in "event=", so the caller appends the value directly; appending 42 yields a link
     * ending "Event.aspx?event=42".
     */
    public static final String TimeTableNominateEvents = ipaddress_equestdb + "Event.aspx?event=";
    /**
     * Same pattern with "eventid=": appending 42 yields a link ending
     * "DrawEvents.aspx?eventid=42".
     */
    public static final String DrawNominateEvents = ipaddress_equestdb + "DrawEvents.aspx?eventid=";
    /**
     * Color.rgb packs an opaque ARGB int with alpha fixed at 0xFF, so (51, 181, 229) becomes
     * 0xFF33B5E5; being non-final, a reassignment changes the colour for every later reader.
     */
    public static int selectedColor = Color.rgb(51, 181, 229);
    /**
     * (158, 158, 158) packs to 0xFF9E9E9E, an opaque grey with equal channels.
     */
    public static int normalColor = Color.rgb(158, 158, 158);
    /**
     * Non-final like the colours, so its value can be replaced at run time.
     */
    public static String App_Key = "com.competeeasy.scoreboard.key";

}
