/*
 * An event entry: ids, name, dates, sponsor logo, venue, event type link and integer status fields
 * that start at 0.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class EventModel {
    public int Entryheaderid = 0;
    public int EventlinkNominate = 0;
    public String EventName = null;
    public String EventStartDate = null;
    public String EventEndDate = null;
    public String sponsorlogo = null;
    public String Venuename = "";
    public String eventtypelink = "";
    public int NominateEventID = 0;
    public int Paid = 0;
    public int IsActive = 0;
    public int IsYoungHorse = 0;
    /**
     * Pos is text that starts as "0", not an int like the other numeric fields.
     */
    public String Pos = "0";
    public int IsShowingJudgeSend = 0;
}
