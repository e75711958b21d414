/*
 * Per-class test settings held as strings, plus a course error count and a western flag that
 * starts null because it is a boxed Boolean with no initializer.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class ClassMetaData {
    public String DRTest = "";
    public String DRCoeffs = "";
    public String DRMaxPoints = "";
    public String DRTestID = "";
    public int CourseErrors = 0;
    public int ClassID = 0;
    public Boolean IsWESTERN;
}
