/*
 * One competitor's entry in a class, on top of the base error fields: event, competitor and class
 * ids, class and horse text, scratch and check-in flags and draw text.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class ClassModel extends BaseModel{
    public int EventID = 0;
    public int CompId = 0;
    public String ClassName = null;
    public String ClassNo = null;
    public String HorseName = null;
    public String BodyNo = null;
    public String HorseNo = null;
    public int ClassID = 0;
    public boolean Scratched = false;
    public boolean CheckedIn = false;
    /**
     * This flag starts true, while the other two flags start false.
     */
    public boolean IsScoreBoardEvent = true;
    public String DrawInfo = null;
}
