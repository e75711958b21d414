/*
 * A rider's entry for a test: status, penalty, movements and signature text, plus its own scores,
 * penalties and lines lists, all of which start empty.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

import java.util.LinkedList;
import java.util.List;

public class RiderModel{
    public int CompID = 0;
    public String BodyNo = "";
    public String DRError = "";
    public String DRStatus = "";
    public String Status = "";
    public Boolean Scratched = false;
    public String DRExtraPenalty = "";
    public String Horse = "";
    public String Rider = "";
    /**
     * Movements are held in one string here, unlike the five fields in NewRiderModel.
     */
    public String DRMovements = "";
    public String Signature = "";
    public String SignaturePoints = "";
    public String PenaltyTimeArtistic = "";
    public int DRTestID = 0;
    /**
     * Penalties use the same ResultScoreModel type as scores, so only the list an item sits in
     * tells them apart.
     */
    public List<ResultScoreModel> Scores = new LinkedList<ResultScoreModel>();
    public List<ResultScoreModel> Penalties = new LinkedList<ResultScoreModel>();
    public List<LineModel> Lines = new LinkedList<LineModel>();
}
