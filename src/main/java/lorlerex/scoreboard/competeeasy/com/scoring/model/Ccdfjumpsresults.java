/*
 * Score text tied to a competitor id, class id and position number.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class Ccdfjumpsresults {
    public int CompID = 0;
    public String Score = "";

    public int ClassID = 0;
    public int Pos = 0;
}
