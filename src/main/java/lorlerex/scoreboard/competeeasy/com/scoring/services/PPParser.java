/*
 * Turns server responses into the scoring app's model objects. Most methods take JSON text; the
 * event-list and judge-list methods take zipped bytes, which decompressByteArray first unpacks
 * into the text of the "dressage" entry. Many parsers follow the same pattern: they copy ErrorCode
 * and ErrorMessage when those keys exist, and read the payload fields only when ErrorCode equals
 * 1. A JSONException is printed and swallowed, so callers get back a model filled up to the
 * failing key. The methods share no state, and they may be called in any order.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.services;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorlerex.scoreboard.competeeasy.com.scoring.model.AppUpdateModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BookingReferenceModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.CCDFJumpDefinitionModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.Ccdfjumpsresults;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ClassMetaData;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ClassModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ClassNominateModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.CompetitorModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventWatchModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeSignature;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.LineModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.NewRiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultScoreModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SponsorsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.WatchModel;

/**
 * Has no fields and only static methods, so each call builds and returns its own model objects.
 */
public class PPParser {

    /**
     * Parses a JSON object into a BookingReferenceModel. The ten booking fields are read only when
     * ErrorCode is 1, and in that case every one of them is required. For example,
     * {"ErrorCode":0,"ErrorMessage":"x"} yields code 0 and message "x", and the booking fields
     * keep the values the model was constructed with.
     */
    public static BookingReferenceModel parseBookingReference(String result) {
        BookingReferenceModel baseData = new BookingReferenceModel();
        try {
            // Text that is not a JSON object, such as an empty string or a top-level array, throws
            // JSONException here; the model then comes back exactly as constructed.
            JSONObject object = new JSONObject(result);
            if(object.has("ErrorCode")) {
                baseData.ErrorCode = object.getInt("ErrorCode");
            }
            if(object.has("ErrorMessage")) {
                baseData.ErrorMessage = object.getString("ErrorMessage");
            }
            // When the "ErrorCode" key is absent, this compares against whatever value the model's
            // constructor set, so the payload is read only if that value happens to be 1.
            if(baseData.ErrorCode == 1) {
                // getInt and getString throw JSONException for a missing key. Fields assigned
                // before the throw stay set: if "EventName" is missing, Entryheaderid and
                // Eventlink are kept and the later fields stay unassigned.
                baseData.Entryheaderid = object.getInt("Entryheaderid");
                baseData.Eventlink = object.getInt("Eventlink");
                baseData.EventName = object.getString("EventName");
                baseData.EventStartDate = object.getString("EventStartDate");
                baseData.EventEndDate = object.getString("EventEndDate");
                baseData.FirstName = object.getString("FirstName");
                baseData.LastName = object.getString("LastName");
                baseData.sponsorlogo = object.getString("sponsorlogo");
                baseData.Venuename = object.getString("Venuename");
                baseData.eventtypelink = object.getString("eventtypelink");
            }
        } catch (JSONException e) {
            // The stack trace goes to standard error and the partly filled model is still
            // returned. A caller can tell a parse failure only by inspecting the fields.
            e.printStackTrace();
        }
        return baseData;
    }



    /**
     * Uses the same error-code pattern as parseBookingReference but fills the login fields of a
     * BookingReferenceModel. Booking-only fields such as EventName are not touched here.
     */
    public static BookingReferenceModel parseUserLogin(String result) {
        BookingReferenceModel baseData = new BookingReferenceModel();
        try {
            JSONObject object = new JSONObject(result);
            if(object.has("ErrorCode")) {
                baseData.ErrorCode = object.getInt("ErrorCode");
            }
            if(object.has("ErrorMessage")) {
                baseData.ErrorMessage = object.getString("ErrorMessage");
            }
            if(baseData.ErrorCode == 1) {
                // Once ErrorCode is 1, all seven keys are required, and they are read in this
                // order. UserId, ParentUserID, SystemType and UserRole must be numeric for getInt.
                baseData.UserId = object.getInt("UserId");
                baseData.FullName = object.getString("FullName");
                baseData.LastName = object.getString("LastName");
                baseData.FirstName = object.getString("FirstName");
                baseData.ParentUserID = object.getInt("ParentUserID");
                baseData.SystemType = object.getInt("SystemType");
                baseData.UserRole = object.getInt("UserRole");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseData;
    }




    /**
     * Unzips the payload and then reads two required arrays, "events" and "watches". Unlike the
     * booking parsers, these arrays are read without checking ErrorCode, so an error response that
     * lacks "events" ends in the catch below with only ErrorCode and ErrorMessage filled.
     */
    public static EventWatchModel parseEventListByUserId(byte[] b) {
        EventWatchModel baseModel = new EventWatchModel();
        try {
            // Starting from "" means a payload without a readable "dressage" entry reaches
            // JSONObject as empty text. That throws JSONException, and the model comes back as
            // constructed.
            String input = "";
            try {
                input = decompressByteArray(b);
            } catch (Exception e) {

            }

            JSONObject object = new JSONObject(input);
            if(object.has("ErrorCode")) {
                baseModel.ErrorCode = object.getInt("ErrorCode");
            }
            if(object.has("ErrorMessage")) {
                baseModel.ErrorMessage = object.getString("ErrorMessage");
            }

            // Each event element must carry all fourteen keys read below. Events are appended in
            // array order, each one only after all its keys have parsed.
            JSONArray events = object.getJSONArray("events");
            for (int idx = 0; idx < events.length(); idx++) {
                JSONObject event = events.getJSONObject(idx);
                EventModel eventModel = new EventModel();
                eventModel.Entryheaderid = event.getInt("Entryheaderid");
                // The JSON key "Eventlink" is stored in the field EventlinkNominate, so a rename
                // on either side must keep the two paired.
                eventModel.EventlinkNominate = event.getInt("Eventlink");
                eventModel.EventName = event.getString("EventName");
                eventModel.EventStartDate = event.getString("EventStartDate");
                eventModel.EventEndDate = event.getString("EventEndDate");
                eventModel.Venuename = event.getString("Venuename");
                eventModel.sponsorlogo = event.getString("sponsorlogo");
                eventModel.eventtypelink = event.getString("eventtypelink");

                eventModel.NominateEventID = event.getInt("NominateEventID");
                eventModel.Paid = event.getInt("Paid");
                eventModel.IsActive = event.getInt("IsActive");
                eventModel.IsYoungHorse = event.getInt("IsYoungHorse");
                // Pos is read as a string here, while the numeric flags around it go through
                // getInt.
                eventModel.Pos = event.getString("Pos");
                eventModel.IsShowingJudgeSend = event.getInt("IsShowingJudgeSend");

                baseModel.events.add(eventModel);
            }

            // Watches are parsed only after every event has parsed. A failure inside the events
            // loop leaves the watches list as the model created it.
            JSONArray watches = object.getJSONArray("watches");
            for (int idx = 0; idx < watches.length(); idx++) {
                JSONObject watch = watches.getJSONObject(idx);
                WatchModel watchModel = new WatchModel();
               // Each watch element needs all six keys: three integers and three strings, with the
               // date fields kept as raw strings.
               watchModel.UserWatchListId = watch.getInt("UserWatchListId");
                watchModel.EventId =  watch.getInt("EventId");
                watchModel.EventTypeLink = watch.getInt("EventTypeLink");
                watchModel.eventdescription = watch.getString("eventdescription");
                watchModel.eventclosingdate2 =  watch.getString("eventclosingdate2");
                watchModel.eventstartdate =  watch.getString("eventstartdate");

                baseModel.watches.add(watchModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseModel;
    }



    // Reads the "dressage" entry of a zipped payload as text; returns "" when it is missing or unreadable.
    private static String decompressByteArray(byte[] b) {
        // Reads the archive lazily from memory. A null array makes the ByteArrayInputStream
        // constructor throw, and the catch below turns that into "".
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            ZipInputStream zin = new ZipInputStream(bais);
            // The buffer is created before any entry is opened, but it pulls bytes through zin
            // only when read. By then getNextEntry has positioned zin on the matching entry, and
            // zin reports end of data at that entry's boundary, so the buffer never mixes bytes
            // from two entries.
            BufferedInputStream fin = new BufferedInputStream(zin);
            ZipEntry ze = null;
            // getNextEntry skips any unread remainder of the previous entry, so the loop visits
            // entries in archive order until it returns null at the end.
            while ((ze = zin.getNextEntry()) != null) {
                // The name comparison is exact and case-sensitive. Only the first entry named
                // "dressage" is read, because the method returns inside this branch.
                if("dressage".equals(ze.getName()))
                {
                    ByteArrayOutputStream decompressed = new ByteArrayOutputStream();
                    int len = 0;
                    // Copies in 2048-byte chunks until read returns -1 at the end of the entry.
                    // For example, a 5000-byte entry is copied as 2048, 2048 and 904 bytes, and
                    // then -1 ends the loop.
                    byte[] temp = new byte[1024 * 2];
                    while ((len = fin.read(temp, 0, temp.length)) >= 0) {
                        decompressed.write(temp, 0, len);
                    }
                    // Closing the buffered stream also closes zin and the byte source beneath it.
                    fin.close();
                    zin.close();
                    // The String(byte[]) constructor decodes with the platform default charset, so
                    // non-ASCII text depends on the device or JVM default.
                    String stringValue = new String(decompressed.toByteArray());
                    return stringValue;
                }
            }
            // This is reached when the archive holds no entry named "dressage". The empty result
            // then makes the callers' JSONObject constructor throw.
            zin.close();
            return "";
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Unzips the judge payload and fills a JudgesModel in a fixed order. First come fifteen
     * class-level values that are required whatever the ErrorCode. Next come sections gated on
     * ErrorCode 1, plus two optional sections, ccdf and jumpscores, that are read whatever the
     * code. A JSONException in any section skips all later sections, and the same single catch
     * handles every part.
     */
    public static JudgesModel parseJudgeListByUserId(byte[] b) {
        JudgesModel judgesModel = new JudgesModel();
        try {
            String input = "";
            try {
                input = decompressByteArray(b);
            } catch (Exception e) {

            }
            JSONObject object = new JSONObject(input);
            if(object.has("ErrorCode")) {
                judgesModel.ErrorCode = object.getInt("ErrorCode");
            }
            if(object.has("ErrorMessage")) {
                judgesModel.ErrorMessage = object.getString("ErrorMessage");
            }

            // These scalars are read before any ErrorCode check. An error response that lacks
            // "DRCoeffs" therefore throws here, leaving only ErrorCode and ErrorMessage filled.
            judgesModel.DRCoeffs = object.getString("DRCoeffs");
            judgesModel.DRTest = object.getString("DRTest");
            judgesModel.ClassTitle = object.getString("ClassTitle");
            judgesModel.DRMaxPoints = object.getString("DRMaxPoints");
            judgesModel.EventType = object.getString("EventType");
            judgesModel.DRTestID = object.getString("DRTestID");
            judgesModel.ClassNumber = object.getString("ClassNumber");
            judgesModel.CourseErrors = object.getInt("CourseErrors");
            // org.json's getBoolean accepts JSON true/false and also the strings "true"/"false" in
            // any letter case; anything else throws.
            judgesModel.IsWESTERN = object.getBoolean("IsWESTERN");
            judgesModel.IsUndersaddle = object.getBoolean("IsUndersaddle");
            judgesModel.JumpingEquitation = object.getBoolean("JumpingEquitation");
            judgesModel.HasJumps = object.getBoolean("HasJumps");
            judgesModel.BaseScoreCard = object.getInt("BaseScoreCard");
            judgesModel.LorleRex = object.getBoolean("LorleRex");
            judgesModel.TestOfChoice = object.getBoolean("TestOfChoice");
            // Each judge entry needs Id, DrJudgePos and DrJudgeName. Judges are appended in array
            // order.
            if(judgesModel.ErrorCode == 1) {
                JSONArray data = object.getJSONArray("data");
                for (int idx = 0; idx < data.length(); idx++) {
                    JSONObject jsonObject = data.getJSONObject(idx);
                    JudgeModel judgeModel = new JudgeModel();
                    judgeModel.Id = jsonObject.getInt("Id");
                    judgeModel.DrJudgePos = jsonObject.getString("DrJudgePos");
                    judgeModel.DrJudgeName = jsonObject.getString("DrJudgeName");
                    judgesModel.data.add(judgeModel);
                }
            }
            // ErrorCode is not changed between sections, so all the gated sections run or none do;
            // repeating the check only keeps each block self-contained.
            if(judgesModel.ErrorCode == 1) {
                JSONArray datamovements = object.getJSONArray("datamovements");
                for (int idx = 0; idx < datamovements.length(); idx++) {
                    JSONObject jsonObject = datamovements.getJSONObject(idx);
                    MovementModel movementModel = new MovementModel();
                    movementModel.DRMovementID = jsonObject.getInt("DRMovementID");
                    movementModel.DRTestID = jsonObject.getInt("DRTestID");
                    movementModel.MovementHTML = jsonObject.getString("MovementHTML");
                    // getDouble is used for Coefficient, so fractional coefficients such as 0.5
                    // are kept as doubles.
                    movementModel.Coefficient = jsonObject.getDouble("Coefficient");
                    movementModel.Collective = jsonObject.getBoolean("Collective");
                    movementModel.ShortMovementContent =jsonObject.getString("ShortMovementContent");
                    // IsArtisticTest and IsHasScore are optional per movement. When a key is
                    // absent, the field keeps the model's constructed value.
                    if(jsonObject.has("IsArtisticTest")) {
                        movementModel.IsArtisticTest = jsonObject.getBoolean("IsArtisticTest");
                    }
                    if(jsonObject.has("IsHasScore")) {
                        movementModel.IsHasScore = jsonObject.getBoolean("IsHasScore");
                    }
                    judgesModel.datamovements.add(movementModel);
                }
            }

            // The ccdf section is optional and read even when ErrorCode is not 1. The JSON key is
            // upper-case "ID" but is stored in the field Id.
            if(object.has("ccdf")) {
                JSONArray ccdf = object.getJSONArray("ccdf");
                for (int idx = 0; idx < ccdf.length(); idx++) {
                    JSONObject jsonObject = ccdf.getJSONObject(idx);
                    CCDFJumpDefinitionModel ccdfJumpDefinitionModel = new CCDFJumpDefinitionModel();
                    ccdfJumpDefinitionModel.Id = jsonObject.getInt("ID");
                    ccdfJumpDefinitionModel.ClassID = jsonObject.getInt("ClassID");
                    ccdfJumpDefinitionModel.CCDF = jsonObject.getInt("CCDF");
                    ccdfJumpDefinitionModel.Section = jsonObject.getString("Section");
                    ccdfJumpDefinitionModel.GroupJump = jsonObject.getInt("GroupJump");
                    ccdfJumpDefinitionModel.CCOption = jsonObject.getBoolean("CCOption");
                    ccdfJumpDefinitionModel.FenceScore = jsonObject.getString("FenceScore");
                    ccdfJumpDefinitionModel.Description = jsonObject.getString("Description");
                    judgesModel.ccdf.add(ccdfJumpDefinitionModel);
                }
            }

            // The jumpscores section is also optional and ungated. Score is read as a string,
            // while CompID, ClassID and Pos are integers.
            if(object.has("jumpscores")) {
                JSONArray jumpscores = object.getJSONArray("jumpscores");
                for (int idx = 0; idx < jumpscores.length(); idx++) {
                    JSONObject jsonObject = jumpscores.getJSONObject(idx);
                    Ccdfjumpsresults ccdfjumpsresults = new Ccdfjumpsresults();
                    ccdfjumpsresults.CompID = jsonObject.getInt("CompID");
                    ccdfjumpsresults.ClassID = jsonObject.getInt("ClassID");
                    ccdfjumpsresults.Score = jsonObject.getString("Score");
                    ccdfjumpsresults.Pos = jsonObject.getInt("Pos");
                    judgesModel.jumpscores.add(ccdfjumpsresults);
                }
            }

            // Uses the same per-element shape as datamovements but fills a separate list. It is
            // required whenever ErrorCode is 1, even when the TestOfChoice flag read above is
            // false, because that flag is not consulted here.
            if(judgesModel.ErrorCode == 1) {
                JSONArray datamovementstestofchoice = object.getJSONArray("datamovementstestofchoice");
                for (int idx = 0; idx < datamovementstestofchoice.length(); idx++) {
                    JSONObject jsonObject = datamovementstestofchoice.getJSONObject(idx);
                    MovementModel movementModel = new MovementModel();
                    movementModel.DRMovementID = jsonObject.getInt("DRMovementID");
                    movementModel.DRTestID = jsonObject.getInt("DRTestID");
                    movementModel.MovementHTML = jsonObject.getString("MovementHTML");
                    movementModel.Coefficient = jsonObject.getDouble("Coefficient");
                    movementModel.Collective = jsonObject.getBoolean("Collective");
                    movementModel.ShortMovementContent =jsonObject.getString("ShortMovementContent");
                    if(jsonObject.has("IsArtisticTest")) {
                        movementModel.IsArtisticTest = jsonObject.getBoolean("IsArtisticTest");
                    }
                    if(jsonObject.has("IsHasScore")) {
                        movementModel.IsHasScore = jsonObject.getBoolean("IsHasScore");
                    }
                    judgesModel.datamovementstestofchoice.add(movementModel);
                }
            }

            // Every rider entry must supply all the keys below, including DRMovements1 to
            // DRMovements5 as strings. One missing key aborts this section and every later one.
            if(judgesModel.ErrorCode == 1) {
                JSONArray datariders = object.getJSONArray("datariders");
                for (int idx = 0; idx < datariders.length(); idx++) {
                    JSONObject jsonObject = datariders.getJSONObject(idx);
                    NewRiderModel newRiderModel = new NewRiderModel();
                    newRiderModel.CompID = jsonObject.getInt("CompID");
                    newRiderModel.DRTestID = jsonObject.getInt("DRTestID");
                    newRiderModel.BodyNo = jsonObject.getString("BodyNo");
                    newRiderModel.DRError = jsonObject.getString("DRError");
                    newRiderModel.DRStatus = jsonObject.getString("DRStatus");
                    newRiderModel.Status = jsonObject.getString("Status");
                    newRiderModel.Scratched = jsonObject.getBoolean("Scratched");
                    newRiderModel.DRExtraPenalty = jsonObject.getString("DRExtraPenalty");
                    newRiderModel.Horse = jsonObject.getString("Horse");
                    newRiderModel.Rider = jsonObject.getString("Rider");
                    newRiderModel.DRMovements1 = jsonObject.getString("DRMovements1");
                    newRiderModel.DRMovements2 = jsonObject.getString("DRMovements2");
                    newRiderModel.DRMovements3 = jsonObject.getString("DRMovements3");
                    newRiderModel.DRMovements4 = jsonObject.getString("DRMovements4");
                    newRiderModel.DRMovements5 = jsonObject.getString("DRMovements5");
                    newRiderModel.PenaltyTimeArtistic = jsonObject.getString("PenaltyTimeArtistic");
                    newRiderModel.PenaltyTimeArtistic = jsonObject.getString("PenaltyTimeArtistic");
                    newRiderModel.ExemptionMsg = jsonObject.getString("ExemptionMsg");
                    judgesModel.datariders.add(newRiderModel);
                }
            }

            // In datascores, Errors is read with getInt and so is required. This differs from
            // parseRiderByNo, where Errors is optional; a score entry without it stops parsing
            // before penalties, signatures and meta data.
            if(judgesModel.ErrorCode == 1) {
                JSONArray datascores = object.getJSONArray("datascores");
                for (int idx = 0; idx < datascores.length(); idx++) {
                    JSONObject jsonObject = datascores.getJSONObject(idx);
                    ResultScoreModel resultScoreModel = new ResultScoreModel();
                    resultScoreModel.CompID = jsonObject.getString("CompID");
                    resultScoreModel.DRMovementID = jsonObject.getString("DRMovementID");
                    resultScoreModel.Pos = jsonObject.getString("Pos");
                    resultScoreModel.Score = jsonObject.getString("Score");
                    resultScoreModel.Note = jsonObject.getString("Note");
                    resultScoreModel.Points = jsonObject.getString("Points");
                    resultScoreModel.Width = jsonObject.getString("Width");
                    resultScoreModel.Height = jsonObject.getString("Height");
                    resultScoreModel.Errors = jsonObject.getInt("Errors");
                    judgesModel.datascores.add(resultScoreModel);
                }
            }

            // Penalties share ResultScoreModel with scores but never read Errors, so that field
            // keeps its constructed value for penalty entries.
            if(judgesModel.ErrorCode == 1) {
                JSONArray datapenalties = object.getJSONArray("datapenalties");
                for (int idx = 0; idx < datapenalties.length(); idx++) {
                    JSONObject jsonObject = datapenalties.getJSONObject(idx);
                    ResultScoreModel resultScoreModel = new ResultScoreModel();
                    resultScoreModel.CompID = jsonObject.getString("CompID");
                    resultScoreModel.DRMovementID = jsonObject.getString("DRMovementID");
                    resultScoreModel.Pos = jsonObject.getString("Pos");
                    resultScoreModel.Score = jsonObject.getString("Score");
                    resultScoreModel.Note = jsonObject.getString("Note");
                    resultScoreModel.Points = jsonObject.getString("Points");
                    resultScoreModel.Width = jsonObject.getString("Width");
                    resultScoreModel.Height = jsonObject.getString("Height");
                    judgesModel.datapenalties.add(resultScoreModel);
                }
            }

            // Each signature pairs a CompID and judge Pos with the Signature and Points strings,
            // stored as received.
            if(judgesModel.ErrorCode == 1) {
                JSONArray datasignatures = object.getJSONArray("datasignatures");
                for (int idx = 0; idx < datasignatures.length(); idx++) {
                    JSONObject jsonObject = datasignatures.getJSONObject(idx);
                    JudgeSignature judgeSignature = new JudgeSignature();
                    judgeSignature.CompID = jsonObject.getInt("CompID");
                    judgeSignature.Pos = jsonObject.getInt("Pos");
                    judgeSignature.Signature = jsonObject.getString("Signature");
                    judgeSignature.Points = jsonObject.getString("Points");
                    judgesModel.datasignatures.add(judgeSignature);
                }
            }

            // This is the last section. It is filled only if every earlier section parsed, and
            // each element needs seven keys, including ClassID.
            if(judgesModel.ErrorCode == 1) {
                JSONArray metaclassdataTestOfChoice = object.getJSONArray("metaclassdataTestOfChoice");
                for (int idx = 0; idx < metaclassdataTestOfChoice.length(); idx++) {
                    JSONObject jsonObject = metaclassdataTestOfChoice.getJSONObject(idx);
                    ClassMetaData classMetaData = new ClassMetaData();
                    classMetaData.DRCoeffs = jsonObject.getString("DRCoeffs");
                    classMetaData.DRTest = jsonObject.getString("DRTest");
                    classMetaData.DRMaxPoints = jsonObject.getString("DRMaxPoints");
                    classMetaData.DRTestID = jsonObject.getString("DRTestID");
                    classMetaData.CourseErrors = jsonObject.getInt("CourseErrors");
                    classMetaData.IsWESTERN = jsonObject.getBoolean("IsWESTERN");
                    classMetaData.ClassID = jsonObject.getInt("ClassID");
                    judgesModel.metaclassdataTestOfChoice.add(classMetaData);
                }
            }

        }catch (JSONException e) {
            // One handler covers the whole method, so a failure anywhere returns the model filled
            // up to that point.
            e.printStackTrace();
        }

        return judgesModel;
    }


    /**
     * Parses plain JSON text into riders. Each rider carries three required nested arrays: Scores,
     * Penalties and Lines. A rider is appended only after all three parse, so a failing rider is
     * left out while the riders before it remain.
     */
    public static RidersModel parseRiderByNo(String result) {
        RidersModel baseData = new RidersModel();
        try {
            JSONObject object = new JSONObject(result);
            if(object.has("ErrorCode")) {
                baseData.ErrorCode = object.getInt("ErrorCode");
            }
            if(object.has("ErrorMessage")) {
                baseData.ErrorMessage = object.getString("ErrorMessage");
            }
            // Nothing under "data" is read unless ErrorCode is 1. Otherwise the returned model's
            // data list stays as constructed.
            if(baseData.ErrorCode == 1) {
                JSONArray data = object.getJSONArray("data");
                for (int idx = 0; idx < data.length(); idx++) {
                    JSONObject jsonObject = data.getJSONObject(idx);
                    RiderModel riderModel = new RiderModel();
                    riderModel.CompID = jsonObject.getInt("CompID");
                    riderModel.BodyNo = jsonObject.getString("BodyNo");
                    riderModel.DRError = jsonObject.getString("DRError");
                    riderModel.DRStatus = jsonObject.getString("DRStatus");
                    riderModel.Status = jsonObject.getString("Status");
                    riderModel.Scratched = jsonObject.getBoolean("Scratched");
                    riderModel.DRExtraPenalty = jsonObject.getString("DRExtraPenalty");
                    riderModel.Horse = jsonObject.getString("Horse");
                    riderModel.Rider = jsonObject.getString("Rider");
                    riderModel.DRMovements = jsonObject.getString("DRMovements");
                    riderModel.Signature = jsonObject.getString("Signature");
                    riderModel.SignaturePoints = jsonObject.getString("SignaturePoints");
                    // Scores are read as strings into ResultScoreModel, in array order, and
                    // appended to the rider's own Scores list.
                    JSONArray scores = jsonObject.getJSONArray("Scores");
                    for (int idx2 = 0; idx2 < scores.length(); idx2++) {
                        JSONObject score = scores.getJSONObject(idx2);
                        ResultScoreModel resultScoreModel = new ResultScoreModel();
                        resultScoreModel.CompID = score.getString("CompID");
                        resultScoreModel.DRMovementID = score.getString("DRMovementID");
                        resultScoreModel.Pos = score.getString("Pos");
                        resultScoreModel.Score = score.getString("Score");
                        resultScoreModel.Note = score.getString("Note");
                        resultScoreModel.Points = score.getString("Points");
                        resultScoreModel.Width = score.getString("Width");
                        resultScoreModel.Height = score.getString("Height");
                        // Errors is optional for a rider score. When it is absent, the field keeps
                        // the model's constructed value.
                        if(score.has("Errors")) {
                            resultScoreModel.Errors = score.getInt("Errors");
                        }

                        riderModel.Scores.add(resultScoreModel);
                    }

                    // Penalties use the same eight string keys as scores, without Errors.
                    JSONArray penalties = jsonObject.getJSONArray("Penalties");
                    for (int idx2 = 0; idx2 < penalties.length(); idx2++) {
                        JSONObject penalty = penalties.getJSONObject(idx2);
                        ResultScoreModel resultScoreModel = new ResultScoreModel();
                        resultScoreModel.CompID = penalty.getString("CompID");
                        resultScoreModel.DRMovementID = penalty.getString("DRMovementID");
                        resultScoreModel.Pos = penalty.getString("Pos");
                        resultScoreModel.Score = penalty.getString("Score");
                        resultScoreModel.Note = penalty.getString("Note");
                        resultScoreModel.Points = penalty.getString("Points");
                        resultScoreModel.Width = penalty.getString("Width");
                        resultScoreModel.Height = penalty.getString("Height");
                        riderModel.Penalties.add(resultScoreModel);
                    }
                    // Line entries read CompID, DRMovementID, Pos and Line as integers, and Note
                    // and Points as strings.
                    JSONArray lines = jsonObject.getJSONArray("Lines");
                    for (int idx2 = 0; idx2 < lines.length(); idx2++) {
                        JSONObject line = lines.getJSONObject(idx2);
                        LineModel lineModel = new LineModel();
                        lineModel.CompID = line.getInt("CompID");
                        lineModel.DRMovementID = line.getInt("DRMovementID");
                        lineModel.Pos = line.getInt("Pos");
                        lineModel.Line = line.getInt("Line");
                        lineModel.Note = line.getString("Note");
                        lineModel.Points = line.getString("Points");
                        riderModel.Lines.add(lineModel);
                    }

                    // Appending last ensures a rider enters the list only with complete Scores,
                    // Penalties and Lines.
                    baseData.data.add(riderModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseData;
    }

    /**
     * Reads only five keys per movement when ErrorCode is 1. ShortMovementContent and the optional
     * flags read by parseJudgeListByUserId are left at their constructed values here.
     */
    public static MovementsModel parseMovements(String result) {
        MovementsModel baseData = new MovementsModel();
        try {
            JSONObject object = new JSONObject(result);
            if(object.has("ErrorCode")) {
                baseData.ErrorCode = object.getInt("ErrorCode");
            }
            if(object.has("ErrorMessage")) {
                baseData.ErrorMessage = object.getString("ErrorMessage");
            }
            if(baseData.ErrorCode == 1) {
                JSONArray data = object.getJSONArray("data");
                for (int idx = 0; idx < data.length(); idx++) {
                    JSONObject jsonObject = data.getJSONObject(idx);
                    MovementModel movementModel = new MovementModel();
                    movementModel.DRMovementID = jsonObject.getInt("DRMovementID");
                    movementModel.DRTestID = jsonObject.getInt("DRTestID");
                    movementModel.MovementHTML = jsonObject.getString("MovementHTML");
                    movementModel.Coefficient = jsonObject.getDouble("Coefficient");
                    movementModel.Collective = jsonObject.getBoolean("Collective");
                    baseData.data.add(movementModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseData;
    }



    /**
     * Expects a top-level JSON array rather than an object, and has no ErrorCode handling. Each
     * element needs all twelve keys and is added only after they all parse. For example, three
     * elements where the second lacks "DrawInfo" give a list holding just the first.
     */
    public static List<ClassModel> parseClassList(String result) {

        List<ClassModel> results = new LinkedList<>();

        try {
            // Text that is not a JSON array, including an error object, throws here and yields an
            // empty list.
            JSONArray objectArray = new JSONArray(result);
            for (int idx = 0; idx < objectArray.length(); idx++) {
                JSONObject jsonObject = objectArray.getJSONObject(idx);
                ClassModel classModel = new ClassModel();
                classModel.EventID = jsonObject.getInt("EventID");
                classModel.CompId = jsonObject.getInt("CompId");
                classModel.ClassName = jsonObject.getString("ClassName");
                classModel.ClassNo = jsonObject.getString("ClassNo");
                classModel.HorseName = jsonObject.getString("HorseName");
                classModel.HorseNo = jsonObject.getString("HorseNo");
                classModel.BodyNo = jsonObject.getString("BodyNo");
                classModel.ClassID = jsonObject.getInt("ClassID");
                classModel.Scratched = jsonObject.getBoolean("Scratched");
                classModel.CheckedIn = jsonObject.getBoolean("CheckedIn");
                classModel.IsScoreBoardEvent = jsonObject.getBoolean("IsScoreBoardEvent");
                classModel.DrawInfo = jsonObject.getString("DrawInfo");
                results.add(classModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }


    /**
     * Every field of a nominated class is read with getString, including classid and the entry
     * fee. Each element must supply all six keys.
     */
    public static List<ClassNominateModel> parseClassListFromNominate(String result) {

        List<ClassNominateModel> results = new LinkedList<>();

        try {
            JSONArray objectArray = new JSONArray(result);
            for (int idx = 0; idx < objectArray.length(); idx++) {
                JSONObject jsonObject = objectArray.getJSONObject(idx);
                ClassNominateModel classNominateModel = new ClassNominateModel();
                classNominateModel.classid = jsonObject.getString("classid");
                classNominateModel.classnumber = jsonObject.getString("classnumber");
                classNominateModel.classname = jsonObject.getString("classname");
                classNominateModel.closedate = jsonObject.getString("closedate");
                classNominateModel.classentryfee = jsonObject.getString("classentryfee");
                classNominateModel.classtest = jsonObject.getString("classtest");
                results.add(classNominateModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }


    /**
     * Uses the same array-of-objects pattern as the class lists. Each sponsor needs all five keys,
     * read as strings, and a failure keeps the sponsors parsed before it.
     */
    public static List<SponsorsModel> parseSponsorsListFromNominate(String result) {

        List<SponsorsModel> results = new LinkedList<>();

        try {
            JSONArray objectArray = new JSONArray(result);
            for (int idx = 0; idx < objectArray.length(); idx++) {
                JSONObject jsonObject = objectArray.getJSONObject(idx);
                SponsorsModel sponsorsModel = new SponsorsModel();
                sponsorsModel.sponsorsid = jsonObject.getString("sponsorsid");
                sponsorsModel.sponsorname = jsonObject.getString("sponsorname");
                sponsorsModel.sponsorweblink = jsonObject.getString("sponsorweblink");
                sponsorsModel.sponsorlogo = jsonObject.getString("sponsorlogo");
                sponsorsModel.eventlink = jsonObject.getString("eventlink");
                results.add(sponsorsModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * All three keys are optional, so any JSON object parses. For example, {"Enable":true} sets
     * only Enable and leaves ErrorCode and ErrorMessage as constructed.
     */
    public static BaseModel parseBasicData(String result) {
        BaseModel baseModel = new BaseModel();
        try {
            JSONObject object = new JSONObject(result);
            if(object.has("ErrorCode")) {
                baseModel.ErrorCode = object.getInt("ErrorCode");
            }
            if(object.has("ErrorMessage")) {
                baseModel.ErrorMessage = object.getString("ErrorMessage");
            }
            if(object.has("Enable")) {
                baseModel.Enable = object.getBoolean("Enable");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    /**
     * Each competitor needs nine keys, with EventID, CompId and Tag as integers. On failure the
     * list keeps the competitors parsed before it.
     */
    public static List<CompetitorModel> parseCompetitorList(String result) {
        List<CompetitorModel> results = new LinkedList<>();
        try {
            JSONArray objectArray = new JSONArray(result);
            for (int idx = 0; idx < objectArray.length(); idx++) {
                JSONObject jsonObject = objectArray.getJSONObject(idx);
                CompetitorModel competitorModel = new CompetitorModel();
                competitorModel.EventID = jsonObject.getInt("EventID");
                competitorModel.CompId = jsonObject.getInt("CompId");
                competitorModel.RiderName = jsonObject.getString("RiderName");
                competitorModel.ClassName = jsonObject.getString("ClassName");
                competitorModel.ClassNo = jsonObject.getString("ClassNo");
                competitorModel.BodyNo = jsonObject.getString("BodyNo");
                competitorModel.HorseNo = jsonObject.getString("HorseNo");
                competitorModel.HorseName = jsonObject.getString("HorseName");
                competitorModel.Tag = jsonObject.getInt("Tag");
                results.add(competitorModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * All keys are optional and nothing is gated on ErrorCode. Note that the message key here is
     * "Message", not "ErrorMessage", and the download link comes from "LinkApp".
     */
    public static AppUpdateModel pareseUpdateApp(String result) {
        AppUpdateModel appUpdateModel = new AppUpdateModel();
        try {
            JSONObject object = new JSONObject(result);
            if(object.has("ErrorCode")) {
                appUpdateModel.ErrorCode = object.getInt("ErrorCode");
            }
            if(object.has("Message")) {
                appUpdateModel.Message = object.getString("Message");
            }
            if(object.has("LinkApp")) {
                appUpdateModel.LinkApp = object.getString("LinkApp");
            }

        } catch (JSONException e) {
            // As elsewhere, malformed text is printed and swallowed, so the caller receives an
            // AppUpdateModel with whatever fields were set before the failure.
            e.printStackTrace();
        }
        return appUpdateModel;
    }
}
