/*
 * One scored movement for a competitor: a numeric score and error count, note, points and size
 * text, position and two flags that start false.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class ResultModel{
    public int CompID;
    public int DRMovementID;
    public double Score;
    public int Errors;
    public String Note;
    public String Points;
    public String Width;
    public String Height;
    public int Pos;
    public Boolean IsArtisticTest=false;
    public Boolean Collective=false;
}
