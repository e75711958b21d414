/*
 * A rider's entry for a test: competitor and test ids, body number, status and error text, extra
 * penalty, horse and rider names, and artistic penalty time. Unlike RiderModel, it has no score,
 * penalty or line lists.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class NewRiderModel{
    public int CompID = 0;
    public int DRTestID = 0;
    public String BodyNo = "";
    public String DRError = "";
    public String DRStatus = "";
    public String Status = "";
    public Boolean Scratched = false;
    public String DRExtraPenalty = "";
    public String Horse = "";
    public String Rider = "";
    /**
     * Movements are split across five separate string fields, so any code that reads them must
     * name each field.
     */
    public String DRMovements1 = "";
    public String DRMovements2 = "";
    public String DRMovements3 = "";
    public String DRMovements4 = "";
    public String DRMovements5 = "";
    public String PenaltyTimeArtistic = "";

    public String ExemptionMsg = "";
}
