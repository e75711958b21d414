/*
 * An event with lists of class ids, class names and competitor ids under it, a check-in flag and a
 * class string. All three lists start empty rather than null.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

import java.util.LinkedList;
import java.util.List;

public class EventClassModel {
    public String EventName = null;
    public int EventId = 0;
    public List<Integer> Classes = new LinkedList<Integer>();
    //Associate Class Id and Class Name.
    public List<String> ClassNames = new LinkedList<String>();
    public boolean CheckedIn = false;
    public List<Integer> CompetitorIds = new LinkedList<Integer>();
    public String ClassArray = "";
}
