/*
 * Booking details on top of the base error fields: entry header, user, parent user, role and event
 * ids, plus names, event dates, venue, sponsor logo and event type link. Event and full names and
 * the dates start null, while the other text fields start empty.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class BookingReferenceModel extends BaseModel {
    public int Entryheaderid = 0;
    public int UserId = 0;
    public int Eventlink = 0;
    public String EventName = null;
    public String FullName = null;
    public int ParentUserID = 0;
    public int SystemType = 0;
    public int UserRole = 0;
    public String EventStartDate = null;
    public String EventEndDate = null;
    public String LastName = "";
    public String FirstName = "";
    public String sponsorlogo = "";
    public String Venuename = "";
    public String eventtypelink = "";
}
