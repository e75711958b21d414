/*
 * A judge's id, position text and name, with empty-string defaults.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class JudgeModel{
    public int Id = 0;
    public String DrJudgePos = "";
    public String DrJudgeName = "";
}
