/*
 * Signature and points text for a competitor at a position, both starting empty.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class JudgeSignature {
    public int CompID = 0;
    public int Pos = 0;
    public String Signature = "";
    public String Points = "";
}
