/*
 * One jump definition: a long id, class and CCDF numbers, section, group, an option flag, fence
 * score text and a description.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class CCDFJumpDefinitionModel{
    public long Id = 0;
    public int ClassID = 0;
    public int CCDF = 0;
    public String Section = "";
    public int GroupJump = 0;
    public boolean CCOption = false;
    public String FenceScore = "";
    public String Description = "";
}
