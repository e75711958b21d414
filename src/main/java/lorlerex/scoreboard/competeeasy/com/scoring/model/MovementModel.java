/*
 * One movement of a test: movement and test ids, markers, HTML text, a double coefficient and
 * flags, all set in the constructor because the fields have no initializers.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class MovementModel{
    public MovementModel(){
        DRMovementID = 0;
        DRTestID = 0;
        Markers = "";
        MovementHTML = "";
        Coefficient = 0;
        Collective = false;
        ShortMovementContent = "";
        IsArtisticTest = false;
        // IsHasScore starts true, while the other two flags start false.
        IsHasScore = true;
    }
    public int DRMovementID;
    public int DRTestID;
    public String Markers;
    public String MovementHTML;
    public double Coefficient;
    public Boolean Collective;
    public String ShortMovementContent;
    public Boolean IsArtisticTest;
    public Boolean IsHasScore;
}
