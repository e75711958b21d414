/*
 * Error code, message and rider list; the constructor replaces the null list from the field
 * initializer with an empty one.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

import java.util.LinkedList;
import java.util.List;

public class RidersModel{

    public RidersModel(){
        ErrorCode = 1;
        ErrorMessage = "";
        data = new LinkedList<RiderModel>();
    }

    public int ErrorCode = 1;
    public String ErrorMessage = "";
    public List<RiderModel> data = null;
}
