/*
 * Note and points text for one line of a movement, per competitor and position; the unset strings
 * stay null.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class LineModel{
    public int CompID;
    public int DRMovementID;
    public int Line;
    public String Note;
    public String Points;
    public int Pos;
}
