/*
 * Signature and points for a competitor and position; the strings start null, unlike in
 * JudgeSignature.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class SignatureModel{
    public int CompID ;
    public int Pos;
    public String Signature;
    public String Points;
}
