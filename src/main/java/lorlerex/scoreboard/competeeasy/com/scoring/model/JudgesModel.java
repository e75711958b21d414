/*
 * Carries the judges, movements, riders, scores, penalties, signatures and CCDF jump definitions
 * and results in one object, along with test strings, counts and flags. Alternate movement and
 * metadata lists sit beside the main ones for the test-of-choice case.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

import java.util.LinkedList;
import java.util.List;

public class JudgesModel{

    /**
     * Java runs the field initializers first, so most of these lines set the same values again.
     * The ten list fields are the exception: their initializers leave them null, and only these
     * assignments turn them into empty LinkedLists, so an object built with new starts with no
     * null list.
     */
    public JudgesModel(){
        ErrorCode = 1;
        ErrorMessage = "";
        DRTest = "";
        DRCoeffs = "";
        ClassTitle = "";
        DRMaxPoints = "";
        EventType = "";
        DRTestID = "";
        ClassNumber = "";
        // CourseErrors defaults to 3 here, while ClassMetaData starts it at 0.
        CourseErrors = 3;
        IsWESTERN = false;
        JumpingEquitation = false;
        HasJumps = false;
        LorleRex = false;
        TestOfChoice = false;
        BaseScoreCard = 0;
        IsUndersaddle = false;
        data = new LinkedList<JudgeModel>();
        datamovements = new LinkedList<MovementModel>();
        datariders = new LinkedList<NewRiderModel>();
        datamovementstestofchoice = new LinkedList<MovementModel>();
        metaclassdataTestOfChoice = new LinkedList<ClassMetaData>();
        datascores = new LinkedList<ResultScoreModel>();
        datapenalties = new LinkedList<ResultScoreModel>();
        datasignatures = new LinkedList<JudgeSignature>();
        ccdf = new LinkedList<CCDFJumpDefinitionModel>();
        jumpscores = new LinkedList<Ccdfjumpsresults>();
    }
    public int ErrorCode = 1;
    public String ErrorMessage = "";
    public String DRTest = "";
    public String DRCoeffs = "";
    public String ClassTitle = "";
    public String DRMaxPoints = "";
    public String EventType = "";
    public String DRTestID = "";
    public String ClassNumber = "";
    public int CourseErrors = 3;
    /**
     * The flags are boxed Boolean, so if any of them is set to null, unboxing it in a condition
     * throws a NullPointerException.
     */
    public Boolean IsWESTERN = false;
    public Boolean JumpingEquitation = false;
    public Boolean HasJumps = false;
    public Boolean LorleRex = false;
    public Boolean TestOfChoice = false;
    public int BaseScoreCard = 0;
    public Boolean IsUndersaddle = false;
    /**
     * These null values are always replaced by the constructor body, which runs after the field
     * initializers.
     */
    public List<JudgeModel> data = null;
    public List<MovementModel> datamovements = null;
    public List<NewRiderModel> datariders = null;
    public List<MovementModel> datamovementstestofchoice = null;
    public List<ClassMetaData> metaclassdataTestOfChoice = null;
    public List<ResultScoreModel> datascores = null;
    public List<ResultScoreModel> datapenalties = null;
    public List<JudgeSignature> datasignatures = null;
    public List<CCDFJumpDefinitionModel> ccdf = null;
    public List<Ccdfjumpsresults> jumpscores = null;
}
