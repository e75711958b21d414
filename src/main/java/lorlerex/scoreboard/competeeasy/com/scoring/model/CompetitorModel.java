/*
 * A competitor's event and competitor ids, rider, class and horse text, and a Tag number; the text
 * fields start null and the numbers start at 0.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class CompetitorModel {
    public int EventID = 0;
    public int CompId = 0;
    public String RiderName = null;
    public String ClassName = null;
    public String ClassNo = null;
    public String BodyNo = null;
    public String HorseNo = null;
    public String HorseName = null;
    public int Tag = 0;
}
