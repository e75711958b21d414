/*
 * A result row on the base error fields: competitor, position and class numbers with horse, rider
 * and body number text.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class HistoryModel extends BaseModel{
    public int CompID = 0;
    public int Pos = 0;
    public int ClassID = 0;
    public String Horse = "";
    public String Rider = "";
    public String BodyNo = "";
}
