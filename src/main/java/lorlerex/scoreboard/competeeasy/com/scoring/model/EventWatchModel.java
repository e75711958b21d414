/*
 * Bundles event and watch-list entries with an error code and message; both lists start empty, and
 * ErrorCode starts at 0.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

import java.util.LinkedList;
import java.util.List;

public class EventWatchModel {
    public List<EventModel> events = new LinkedList<EventModel>();
    public List<WatchModel> watches = new LinkedList<WatchModel>();
    public int ErrorCode;
    public String ErrorMessage = null;
}
