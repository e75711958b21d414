/*
 * Holds ResultModel's fields but keeps the ids, position and score as strings that start empty;
 * only Errors stays an int.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class ResultScoreModel{
    public String CompID = "";
    public String DRMovementID = "";
    public String Pos = "";
    public String Score = "";
    public String Note = "";
    public String Points = "";
    public String Width = "";
    public String Height = "";
    public int Errors = 0;
}
