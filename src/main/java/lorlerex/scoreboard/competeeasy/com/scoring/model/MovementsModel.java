/*
 * Error code, message and movement list; the constructor replaces the null list from the field
 * initializer with an empty one, so a new instance starts with an empty list.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

import java.util.LinkedList;
import java.util.List;

public class MovementsModel {

    public MovementsModel(){
        ErrorCode = 1;
        ErrorMessage = "";
        data = new LinkedList<MovementModel>();
    }
    public int ErrorCode = 1;
    public String ErrorMessage = "";
    public List<MovementModel> data = null;
}
