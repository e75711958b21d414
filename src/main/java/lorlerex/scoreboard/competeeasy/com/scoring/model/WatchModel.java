/*
 * A watch-list row: watch entry, event and event type ids plus description and date text that
 * start null.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class WatchModel {
    public int UserWatchListId = 0;
    public int EventId = 0;
    public int EventTypeLink = 0;
    public String eventdescription = null;
    public String eventclosingdate2 = null;
    public String eventstartdate = null;
}
