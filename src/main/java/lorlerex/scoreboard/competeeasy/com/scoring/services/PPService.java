/*
 * Static client for a remote scoreboard web service. Most methods write their arguments into a
 * small XML text, an sDetail element holding sData with numbered children Para1, Para2 and so on,
 * and pass the URL and that text to HttpUtil. A reply code of 200 is handed to a matching PPParser
 * method, which turns the reply into a model. No fields exist, so calls share no state and can be
 * made in any order. Every method returns null when the code is not 200 or an exception is raised
 * inside its try block. Some lookups download a file named by the first reply, and the score
 * uploads turn each mark into a short text code.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.services;

import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.common.ResultCode;
import lorlerex.scoreboard.competeeasy.com.scoring.model.AppUpdateModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BookingReferenceModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ClassModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ClassNominateModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.CompetitorModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventWatchModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.LineModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SponsorsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

/**
 * Has only static methods and no fields, so nothing has to be created or set up before a call.
 * Each call is independent: it builds its own URL and request text from scratch and keeps nothing
 * afterwards. Most methods reach exactly one endpoint. updateScoreIntoCloud is the exception and
 * picks one of two endpoints from the results it is given.
 */
public class PPService {
    /*
     *  API Interface
     */
    //Checking booking reference number
    public static BookingReferenceModel checkBookingReference(String bookingReference) {
        // Sends the booking reference as the only parameter, Para1. A 200 reply is parsed by
        // parseBookingReference. The model stays null for any other code and for any exception,
        // which the catch block prints and then drops. The reference text goes between the tags
        // exactly as passed, so whatever characters it holds become part of the request body.
        BookingReferenceModel bookingReferenceModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/BookReferenceAuthentication.aspx");
        //Add header
        String postDataBuilder = "";
        // Every request opens with the same XML declaration. sDetail then wraps sData, and sData
        // holds the values as numbered elements. The values carry no names of their own, only
        // their position number, so renumbering a Para element changes which field the endpoint
        // receives.
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += bookingReference;
        postDataBuilder += "</Para1>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to BookingReferenceModel
        try {
            // HttpUtil returns a ResultCode. Its errorCode is compared with 200 and its
            // resultResponse holds the reply text. Only the 200 branch assigns the model; any
            // other code leaves the initial null in place.
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200)
                bookingReferenceModel = PPParser.parseBookingReference(strResult);
        } catch (Exception e) {
            // Any exception in the call or in parsing lands here. It is printed and the method
            // falls through to return null, so a network failure looks the same to the caller as a
            // reply with a non-200 code.
            e.printStackTrace();
        }
        return bookingReferenceModel;
    }

    public static BookingReferenceModel checkUserLogin(String userName, String password, int isSharing) {
        // Login returns the same BookingReferenceModel type as the booking check but parses with
        // parseUserLogin. It sends four values: user name, processed password, platform tag and
        // sharing flag. Null comes back on a non-200 code or any exception.
        BookingReferenceModel loginModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/LorleRexScoringLoginAuthenticationNew.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += userName;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        // Para2 receives only the output of Common.encrypt, not the raw password argument, so the
        // server must accept whatever form that helper produces. encrypt is called while the body
        // is being built, outside the try, so any exception it raises reaches the caller instead
        // of giving null.
        postDataBuilder += Common.encrypt(password);
        postDataBuilder += "</Para2>";
        postDataBuilder += "<Para3>";
        // Para3 is the fixed platform text android and does not come from any argument.
        postDataBuilder += "android";
        postDataBuilder += "</Para3>";
        postDataBuilder += "<Para4>";
        // isSharing is an int, so concatenation writes its decimal digits; for example 1 becomes
        // the text 1 and 0 becomes 0.
        postDataBuilder += isSharing;
        postDataBuilder += "</Para4>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to BookingReferenceModel
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200)
                loginModel = PPParser.parseUserLogin(strResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginModel;
    }

    public static EventWatchModel seachingEvent(int modeEvent, int userID, int systemType) {
        // Fetches events in two steps. The first reply is read by parseBasicData. The result is
        // filled only when that reply reports ErrorCode 1 with a non-empty ErrorMessage. The
        // message is then used as a file name under the server's uploads folder; that file is
        // downloaded as bytes and parsed into the EventWatchModel. Any other ErrorCode, an empty
        // message, a non-200 code or an exception leaves null. userID goes in Para1 and systemType
        // in Para2.
        EventWatchModel eventModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/GettingCurrentEventsNewZippingLorleRex.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += userID;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += systemType;
        postDataBuilder += "</Para2>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Event Model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                BaseModel baseModel = PPParser.parseBasicData(strResult);
                // Both tests are needed. ErrorCode 1 is the only value that leads to a download,
                // and the length test stops a request to the bare folder address when no file name
                // came back. If parseBasicData returns null, reading ErrorCode throws, and the
                // catch below turns that into a null result.
                if (baseModel.ErrorCode == 1 && baseModel.ErrorMessage.length() > 0) {
                    // ErrorMessage is appended directly after the uploads base address with no
                    // separator added. So it must be a name relative to that folder; for example a
                    // message of ev12.dat produces the base address followed by ev12.dat.
                    byte[] bytes = HttpUtil.getByteArrayFromURL("https://www.nominate.com.au/Scoreboardservice/Uploads/" + baseModel.ErrorMessage);
                    // The event list is parsed from the downloaded bytes, not from strResult. The
                    // first reply only serves to name the file.
                    eventModel = PPParser.parseEventListByUserId(bytes);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventModel;
    }

    //Getting Classes of a Event
    public static EventWatchModel seachingClassesEvent(int userId, int eventId) {
        // Follows the same two-step download as seachingEvent, with userId in Para1 and eventId in
        // Para2. The bytes are parsed by the same parseEventListByUserId, so the classes of the
        // event arrive inside an EventWatchModel, not a list of ClassModel.
        EventWatchModel eventModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/GettingDressageClassOfEventsUserZipping.aspx");

        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += userId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para2>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Event Model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                BaseModel baseModel = PPParser.parseBasicData(strResult);
                if (baseModel.ErrorCode == 1 && baseModel.ErrorMessage.length() > 0) {
                    byte[] bytes = HttpUtil.getByteArrayFromURL("https://www.nominate.com.au/Scoreboardservice/Uploads/" + baseModel.ErrorMessage);
                    eventModel = PPParser.parseEventListByUserId(bytes);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventModel;
    }

    //Getting Judges of class
    public static JudgesModel getJudgesOfClass(int classId) {
        // Same two-step pattern with classId as the only parameter. A reply of ErrorCode 1 names a
        // file, which is downloaded and parsed by parseJudgeListByUserId. Any other outcome leaves
        // judgeModel null.
        JudgesModel judgeModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/GettingJudgesOfClassOfEventsDressageZipping.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Judges Model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                BaseModel baseModel = PPParser.parseBasicData(strResult);
                if (baseModel.ErrorCode == 1 && baseModel.ErrorMessage.length() > 0) {
                    byte[] bytes = HttpUtil.getByteArrayFromURL("https://www.nominate.com.au/Scoreboardservice/Uploads/" + baseModel.ErrorMessage);
                    judgeModel = PPParser.parseJudgeListByUserId(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return judgeModel;
    }

    //Getting rider List
    public static RidersModel getRiderByNo(String riderNo, int classId, int eventId, String ipAddress, int judgeid) {
        // Sends five values in an order that differs from the argument order: classId as Para1,
        // eventId as Para2, riderNo as Para3, ipAddress as Para4 and judgeid as Para5. A 200 reply
        // is parsed directly by parseRiderByNo, with no file download in between.
        RidersModel riderModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/GetRiderByDressageNew.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para2>";
        postDataBuilder += "<Para3>";
        postDataBuilder += riderNo;
        postDataBuilder += "</Para3>";
        postDataBuilder += "<Para4>";
        postDataBuilder += ipAddress;
        postDataBuilder += "</Para4>";
        postDataBuilder += "<Para5>";
        postDataBuilder += judgeid;
        postDataBuilder += "</Para5>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Rider Model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                riderModel = PPParser.parseRiderByNo(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return riderModel;
    }

    //Getting Class Information
    public static List<ClassModel> getClassInfo(int classId, int userId) {
        // classId goes in Para1 and userId in Para2, and a 200 reply is parsed into a list by
        // parseClassList. On failure the caller receives null, not an empty list, so a null check
        // must come before iterating.
        List<ClassModel> arrClass = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/EventDetailService.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += userId;
        postDataBuilder += "</Para2>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to ClassModel
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                arrClass = PPParser.parseClassList(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrClass;
    }

    //Getting Class Information from nominate
    public static List<ClassNominateModel> getClassInfoFromNominate(int classId) {
        // One id goes in Para1. A 200 reply is parsed by parseClassListFromNominate into
        // ClassNominateModel items. As with the other list lookups, failure gives null rather than
        // an empty list.
        List<ClassNominateModel> arrClass = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/ClassesByEventID.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to ClassModel
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                arrClass = PPParser.parseClassListFromNominate(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrClass;
    }

    //Getting Dressage Tests Information from nominate
    public static List<ClassNominateModel> getDressageTestsInfoFromNominate(String classId) {
        // Takes the id as a String, so it is inserted exactly as given, with no number formatting.
        // The reply is parsed by the same parser as the class lookup above, so dressage tests come
        // back as ClassNominateModel items, the same type as classes.
        List<ClassNominateModel> arrClass = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/DressageTestsByClassID.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to ClassModel
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                arrClass = PPParser.parseClassListFromNominate(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrClass;
    }

    //Getting Sponsor Information from nominate
    public static List<SponsorsModel> getSponsorsInfoFromNominate(int eventId) {
        // eventId is the only parameter. A 200 reply is parsed by parseSponsorsListFromNominate,
        // and failure gives null.
        List<SponsorsModel> arrSponsors = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/SponsorsByEventID.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to SponsorsModel
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                arrSponsors = PPParser.parseSponsorsListFromNominate(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrSponsors;
    }

    //Getting Class Information
    public static List<ClassModel> getClassInfoBooking(int classId, String bookingReference) {
        // Same reply handling as getClassInfo, with parseClassList producing the same list type.
        // The difference is that Para2 carries the booking reference text instead of a numeric
        // user id.
        List<ClassModel> arrClass = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/EventDetailServiceBooking.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += bookingReference;
        postDataBuilder += "</Para2>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to ClassModel
        try {

            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                arrClass = PPParser.parseClassList(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrClass;
    }

    //Update personal info
    public static BaseModel updateUserInfoAccount(int userId, String name, String email, String phone) {
        // Sends userId, name and email as Para1 to Para3. Phone is added as Para4 only when it is
        // non-empty. The reply is read by parseBasicData, so the caller gets a BaseModel with the
        // server's error code and message, or null on failure.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/UpdateRiderInfoService.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += userId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += name;
        postDataBuilder += "</Para2>";
        postDataBuilder += "<Para3>";
        postDataBuilder += email;
        postDataBuilder += "</Para3>";
        // An empty phone leaves the request with three parameters instead of sending an empty
        // Para4. phone must not be null: length() is called while the body is built, outside the
        // try, so a NullPointerException would reach the caller.
        if (phone.length() > 0) {
            postDataBuilder += "<Para4>";
            postDataBuilder += phone;
            postDataBuilder += "</Para4>";
        }
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to BaseModel
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Get Competitor list
    public static List<CompetitorModel> getCompetitorList(int classId, String riderId, String bookno, int uploadId, String ipAddress) {
        // Sends classId, the rider id text, an optional booking number, uploadId and the device
        // address. A 200 reply is parsed into a list by parseCompetitorList. On failure the caller
        // gets null rather than an empty list.
        List<CompetitorModel> competitorList = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/SearchingCompetitorsService.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += riderId;
        postDataBuilder += "</Para2>";
        // An empty bookno drops Para3 entirely, while the later elements keep their numbers, so
        // the server then sees Para1, Para2, Para4 and Para5. A null bookno throws
        // NullPointerException to the caller, because this test runs before the try block.
        if (bookno.length() > 0) {
            postDataBuilder += "<Para3>";
            postDataBuilder += bookno;
            postDataBuilder += "</Para3>";
        }
        postDataBuilder += "<Para4>";
        postDataBuilder += uploadId;
        postDataBuilder += "</Para4>";
        postDataBuilder += "<Para5>";
        postDataBuilder += ipAddress;
        postDataBuilder += "</Para5>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Competitor model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                competitorList = PPParser.parseCompetitorList(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return competitorList;
    }

    public static BaseModel updateScratch(int competitorId, boolean scratch) {
        // Sends the competitor id and the scratch flag. The reply goes through parseBasicData like
        // the other update calls, and null is returned on any failure.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/scoreboardservice/Services/ScratchCompetitor.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += competitorId;
        postDataBuilder += "</Para1>";
        // Both branches write the same Para2 element; only the text differs, true or false, which
        // is the same as String.valueOf(scratch) would give.
        if (scratch) {
            postDataBuilder += "<Para2>";
            postDataBuilder += "true";
            postDataBuilder += "</Para2>";
        } else {
            postDataBuilder += "<Para2>";
            postDataBuilder += "false";
            postDataBuilder += "</Para2>";
        }
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    public static BaseModel updateTag(int competitorId, String tag, int competitionId, String ipAddress) {
        // competitorId goes in Para1, the tag text in Para2 exactly as passed, competitionId in
        // Para3 and the device address in Para4. The reply is read by parseBasicData.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/scoreboardservice/Services/TagCompetitorService.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += competitorId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += tag;
        postDataBuilder += "</Para2>";
        postDataBuilder += "<Para3>";
        postDataBuilder += competitionId;
        postDataBuilder += "</Para3>";
        postDataBuilder += "<Para4>";
        postDataBuilder += ipAddress;
        postDataBuilder += "</Para4>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    public static BaseModel updateCheckin(int competitorId, boolean checkin, int competitionId, String ipAddress) {
        // Same layout as updateTag, except that Para2 holds the text true or false for the
        // check-in state instead of a tag.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/scoreboardservice/Services/CheckedInCompetitor.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += competitorId;
        postDataBuilder += "</Para1>";
        if (checkin) {
            postDataBuilder += "<Para2>";
            postDataBuilder += "true";
            postDataBuilder += "</Para2>";
        } else {
            postDataBuilder += "<Para2>";
            postDataBuilder += "false";
            postDataBuilder += "</Para2>";
        }
        postDataBuilder += "<Para3>";
        postDataBuilder += competitionId;
        postDataBuilder += "</Para3>";
        postDataBuilder += "<Para4>";
        postDataBuilder += ipAddress;
        postDataBuilder += "</Para4>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    public static BaseModel updateToken(int deviceId, String token, String platform, String ipAddress, Boolean checkin) {
        // Registers a device token. deviceId, token, platform and address go in Para1 to Para4,
        // the check-in flag goes in Para5, and a constant goes in Para6.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/scoreboardservice/Services/TokenDeviceService.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += deviceId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += token;
        postDataBuilder += "</Para2>";
        postDataBuilder += "<Para3>";
        postDataBuilder += platform;
        postDataBuilder += "</Para3>";
        postDataBuilder += "<Para4>";
        postDataBuilder += ipAddress;
        postDataBuilder += "</Para4>";
        // checkin is a boxed Boolean, and this if unboxes it. A null value therefore throws
        // NullPointerException before any request is sent, and the try block never runs.
        if (checkin) {
            postDataBuilder += "<Para5>";
            postDataBuilder += "true";
            postDataBuilder += "</Para5>";
        } else {
            postDataBuilder += "<Para5>";
            postDataBuilder += "false";
            postDataBuilder += "</Para5>";
        }
        // Para6 is always the text true and does not depend on any argument.
        postDataBuilder += "<Para6>";
        postDataBuilder += "true";
        postDataBuilder += "</Para6>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Update token for the same judge in identical post
    public static BaseModel updateTokenByEvent(int eventId, String token, String platform, String ipAddress, Boolean checkin, int urn) {
        // Same body as updateToken, but keyed by eventId in Para1, with urn added as Para7. Para2
        // to Para6 keep the same positions and meaning, so both endpoints read the token fields
        // from identical slots.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/scoreboardservice/Services/TokenDeviceServiceEvent.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += token;
        postDataBuilder += "</Para2>";
        postDataBuilder += "<Para3>";
        postDataBuilder += platform;
        postDataBuilder += "</Para3>";
        postDataBuilder += "<Para4>";
        postDataBuilder += ipAddress;
        postDataBuilder += "</Para4>";
        if (checkin) {
            postDataBuilder += "<Para5>";
            postDataBuilder += "true";
            postDataBuilder += "</Para5>";
        } else {
            postDataBuilder += "<Para5>";
            postDataBuilder += "false";
            postDataBuilder += "</Para5>";
        }
        postDataBuilder += "<Para6>";
        postDataBuilder += "true";
        postDataBuilder += "</Para6>";
        postDataBuilder += "<Para7>";
        postDataBuilder += urn;
        postDataBuilder += "</Para7>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Get enable message
    public static BaseModel getEnableMessage(int eventId, String ipAddress) {
        // Sends eventId and the device address. The reply's BaseModel is returned as parsed by
        // parseBasicData, or null on failure.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/scoreboardservice/Services/GettingEnableService.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += ipAddress;
        postDataBuilder += "</Para2>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Judge make enable message for Dressage
    public static BaseModel makeEnableMessage(int eventId, String ipAddress, boolean isEnable) {
        // Same two leading parameters as getEnableMessage, plus Para3, the text true or false from
        // isEnable.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/scoreboardservice/Services/EnableAlertService.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += ipAddress;
        postDataBuilder += "</Para2>";
        if (isEnable) {
            postDataBuilder += "<Para3>";
            postDataBuilder += "true";
            postDataBuilder += "</Para3>";
        } else {
            postDataBuilder += "<Para3>";
            postDataBuilder += "false";
            postDataBuilder += "</Para3>";
        }
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Delete watch item
    public static BaseModel deleteWatchItem(int eventId) {
        // Sends only eventId in Para1. The BaseModel from parseBasicData is the only result; null
        // means the call or the parsing failed.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/scoreboardservice/Services/DeleteWatchItem.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Getting movements of a dressage test
    public static MovementsModel getMovementByDressageTest(String dressageTest) {
        // The dressage test text is sent as the only parameter. A 200 reply is parsed by
        // parseMovements into a MovementsModel.
        MovementsModel movementsModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/scoreboardservice/Services/GetMovementsByDressageTest.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += dressageTest;
        postDataBuilder += "</Para1>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Movements model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                movementsModel = PPParser.parseMovements(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return movementsModel;
    }

    //Update data in Cloud
    public static BaseModel updateScoreIntoCloud(String eventType, int classId,
                                                 int eventId, int competitorId, String bodyNo, String drStatus,
                                                 String drError, String drExtraPenalty, Boolean scratch, String drCoeffs,
                                                 String classNumber, int judgeId, String drMovements, List<ResultModel> results,
                                                 List<SignatureModel> signorderlist, List<LineModel> lineList,
                                                 String deviceId, String deviceToken, List<ResultModel> penaltiesList, double penaltyTimeArtistic, String jumpResult) {
        // Builds the full score upload. First it walks results to build two compact mark strings
        // and to decide the endpoint. It then replaces empty text arguments with none, writes
        // Para1 to Para18, and adds Scores, Penalties, Lines and Signatures sections. All of this
        // runs before the try block. So null lists, null strings or null Width and Height fields
        // throw to the caller instead of producing a null result.
        BaseModel baseModel = null;
        StringBuilder urlBuilder = new StringBuilder();
        String strFreestyle = "";
        String strTagNrDB = "";
        // flagOfScore starts at 0 and becomes 1 as soon as any result has IsArtisticTest set. It
        // never goes back to 0, and it chooses the endpoint after the loop.
        int flagOfScore = 0;
        // Non-artistic results feed strTagNrDB and artistic ones feed strFreestyle. Each mark is
        // appended with no separator. Whole marks 0 to 9 become their digit, a half mark adds a
        // plus sign, 10 becomes *, and any other value goes through String.valueOf. For example,
        // marks 7, 6.5, 10 and 8.25 give 76+*8.25. The codes have no separator, so a reader has to
        // split them by their characters.
        for (int i = 0; i < results.size(); i++) {
            ResultModel rs = results.get(i);
            if (!rs.IsArtisticTest) {
                // Negative movement marks are skipped, so they add nothing to strTagNrDB. The
                // artistic branch below has no such test and writes every mark, negative ones
                // included.
                if (rs.Score >= 0) {
                    if (rs.Score == 0)
                        strTagNrDB += "0";
                    else if (rs.Score == 1)
                        strTagNrDB += "1";
                    else if (rs.Score == 1.5)
                        strTagNrDB += "1+";
                    else if (rs.Score == 2)
                        strTagNrDB += "2";
                    else if (rs.Score == 2.5)
                        strTagNrDB += "2+";
                    else if (rs.Score == 3)
                        strTagNrDB += "3";
                    else if (rs.Score == 3.5)
                        strTagNrDB += "3+";
                    else if (rs.Score == 4)
                        strTagNrDB += "4";
                    else if (rs.Score == 4.5)
                        strTagNrDB += "4+";
                    else if (rs.Score == 5)
                        strTagNrDB += "5";
                    else if (rs.Score == 5.5)
                        strTagNrDB += "5+";
                    else if (rs.Score == 6)
                        strTagNrDB += "6";
                    else if (rs.Score == 6.5)
                        strTagNrDB += "6+";
                    else if (rs.Score == 7)
                        strTagNrDB += "7";
                    else if (rs.Score == 7.5)
                        strTagNrDB += "7+";
                    else if (rs.Score == 8)
                        strTagNrDB += "8";
                    else if (rs.Score == 8.5)
                        strTagNrDB += "8+";
                    else if (rs.Score == 9)
                        strTagNrDB += "9";
                    else if (rs.Score == 9.5)
                        strTagNrDB += "9+";
                    else if (rs.Score == 10)
                        strTagNrDB += "*";
                    else
                        strTagNrDB += String.valueOf(rs.Score);
                }
            } else {
                // Artistic marks use the same table as movement marks, including * for 10 and a
                // plus sign for half marks. So 7.5 and 10 append 7+*.
                if (rs.Score == 0)
                    strFreestyle += "0";
                else if (rs.Score == 1)
                    strFreestyle += "1";
                else if (rs.Score == 1.5)
                    strFreestyle += "1+";
                else if (rs.Score == 2)
                    strFreestyle += "2";
                else if (rs.Score == 2.5)
                    strFreestyle += "2+";
                else if (rs.Score == 3)
                    strFreestyle += "3";
                else if (rs.Score == 3.5)
                    strFreestyle += "3+";
                else if (rs.Score == 4)
                    strFreestyle += "4";
                else if (rs.Score == 4.5)
                    strFreestyle += "4+";
                else if (rs.Score == 5)
                    strFreestyle += "5";
                else if (rs.Score == 5.5)
                    strFreestyle += "5+";
                else if (rs.Score == 6)
                    strFreestyle += "6";
                else if (rs.Score == 6.5)
                    strFreestyle += "6+";
                else if (rs.Score == 7)
                    strFreestyle += "7";
                else if (rs.Score == 7.5)
                    strFreestyle += "7+";
                else if (rs.Score == 8)
                    strFreestyle += "8";
                else if (rs.Score == 8.5)
                    strFreestyle += "8+";
                else if (rs.Score == 9)
                    strFreestyle += "9";
                else if (rs.Score == 9.5)
                    strFreestyle += "9+";
                else if (rs.Score == 10)
                    strFreestyle += "*";
                else
                    strFreestyle += String.valueOf(rs.Score);
                // Set again for each artistic result. One artistic result is enough to switch the
                // whole upload to the freestyle endpoint.
                flagOfScore = 1;
            }
        }
        //Artistic (freestyle) scores go to a separate service
        if (flagOfScore == 0)
            urlBuilder .append("https://www.nominate.com.au/Scoreboard/Admin/ajax/default_dressagescoring_new_with_penalty.aspx");
        else
            urlBuilder .append("https://www.nominate.com.au/Scoreboard/Admin/ajax/default_dressagescoring_new_freestyle.aspx");


        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        // Each empty text argument is replaced with the literal none, so its Para element holds
        // none rather than nothing. A null argument throws NullPointerException here, outside the
        // try, and the caller sees that exception instead of a null result.
        if (eventType.length() == 0)
            eventType = "none";
        if (drStatus.length() == 0)
            drStatus = "none";
        if (drError.length() == 0)
            drError = "none";
        if (drExtraPenalty.length() == 0)
            drExtraPenalty = "none";
        // If no mark was written, for example results was empty or every movement mark was
        // negative, Para13 becomes none. Likewise Para14 becomes none when no result was artistic.
        if (strTagNrDB.length() == 0)
            strTagNrDB = "none";
        if (strFreestyle.length() == 0)
            strFreestyle = "none";
        if (deviceId.length() == 0)
            deviceId = "none";
        if (deviceToken.length() == 0)
            deviceToken = "none";
        if (jumpResult.length() == 0)
            jumpResult = "none";
        postDataBuilder += "<sData>";

        //Para1~Para18

        //Event type
        postDataBuilder += "<Para1>";
        postDataBuilder += eventType;
        postDataBuilder += "</Para1>";

        //Class ID
        postDataBuilder += "<Para2>";
        postDataBuilder += classId;
        postDataBuilder += "</Para2>";

        //Event ID
        postDataBuilder += "<Para3>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para3>";

        //Competitor ID
        postDataBuilder += "<Para4>";
        postDataBuilder += competitorId;
        postDataBuilder += "</Para4>";

        //Rider number
        postDataBuilder += "<Para5>";
        postDataBuilder += bodyNo;
        postDataBuilder += "</Para5>";

        //Status
        postDataBuilder += "<Para6>";
        postDataBuilder += drStatus;
        postDataBuilder += "</Para6>";

        //Course errors
        postDataBuilder += "<Para7>";
        postDataBuilder += drError;
        postDataBuilder += "</Para7>";

        //Extra penalty
        postDataBuilder += "<Para8>";
        postDataBuilder += drExtraPenalty;
        postDataBuilder += "</Para8>";

        //Scratch status
        postDataBuilder += "<Para9>";
        postDataBuilder += String.valueOf(false);
        postDataBuilder += "</Para9>";

        //Test coefficients
        postDataBuilder += "<Para10>";
        postDataBuilder += drCoeffs;
        postDataBuilder += "</Para10>";

        //Class number
        postDataBuilder += "<Para11>";
        postDataBuilder += classNumber;
        postDataBuilder += "</Para11>";

        //Judge position
        postDataBuilder += "<Para12>";
        postDataBuilder += judgeId;
        postDataBuilder += "</Para12>";

        //Movement scores
        postDataBuilder += "<Para13>";
        postDataBuilder += strTagNrDB;
        postDataBuilder += "</Para13>";

        //Artistic scores
        postDataBuilder += "<Para14>";
        postDataBuilder += strFreestyle;
        postDataBuilder += "</Para14>";

        //Device id
        postDataBuilder += "<Para15>";
        postDataBuilder += deviceId;
        postDataBuilder += "</Para15>";

        //Device token
        postDataBuilder += "<Para16>";
        postDataBuilder += deviceToken;
        postDataBuilder += "</Para16>";

        //Artistic time penalty
        postDataBuilder += "<Para17>";
        // The double is appended with Java's default formatting, so a penalty of 2 is sent as 2.0
        // and 0.5 stays 0.5.
        postDataBuilder += penaltyTimeArtistic;
        postDataBuilder += "</Para17>";

        //Jump result
        String strExtraNote = "<![CDATA[\n" + jumpResult + "]]>";
        // The jump result is wrapped in a CDATA section that starts with a line feed. The value
        // the server reads therefore begins with that newline, and characters such as & and <
        // inside it are taken as text, not markup.
        postDataBuilder += "<Para18>";
        postDataBuilder += strExtraNote;
        postDataBuilder += "</Para18>";

        //Score
        String strScoreNote = "<Scores>";
        // One ScoreElement is written per result, in list order. This includes negative marks that
        // were left out of Para13 and the artistic marks that went to Para14. Score here is the
        // raw numeric field written by concatenation, not the compact code.
        for (int iCount = 0; iCount < results.size(); iCount++) {
            ResultModel item = results.get(iCount);
            strScoreNote += "<ScoreElement>";
            strScoreNote += "<CompID>" + item.CompID + "</CompID>";
            strScoreNote += "<DRMovementID>" + item.DRMovementID + "</DRMovementID>";
            strScoreNote += "<Pos>" + item.Pos + "</Pos>";
            strScoreNote += "<Score>" + item.Score + "</Score>";

            // Note and Points are both wrapped in CDATA with a leading line feed, in the same way
            // as Para18.
            String NodeNote = "<![CDATA[\n" + item.Note + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strScoreNote += "<Note>" + NodeNote + "</Note>";
            // Width and Height that are blank or only whitespace are sent as 0, so the element
            // always holds a value. Non-blank text is sent untrimmed; a Width of " 12 " goes out
            // with its spaces.
            if (item.Width.trim().length() > 0)
                strScoreNote += "<Width>" + item.Width + "</Width>";
            else
                strScoreNote += "<Width>0</Width>";
            if (item.Height.trim().length() > 0)
                strScoreNote += "<Height>" + item.Height + "</Height>";
            else
                strScoreNote += "<Height>0</Height>";
            strScoreNote += "<Errors>" + item.Errors + "</Errors>";
            strScoreNote += "<Points>" + NodePoints + "</Points>";
            strScoreNote += "</ScoreElement>";
        }
        strScoreNote += "</Scores>";
        postDataBuilder += strScoreNote;

        //Penalties
        String strPenaltiesNote = "<Penalties>";
        // Penalty elements repeat the score layout with tag names ending in 3 and without an
        // Errors element. An empty penaltiesList still produces an empty Penalties element, so the
        // section is always present.
        for (int iCount = 0; iCount < penaltiesList.size(); iCount++) {
            ResultModel item = penaltiesList.get(iCount);
            strPenaltiesNote += "<PenaltyElement>";
            strPenaltiesNote += "<CompID3>" + item.CompID + "</CompID3>";
            strPenaltiesNote += "<DRMovementID3>" + item.DRMovementID + "</DRMovementID3>";
            strPenaltiesNote += "<Pos3>" + item.Pos + "</Pos3>";
            strPenaltiesNote += "<Score3>" + item.Score + "</Score3>";

            String NodeNote = "<![CDATA[\n" + item.Note + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strPenaltiesNote += "<Note3>" + NodeNote + "</Note3>";
            if (item.Width.trim().length() > 0)
                strPenaltiesNote += "<Width3>" + item.Width + "</Width3>";
            else
                strPenaltiesNote += "<Width3>0</Width3>";
            if (item.Height.trim().length() > 0)
                strPenaltiesNote += "<Height3>" + item.Height + "</Height3>";
            else
                strPenaltiesNote += "<Height3>0</Height3>";
            strPenaltiesNote += "<Points3>" + NodePoints + "</Points3>";
            strPenaltiesNote += "</PenaltyElement>";
        }
        strPenaltiesNote += "</Penalties>";
        postDataBuilder += strPenaltiesNote;


        //line
        String strLineNote = "<Lines>";
        // Line elements use tag names ending in 2. They carry the Line value in place of Score,
        // Width, Height and Errors.
        for (int iCount = 0; iCount < lineList.size(); iCount++) {
            LineModel item = lineList.get(iCount);
            strLineNote += "<LineElement>";
            strLineNote += "<CompID2>" + item.CompID + "</CompID2>";
            strLineNote += "<DRMovementID2>" + item.DRMovementID + "</DRMovementID2>";
            strLineNote += "<Pos2>" + item.Pos + "</Pos2>";
            strLineNote += "<Line2>" + item.Line + "</Line2>";

            String NodeNote = "<![CDATA[\n" + item.Note + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strLineNote += "<Note2>" + NodeNote + "</Note2>";
            strLineNote += "<Points2>" + NodePoints + "</Points2>";
            strLineNote += "</LineElement>";
        }
        strLineNote += "</Lines>";
        postDataBuilder += strLineNote;

        //Signature
        String strSignNote = "<Signatures>";
        // Signature elements use tag names ending in 1. The signature text itself goes into Note1
        // inside CDATA, next to its Points.
        for (int iCount = 0; iCount < signorderlist.size(); iCount++) {
            SignatureModel item = signorderlist.get(iCount);
            strSignNote += "<SignaturesElement>";
            strSignNote += "<CompID1>" + item.CompID + "</CompID1>";
            strSignNote += "<Pos1>" + item.Pos + "</Pos1>";

            String NodeNote = "<![CDATA[\n" + item.Signature + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strSignNote += "<Note1>" + NodeNote + "</Note1>";
            strSignNote += "<Points1>" + NodePoints + "</Points1>";
            strSignNote += "</SignaturesElement>";
        }
        strSignNote += "</Signatures>";
        postDataBuilder += strSignNote;

        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";

        //Call service and parse response result to BaseModel
        try {
            // All four sections sit inside sData after Para18. The URL chosen from flagOfScore and
            // the finished text are sent together, and a 200 reply is read by parseBasicData.
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200)
                baseModel = PPParser.parseBasicData(strResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Update score status in cloud
    public static BaseModel updateStatusIntoCloud(String eventType, int classId,
                                                  int eventId, int competitorId, String bodyNo, String drStatus,
                                                  String drError, String drExtraPenalty, Boolean scratch, String drCoeffs,
                                                  String classNumber, int judgeId, String drMovements, List<ResultModel> results,
                                                  List<SignatureModel> signorderlist, List<LineModel> lineList) {
        // Sends a shorter status record to one fixed endpoint: Para1 to Para13, then Scores, Lines
        // and Signatures. It has no penalties section, device fields, compact mark strings or jump
        // result. Para13 carries drMovements as given, not a string built from results. As in the
        // score upload, everything before the try must be non-null.
        BaseModel baseModel = null;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/Scoreboard/Admin/ajax/default_dressagescoring_statusscratched.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        if (eventType.length() == 0)
            eventType = "none";
        if (drStatus.length() == 0)
            drStatus = "none";
        if (drError.length() == 0)
            drError = "none";
        if (drExtraPenalty.length() == 0)
            drExtraPenalty = "none";
        // drMovements is included in the none substitution here because it is sent as Para13.
        if (drMovements.length() == 0)
            drMovements = "none";
        postDataBuilder += "<sData>";

        //Para1~Para13

        //Event type
        postDataBuilder += "<Para1>";
        postDataBuilder += eventType;
        postDataBuilder += "</Para1>";

        //Class ID
        postDataBuilder += "<Para2>";
        postDataBuilder += classId;
        postDataBuilder += "</Para2>";

        //Event ID
        postDataBuilder += "<Para3>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para3>";

        //Competitor ID
        postDataBuilder += "<Para4>";
        postDataBuilder += competitorId;
        postDataBuilder += "</Para4>";

        //Rider number
        postDataBuilder += "<Para5>";
        postDataBuilder += bodyNo;
        postDataBuilder += "</Para5>";

        //Status
        postDataBuilder += "<Para6>";
        postDataBuilder += drStatus;
        postDataBuilder += "</Para6>";

        //Course errors
        postDataBuilder += "<Para7>";
        postDataBuilder += drError;
        postDataBuilder += "</Para7>";

        //Extra penalty
        postDataBuilder += "<Para8>";
        postDataBuilder += drExtraPenalty;
        postDataBuilder += "</Para8>";

        //Scratch status
        postDataBuilder += "<Para9>";
        // scratch is a Boolean joined by string concatenation, so it becomes true or false. A null
        // value becomes the text null instead of throwing, because no unboxing happens.
        postDataBuilder += scratch;
        postDataBuilder += "</Para9>";

        //Test coefficients
        postDataBuilder += "<Para10>";
        postDataBuilder += drCoeffs;
        postDataBuilder += "</Para10>";

        //Class number
        postDataBuilder += "<Para11>";
        postDataBuilder += classNumber;
        postDataBuilder += "</Para11>";

        //Judge position
        postDataBuilder += "<Para12>";
        postDataBuilder += judgeId;
        postDataBuilder += "</Para12>";

        //Movement marks
        postDataBuilder += "<Para13>";
        postDataBuilder += drMovements;
        postDataBuilder += "</Para13>";

        //Score
        String strScoreNote = "<Scores>";
        // The Scores section has the same layout as in updateScoreIntoCloud, with Width and Height
        // again defaulting to 0 when blank.
        for (int iCount = 0; iCount < results.size(); iCount++) {
            ResultModel item = results.get(iCount);
            strScoreNote += "<ScoreElement>";
            strScoreNote += "<CompID>" + item.CompID + "</CompID>";
            strScoreNote += "<DRMovementID>" + item.DRMovementID + "</DRMovementID>";
            strScoreNote += "<Pos>" + item.Pos + "</Pos>";
            strScoreNote += "<Score>" + item.Score + "</Score>";

            String NodeNote = "<![CDATA[\n" + item.Note + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strScoreNote += "<Note>" + NodeNote + "</Note>";
            if (item.Width.trim().length() > 0)
                strScoreNote += "<Width>" + item.Width + "</Width>";
            else
                strScoreNote += "<Width>0</Width>";
            if (item.Height.trim().length() > 0)
                strScoreNote += "<Height>" + item.Height + "</Height>";
            else
                strScoreNote += "<Height>0</Height>";
            strScoreNote += "<Errors>" + item.Errors + "</Errors>";
            strScoreNote += "<Points>" + NodePoints + "</Points>";
            strScoreNote += "</ScoreElement>";
        }
        strScoreNote += "</Scores>";
        postDataBuilder += strScoreNote;

        //line
        String strLineNote = "<Lines>";
        // Line elements use the suffix 2, as in the score upload, and an empty lineList gives an
        // empty Lines element.
        for (int iCount = 0; iCount < lineList.size(); iCount++) {
            LineModel item = lineList.get(iCount);
            strLineNote += "<LineElement>";
            strLineNote += "<CompID2>" + item.CompID + "</CompID2>";
            strLineNote += "<DRMovementID2>" + item.DRMovementID + "</DRMovementID2>";
            strLineNote += "<Pos2>" + item.Pos + "</Pos2>";
            strLineNote += "<Line2>" + item.Line + "</Line2>";

            String NodeNote = "<![CDATA[\n" + item.Note + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strLineNote += "<Note2>" + NodeNote + "</Note2>";
            strLineNote += "<Points2>" + NodePoints + "</Points2>";
            strLineNote += "</LineElement>";
        }
        strLineNote += "</Lines>";
        postDataBuilder += strLineNote;

        //Signature
        String strSignNote = "<Signatures>";
        for (int iCount = 0; iCount < signorderlist.size(); iCount++) {
            SignatureModel item = signorderlist.get(iCount);
            strSignNote += "<SignaturesElement>";
            strSignNote += "<CompID1>" + item.CompID + "</CompID1>";
            strSignNote += "<Pos1>" + item.Pos + "</Pos1>";

            String NodeNote = "<![CDATA[\n" + item.Signature + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strSignNote += "<Note1>" + NodeNote + "</Note1>";
            strSignNote += "<Points1>" + NodePoints + "</Points1>";
            strSignNote += "</SignaturesElement>";
        }
        strSignNote += "</Signatures>";
        postDataBuilder += strSignNote;

        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";

        //Call service and parse response result to BaseModel
        try {
            // The reply is read by parseBasicData; null comes back on a non-200 code or any
            // exception in the call.
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }


    //Update Current Movement
    public static BaseModel updateLiveScoreboardMovement(int compId, int classId, int judgeId, String score, int movementNo, int movementId, boolean hasScore, int userId, String deviceId, String note) {
        // Reports one movement at a time. The score text goes in Para4, the movement number and id
        // in Para5 and Para6, hasScore as true or false in Para7, the user and device in Para8 and
        // Para9, and the judge note in a CDATA section in Para10.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/UpdateLiveScoreboardMovements.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";

        //Para1~Para10

        //Competitor ID
        postDataBuilder += "<Para1>";
        postDataBuilder += compId;
        postDataBuilder += "</Para1>";

        //Class ID
        postDataBuilder += "<Para2>";
        postDataBuilder += classId;
        postDataBuilder += "</Para2>";

        //Judge position
        postDataBuilder += "<Para3>";
        postDataBuilder += judgeId;
        postDataBuilder += "</Para3>";

        //Score
        postDataBuilder += "<Para4>";
        postDataBuilder += score;
        postDataBuilder += "</Para4>";

        //Movement number
        postDataBuilder += "<Para5>";
        postDataBuilder += movementNo;
        postDataBuilder += "</Para5>";

        //Movement ID
        postDataBuilder += "<Para6>";
        postDataBuilder += movementId;
        postDataBuilder += "</Para6>";

        //hasScore
        postDataBuilder += "<Para7>";
        postDataBuilder += String.valueOf(hasScore);
        postDataBuilder += "</Para7>";

        //User ID
        postDataBuilder += "<Para8>";
        postDataBuilder += userId;
        postDataBuilder += "</Para8>";

        //Device id
        postDataBuilder += "<Para9>";
        postDataBuilder += deviceId;
        postDataBuilder += "</Para9>";

        //Note
        if (note.length() == 0)
            note = "none";
        // The note is tested for emptiness before it is wrapped, because the wrapped text is never
        // empty. An empty note is therefore sent as a newline followed by none, and a null note
        // throws NullPointerException before any request.
        String strJudgeNotes = "<![CDATA[\n" + note + "]]>";
        postDataBuilder += "<Para10>";
        postDataBuilder += strJudgeNotes;
        postDataBuilder += "</Para10>";

        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to BaseModel
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Update Live Scoreboard Collectives
    public static BaseModel updateLiveScoreboardCollectives(int compId, int classId, int judgeId, String scores, int currentCollective, String movementIds, boolean isFinished, int userId, String deviceId, String note) {
        // Uses the same ten-parameter layout as updateLiveScoreboardMovement. Here Para4 carries
        // the scores text, Para5 the current collective index, Para6 the movement ids text and
        // Para7 the isFinished flag as true or false. The note gets the same none substitution and
        // CDATA wrapping.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/UpdateLiveScoreboardCollective.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";

        //Para1~Para10

        //Competitor ID
        postDataBuilder += "<Para1>";
        postDataBuilder += compId;
        postDataBuilder += "</Para1>";

        //Class ID
        postDataBuilder += "<Para2>";
        postDataBuilder += classId;
        postDataBuilder += "</Para2>";

        //Judge position
        postDataBuilder += "<Para3>";
        postDataBuilder += judgeId;
        postDataBuilder += "</Para3>";

        //Scores
        postDataBuilder += "<Para4>";
        postDataBuilder += scores;
        postDataBuilder += "</Para4>";

        //Current collective
        postDataBuilder += "<Para5>";
        postDataBuilder += currentCollective;
        postDataBuilder += "</Para5>";

        //Movement ids
        postDataBuilder += "<Para6>";
        postDataBuilder += movementIds;
        postDataBuilder += "</Para6>";

        //Finished
        postDataBuilder += "<Para7>";
        postDataBuilder += String.valueOf(isFinished);
        postDataBuilder += "</Para7>";

        //User ID
        postDataBuilder += "<Para8>";
        postDataBuilder += userId;
        postDataBuilder += "</Para8>";

        //Device id
        postDataBuilder += "<Para9>";
        postDataBuilder += deviceId;
        postDataBuilder += "</Para9>";

        //Note
        if (note.length() == 0)
            note = "none";
        String strJudgeNotes = "<![CDATA[\n" + note + "]]>";
        postDataBuilder += "<Para10>";
        postDataBuilder += strJudgeNotes;
        postDataBuilder += "</Para10>";

        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to BaseModel
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Check update app
    public static AppUpdateModel checkUpdateApp(String appVersion) {
        // Para1 is the fixed platform text android and Para2 the app version text exactly as
        // passed. A 200 reply is parsed by pareseUpdateApp into an AppUpdateModel.
        AppUpdateModel checkingAppModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/CheckUpdateNewApp.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += "android";
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += appVersion;
        postDataBuilder += "</Para2>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to AppUpdateModel
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                checkingAppModel = PPParser.pareseUpdateApp(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkingAppModel;
    }

    //Update token for only one rider
    public static BaseModel updateTokenForOneRider(int compId, int classId, int judgeId, String deviceId, String deviceToken) {
        // classId comes first as Para1 and compId second as Para2, the reverse of the argument
        // order. Judge id, device id and token follow as Para3 to Para5, all written without any
        // none substitution.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/Scoreboard/Admin/ajax/default_dressagescoring_insert_token.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += compId;
        postDataBuilder += "</Para2>";
        postDataBuilder += "<Para3>";
        postDataBuilder += judgeId;
        postDataBuilder += "</Para3>";
        postDataBuilder += "<Para4>";
        postDataBuilder += deviceId;
        postDataBuilder += "</Para4>";
        postDataBuilder += "<Para5>";
        postDataBuilder += deviceToken;
        postDataBuilder += "</Para5>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Judge heads up for the same judge in identical post
    public static BaseModel checkingSameJudgeForTheSamePost(int userId, int classId, int judgeId, String deviceId, String deviceToken)
    {
        // Same layout as updateTokenForOneRider except that Para2 carries userId instead of a
        // competitor id. The BaseModel from parseBasicData is the caller's only result.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/Scoreboard/Admin/ajax/default_dressagescoring_checking_token.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += userId;
        postDataBuilder += "</Para2>";
        postDataBuilder += "<Para3>";
        postDataBuilder += judgeId;
        postDataBuilder += "</Para3>";
        postDataBuilder += "<Para4>";
        postDataBuilder += deviceId;
        postDataBuilder += "</Para4>";
        postDataBuilder += "<Para5>";
        postDataBuilder += deviceToken;
        postDataBuilder += "</Para5>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    public static BaseModel insertResultCommand(int compId, int classId, int judgeId, String commandResult)
    {
        // Sends classId, compId and judgeId as Para1 to Para3. commandResult is inserted directly
        // as Para4, with no CDATA wrapping.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder .append("https://www.nominate.com.au/Scoreboard/Admin/ajax/default_dressagescoring_insert_command_result.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += compId;
        postDataBuilder += "</Para2>";
        postDataBuilder += "<Para3>";
        postDataBuilder += judgeId;
        postDataBuilder += "</Para3>";
        postDataBuilder += "<Para4>";
        postDataBuilder += commandResult;
        postDataBuilder += "</Para4>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Upload database file to server
    public static BaseModel uploadDatabaseToServer(String path, String name) {
        // The only method that builds no XML. HttpUtil.uploadFileToServer receives the URL, the
        // local file path and the name, and its ResultCode is handled like the others:
        // parseBasicData on 200, otherwise null.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/UploadDatabaseFromPhone.aspx");
        //Call service and parse response result to BaseModel
        try {
            ResultCode resultCode = HttpUtil.uploadFileToServer(urlBuilder.toString(), path, name);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Update Class
    public static BaseModel updateClassLocked(int classID, int isComplete) {
        // isComplete is an int and is sent as its digits in Para2, for example 1 as the text 1.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/Scoreboard/Admin/ajax/default_class_lock_update.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classID;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += isComplete;
        postDataBuilder += "</Para2>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Update judge signature into class
    public static BaseModel updateJudgeSignatureClass(int classID, int competitorId, String judgeSignature, String judgeNote) {
        // Sends classID, competitorId, the signature and the note. The signature and note are each
        // placed in a CDATA section that begins with a line feed.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/Scoreboard/Admin/ajax/default_class_judge_update_clock.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        //Para1~Para4
        if (judgeSignature.length() == 0)
            judgeSignature = "none";
        // Both texts are replaced with none before wrapping, since the wrapped form is never
        // empty. Null texts throw NullPointerException before the request is built.
        if (judgeNote.length() == 0)
            judgeNote = "none";
        postDataBuilder += "<sData>";
        //Class ID
        postDataBuilder += "<Para1>";
        postDataBuilder += classID;
        postDataBuilder += "</Para1>";
        //Competitor ID
        postDataBuilder += "<Para2>";
        postDataBuilder += competitorId;
        postDataBuilder += "</Para2>";
        //Judge signature
        String judgeSignatureNew = "<![CDATA[\n" + judgeSignature + "]]>";
        String judgeNoteNew = "<![CDATA[\n" + judgeNote + "]]>";
        // Para3 holds the wrapped signature and Para4 the wrapped note, so the server reads each
        // value preceded by a newline.
        postDataBuilder += "<Para3>";
        postDataBuilder += judgeSignatureNew;
        postDataBuilder += "</Para3>";
        //Judge note
        postDataBuilder += "<Para4>";
        postDataBuilder += judgeNoteNew;
        postDataBuilder += "</Para4>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Send out test for all
    public static BaseModel sendOutTestForAllRiders(int classID, int competitorId)
    {
        // Sends only classID and competitorId. The result is the BaseModel from parseBasicData, or
        // null on any failure.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/Scoreboard/Admin/ajax/default_class_sendout_riders.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        //Para1~Para2
        postDataBuilder += "<sData>";
        //Class ID
        postDataBuilder += "<Para1>";
        postDataBuilder += classID;
        postDataBuilder += "</Para1>";
        //Competitor ID
        postDataBuilder += "<Para2>";
        postDataBuilder += competitorId;
        postDataBuilder += "</Para2>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Judge Make Heads-Up
    public static BaseModel SendInformationToOtherJudgeDressage(int eventId, String judgename, String urn, String notes)
    {
        // urn is a String here, unlike the int urn of updateTokenByEvent. notes goes into Para4 as
        // plain text, not inside CDATA as the note fields of the other methods are, and no none
        // substitution applies.
        BaseModel baseModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/SendInformationToOtherJudgeDressage.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        //Para1~Para4
        postDataBuilder += "<sData>";
        //Event ID
        postDataBuilder += "<Para1>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para1>";
        //judgename
        postDataBuilder += "<Para2>";
        postDataBuilder += judgename;
        postDataBuilder += "</Para2>";
        //urn
        postDataBuilder += "<Para3>";
        postDataBuilder += urn;
        postDataBuilder += "</Para3>";
        //notes
        postDataBuilder += "<Para4>";
        postDataBuilder += notes;
        postDataBuilder += "</Para4>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Basic model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    /**
     * Builds the same score body as updateScoreIntoCloud up to Para17, followed by the Scores,
     * Penalties, Lines and Signatures sections. It has no jumpResult argument and so no Para18. It
     * keeps no artistic flag and always goes to one push endpoint. The work before the try again
     * means null inputs throw to the caller.
     */
    public static BaseModel pushScoretoJudges(String eventType, int classId,
                                              int eventId, int competitorId, String bodyNo, String drStatus,
                                              String drError, String drExtraPenalty, Boolean scratch, String drCoeffs,
                                              String classNumber, int judgeId, String drMovements, List<ResultModel> results,
                                              List<SignatureModel> signorderlist, List<LineModel> lineList,
                                              String deviceId, String deviceToken, List<ResultModel> penaltiesList, double penaltyTimeArtistic) {
        BaseModel baseModel = null;
        StringBuilder urlBuilder = new StringBuilder();
        String strFreestyle = "";
        String strTagNrDB = "";
        // Uses the same mark encoding as updateScoreIntoCloud. Negative movement marks are
        // skipped, half marks get a plus sign, 10 becomes *, and other values are written with
        // String.valueOf.
        for (int i = 0; i < results.size(); i++) {
            ResultModel rs = results.get(i);
            if (!rs.IsArtisticTest) {
                if (rs.Score >= 0) {
                    if (rs.Score == 0)
                        strTagNrDB += "0";
                    else if (rs.Score == 1)
                        strTagNrDB += "1";
                    else if (rs.Score == 1.5)
                        strTagNrDB += "1+";
                    else if (rs.Score == 2)
                        strTagNrDB += "2";
                    else if (rs.Score == 2.5)
                        strTagNrDB += "2+";
                    else if (rs.Score == 3)
                        strTagNrDB += "3";
                    else if (rs.Score == 3.5)
                        strTagNrDB += "3+";
                    else if (rs.Score == 4)
                        strTagNrDB += "4";
                    else if (rs.Score == 4.5)
                        strTagNrDB += "4+";
                    else if (rs.Score == 5)
                        strTagNrDB += "5";
                    else if (rs.Score == 5.5)
                        strTagNrDB += "5+";
                    else if (rs.Score == 6)
                        strTagNrDB += "6";
                    else if (rs.Score == 6.5)
                        strTagNrDB += "6+";
                    else if (rs.Score == 7)
                        strTagNrDB += "7";
                    else if (rs.Score == 7.5)
                        strTagNrDB += "7+";
                    else if (rs.Score == 8)
                        strTagNrDB += "8";
                    else if (rs.Score == 8.5)
                        strTagNrDB += "8+";
                    else if (rs.Score == 9)
                        strTagNrDB += "9";
                    else if (rs.Score == 9.5)
                        strTagNrDB += "9+";
                    else if (rs.Score == 10)
                        strTagNrDB += "*";
                    else
                        strTagNrDB += String.valueOf(rs.Score);
                }
            } else {
                if (rs.Score == 0)
                    strFreestyle += "0";
                else if (rs.Score == 1)
                    strFreestyle += "1";
                else if (rs.Score == 1.5)
                    strFreestyle += "1+";
                else if (rs.Score == 2)
                    strFreestyle += "2";
                else if (rs.Score == 2.5)
                    strFreestyle += "2+";
                else if (rs.Score == 3)
                    strFreestyle += "3";
                else if (rs.Score == 3.5)
                    strFreestyle += "3+";
                else if (rs.Score == 4)
                    strFreestyle += "4";
                else if (rs.Score == 4.5)
                    strFreestyle += "4+";
                else if (rs.Score == 5)
                    strFreestyle += "5";
                else if (rs.Score == 5.5)
                    strFreestyle += "5+";
                else if (rs.Score == 6)
                    strFreestyle += "6";
                else if (rs.Score == 6.5)
                    strFreestyle += "6+";
                else if (rs.Score == 7)
                    strFreestyle += "7";
                else if (rs.Score == 7.5)
                    strFreestyle += "7+";
                else if (rs.Score == 8)
                    strFreestyle += "8";
                else if (rs.Score == 8.5)
                    strFreestyle += "8+";
                else if (rs.Score == 9)
                    strFreestyle += "9";
                else if (rs.Score == 9.5)
                    strFreestyle += "9+";
                else if (rs.Score == 10)
                    strFreestyle += "*";
                else
                    strFreestyle += String.valueOf(rs.Score);
            }
        }
                // The endpoint is fixed, so artistic results change only Para14 and never the
                // destination of this request.
                urlBuilder .append("https://www.nominate.com.au/Scoreboard/Admin/ajax/default_dressagescoring_new_with_penalty_push_scores.aspx");


        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        if (eventType.length() == 0)
            eventType = "none";
        if (drStatus.length() == 0)
            drStatus = "none";
        if (drError.length() == 0)
            drError = "none";
        if (drExtraPenalty.length() == 0)
            drExtraPenalty = "none";
        // As in the score upload, an empty code string, for example from an empty results list, is
        // sent as none.
        if (strTagNrDB.length() == 0)
            strTagNrDB = "none";
        if (strFreestyle.length() == 0)
            strFreestyle = "none";
        if (deviceId.length() == 0)
            deviceId = "none";
        if (deviceToken.length() == 0)
            deviceToken = "none";
        postDataBuilder += "<sData>";

        //Para1~Para17

        //Event type
        postDataBuilder += "<Para1>";
        postDataBuilder += eventType;
        postDataBuilder += "</Para1>";

        //Class ID
        postDataBuilder += "<Para2>";
        postDataBuilder += classId;
        postDataBuilder += "</Para2>";

        //Event ID
        postDataBuilder += "<Para3>";
        postDataBuilder += eventId;
        postDataBuilder += "</Para3>";

        //Competitor ID
        postDataBuilder += "<Para4>";
        postDataBuilder += competitorId;
        postDataBuilder += "</Para4>";

        //Rider number
        postDataBuilder += "<Para5>";
        postDataBuilder += bodyNo;
        postDataBuilder += "</Para5>";

        //Status
        postDataBuilder += "<Para6>";
        postDataBuilder += drStatus;
        postDataBuilder += "</Para6>";

        //Course errors
        postDataBuilder += "<Para7>";
        postDataBuilder += drError;
        postDataBuilder += "</Para7>";

        //Extra penalty
        postDataBuilder += "<Para8>";
        postDataBuilder += drExtraPenalty;
        postDataBuilder += "</Para8>";

        //Scratch status
        postDataBuilder += "<Para9>";
        postDataBuilder += String.valueOf(false);
        postDataBuilder += "</Para9>";

        //Test coefficients
        postDataBuilder += "<Para10>";
        postDataBuilder += drCoeffs;
        postDataBuilder += "</Para10>";

        //Class number
        postDataBuilder += "<Para11>";
        postDataBuilder += classNumber;
        postDataBuilder += "</Para11>";

        //Judge position
        postDataBuilder += "<Para12>";
        postDataBuilder += judgeId;
        postDataBuilder += "</Para12>";

        //Movement scores
        postDataBuilder += "<Para13>";
        postDataBuilder += strTagNrDB;
        postDataBuilder += "</Para13>";

        //Artistic scores
        postDataBuilder += "<Para14>";
        postDataBuilder += strFreestyle;
        postDataBuilder += "</Para14>";

        //Device id
        postDataBuilder += "<Para15>";
        postDataBuilder += deviceId;
        postDataBuilder += "</Para15>";

        //Device token
        postDataBuilder += "<Para16>";
        postDataBuilder += deviceToken;
        postDataBuilder += "</Para16>";

        //Artistic time penalty
        postDataBuilder += "<Para17>";
        // penaltyTimeArtistic is a double, so it is written with default formatting, for example 3
        // as 3.0.
        postDataBuilder += penaltyTimeArtistic;
        postDataBuilder += "</Para17>";

        //Score
        String strScoreNote = "<Scores>";
        // Score, penalty, line and signature sections use the same tags and the same blank-to-0
        // rule for Width and Height as updateScoreIntoCloud.
        for (int iCount = 0; iCount < results.size(); iCount++) {
            ResultModel item = results.get(iCount);
            strScoreNote += "<ScoreElement>";
            strScoreNote += "<CompID>" + item.CompID + "</CompID>";
            strScoreNote += "<DRMovementID>" + item.DRMovementID + "</DRMovementID>";
            strScoreNote += "<Pos>" + item.Pos + "</Pos>";
            strScoreNote += "<Score>" + item.Score + "</Score>";

            String NodeNote = "<![CDATA[\n" + item.Note + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strScoreNote += "<Note>" + NodeNote + "</Note>";
            if (item.Width.trim().length() > 0)
                strScoreNote += "<Width>" + item.Width + "</Width>";
            else
                strScoreNote += "<Width>0</Width>";
            if (item.Height.trim().length() > 0)
                strScoreNote += "<Height>" + item.Height + "</Height>";
            else
                strScoreNote += "<Height>0</Height>";
            strScoreNote += "<Errors>" + item.Errors + "</Errors>";
            strScoreNote += "<Points>" + NodePoints + "</Points>";
            strScoreNote += "</ScoreElement>";
        }
        strScoreNote += "</Scores>";
        postDataBuilder += strScoreNote;

        //Penalties
        String strPenaltiesNote = "<Penalties>";
        for (int iCount = 0; iCount < penaltiesList.size(); iCount++) {
            ResultModel item = penaltiesList.get(iCount);
            strPenaltiesNote += "<PenaltyElement>";
            strPenaltiesNote += "<CompID3>" + item.CompID + "</CompID3>";
            strPenaltiesNote += "<DRMovementID3>" + item.DRMovementID + "</DRMovementID3>";
            strPenaltiesNote += "<Pos3>" + item.Pos + "</Pos3>";
            strPenaltiesNote += "<Score3>" + item.Score + "</Score3>";

            String NodeNote = "<![CDATA[\n" + item.Note + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strPenaltiesNote += "<Note3>" + NodeNote + "</Note3>";
            if (item.Width.trim().length() > 0)
                strPenaltiesNote += "<Width3>" + item.Width + "</Width3>";
            else
                strPenaltiesNote += "<Width3>0</Width3>";
            if (item.Height.trim().length() > 0)
                strPenaltiesNote += "<Height3>" + item.Height + "</Height3>";
            else
                strPenaltiesNote += "<Height3>0</Height3>";
            strPenaltiesNote += "<Points3>" + NodePoints + "</Points3>";
            strPenaltiesNote += "</PenaltyElement>";
        }
        strPenaltiesNote += "</Penalties>";
        postDataBuilder += strPenaltiesNote;


        //line
        String strLineNote = "<Lines>";
        for (int iCount = 0; iCount < lineList.size(); iCount++) {
            LineModel item = lineList.get(iCount);
            strLineNote += "<LineElement>";
            strLineNote += "<CompID2>" + item.CompID + "</CompID2>";
            strLineNote += "<DRMovementID2>" + item.DRMovementID + "</DRMovementID2>";
            strLineNote += "<Pos2>" + item.Pos + "</Pos2>";
            strLineNote += "<Line2>" + item.Line + "</Line2>";

            String NodeNote = "<![CDATA[\n" + item.Note + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strLineNote += "<Note2>" + NodeNote + "</Note2>";
            strLineNote += "<Points2>" + NodePoints + "</Points2>";
            strLineNote += "</LineElement>";
        }
        strLineNote += "</Lines>";
        postDataBuilder += strLineNote;

        //Signature
        String strSignNote = "<Signatures>";
        for (int iCount = 0; iCount < signorderlist.size(); iCount++) {
            SignatureModel item = signorderlist.get(iCount);
            strSignNote += "<SignaturesElement>";
            strSignNote += "<CompID1>" + item.CompID + "</CompID1>";
            strSignNote += "<Pos1>" + item.Pos + "</Pos1>";

            String NodeNote = "<![CDATA[\n" + item.Signature + "]]>";
            String NodePoints = "<![CDATA[\n" + item.Points + "]]>";

            strSignNote += "<Note1>" + NodeNote + "</Note1>";
            strSignNote += "<Points1>" + NodePoints + "</Points1>";
            strSignNote += "</SignaturesElement>";
        }
        strSignNote += "</Signatures>";
        postDataBuilder += strSignNote;

        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";

        //Call service and parse response result to BaseModel
        try {
            // The reply is read by parseBasicData; any non-200 code or exception in the call gives
            // null.
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                baseModel = PPParser.parseBasicData(strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    //Getting Judges of class for one rider
    public static JudgesModel getJudgesOfClassForOneRider(int classId, int competitorId) {
        // Same two-step download as getJudgesOfClass, with competitorId added as Para2. Only an
        // ErrorCode of 1 with a non-empty ErrorMessage leads to fetching and parsing the named
        // file with parseJudgeListByUserId.
        JudgesModel judgeModel = null;
        //API address
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.nominate.com.au/scoreboardservice/Services/GettingJudgesOfClassOfEventsDressageZippingOneRider.aspx");
        //Add header
        String postDataBuilder = "";
        postDataBuilder += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        //Create data content
        postDataBuilder += "<sDetail>";
        postDataBuilder += "<sData>";
        postDataBuilder += "<Para1>";
        postDataBuilder += classId;
        postDataBuilder += "</Para1>";
        postDataBuilder += "<Para2>";
        postDataBuilder += competitorId;
        postDataBuilder += "</Para2>";
        postDataBuilder += "</sData>";
        postDataBuilder += "</sDetail>";
        //Call service and parse response result to Judges Model
        try {
            ResultCode resultCode = HttpUtil.getJSONStringFromURL(urlBuilder.toString(), postDataBuilder);
            String strResult = resultCode.resultResponse;
            if (resultCode.errorCode == 200) {
                BaseModel baseModel = PPParser.parseBasicData(strResult);
                if (baseModel.ErrorCode == 1 && baseModel.ErrorMessage.length() > 0) {
                    // As in the other two-step lookups, the file name is appended directly to the
                    // uploads base address, and the bytes, not the text reply, are parsed.
                    byte[] bytes = HttpUtil.getByteArrayFromURL("https://www.nominate.com.au/Scoreboardservice/Uploads/" + baseModel.ErrorMessage);
                    judgeModel = PPParser.parseJudgeListByUserId(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return judgeModel;
    }
}
