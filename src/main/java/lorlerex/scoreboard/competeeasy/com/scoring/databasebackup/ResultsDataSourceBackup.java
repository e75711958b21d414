/*
 * Stores and reads competition scoring data in a local SQLite database through
 * MySQLiteHelperBackup: riders, class metadata, judges, classes, events, test movements,
 * per-movement results, per-line notes, penalties and signatures. Most methods bracket their own
 * work with open() and close(), so the handle in the database field lasts only for one call.
 * Methods that build on others, such as getOfflineRider, getClassMeta and the insert-if-absent
 * writers, therefore close their own handle, or have not yet opened one, before calling the next
 * method. Rows are matched on combinations of CompID, ClassID, Pos (the judge position) and
 * DRMovementID. Several reads keep only results and penalties whose movement belongs to the test
 * linked to the class in classemeta. Cursor rows are copied into model objects and returned as
 * lists or container models.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.databasebackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventWatchModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.HistoryModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.LineModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementsModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.NewRiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultScoreModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;

public class ResultsDataSourceBackup {
  // Database fields
  private SQLiteDatabase database;
  /**
   * One helper per instance; open() asks it for a writable database and close() closes it, so
   * every method works through this helper.
   */
  private MySQLiteHelperBackup dbHelper;


  /**
   * Builds only the helper; no database is opened until a method calls open().
   */
  public ResultsDataSourceBackup(Context context) {
    dbHelper = new MySQLiteHelperBackup(context);
  }

  /**
   * Delegates to the helper's getPathLink with the given context and does not open the database.
   */
  public String getPathLink(Context context){
  return dbHelper.getPathLink(context);
  }

  /**
   * Fetches a writable handle into the database field; each data method calls this itself at its
   * start, so callers do not need to open first.
   */
  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  /**
   * Closes the helper and with it the handle held in database; a method that calls another data
   * method after this gets a fresh handle from that method's own open().
   */
  public void close() {
    dbHelper.close();
  }


    /**
     * Lists riders in the class that have no results row for this class and judge position,
     * ordered by CompID ascending. The NOT IN subquery drops a rider as soon as one result exists
     * at that position, for any movement. Only Horse, Rider and BodyNo are selected and DISTINCT
     * merges rows where all three match, so CompID, ClassID and Pos are not set on the returned
     * models.
     */
    public List<HistoryModel> getAllCompetitorsToBeScored(int classId, int pos){

        open();
        List<HistoryModel> history = new LinkedList<HistoryModel>();
        String sql  = "SELECT distinct  riders.Horse, riders.Rider, riders.BodyNo from riders where (riders.ClassID = "+classId+")" +
                "and riders.CompID  not in (select results.CompID from results where results.ClassID = "+classId+" and results.Pos = "+pos+") order by riders.CompID asc";
        Cursor cursor = database.rawQuery(sql,null);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body does not
        // run and an empty list is returned; the other cursor loops in this class behave the same
        // way.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String horse = cursor.getString(0);
            String rider = cursor.getString(1);
            String bodyNo = cursor.getString(2);

            HistoryModel model = new HistoryModel();

            model.Horse = horse;
            model.Rider = rider;
            model.BodyNo = bodyNo;

            history.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  history;
    }
    /**
     * Returns one entry per results row for this competitor, class and position whose Score is
     * below zero, so the list size is the number of such rows; only CompID is filled in.
     */
    public List<HistoryModel> getAllCompetitorsToBeScoredByCompId(int classId, int pos, int compid){

        open();
        List<HistoryModel> history = new LinkedList<HistoryModel>();

          String sql  = "select results.CompID from results where (results.Score < 0) and results.CompID = "+compid+" and results.ClassID = "+classId+" and results.Pos = "+pos;
        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            int CompID = cursor.getInt(0);


            HistoryModel model = new HistoryModel();

            model.CompID = CompID;


            history.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  history;
    }
    /**
     * Counterpart of the previous method for Score above zero: rows scored 6.5, 0 and -1 give one
     * entry here and one there, and the row scored exactly 0 appears in neither list.
     */
    public List<HistoryModel> getAllCompetitorsToBeScoredByCompIdCount(int classId, int pos, int compid){

        open();
        List<HistoryModel> history = new LinkedList<HistoryModel>();

        String sql  = "select CompID from results where (results.Score > 0)  and results.CompID = "+compid+" and results.ClassID = "+classId+" and results.Pos = "+pos;
        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            int CompID = cursor.getInt(0);


            HistoryModel model = new HistoryModel();

            model.CompID = CompID;


            history.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  history;
    }

    /**
     * Joins riders to results on CompID and keeps the rows for the class and position. No movement
     * column is selected, so DISTINCT over the six columns collapses a competitor's many movement
     * results into one entry. A rider with no result at this position does not appear.
     */
    public List<HistoryModel> getAllHistory(int classId, int pos){
        open();
        List<HistoryModel> history = new LinkedList<HistoryModel>();
        String sql  = "SELECT distinct  results.CompID, results.ClassID, results.Pos, riders.Horse, riders.Rider, riders.BodyNo from riders" +
                " inner join results on results .CompID = riders.CompID where results.ClassID = "+classId+" and results.Pos = "+pos;
        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int CompID =cursor.getInt(0);
            int ClassID =cursor.getInt(1);
            int Pos =cursor.getInt(2);
            String Horse =cursor.getString(3);
            String Rider =cursor.getString(4);
            String BodyNo =cursor.getString(5);
            HistoryModel model = new HistoryModel();
            model.CompID = CompID;
            model.Pos = Pos;
            model.ClassID = ClassID;
            model.Horse = Horse;
            model.Rider = Rider;
            model.BodyNo = BodyNo;
            history.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  history;
    }


    /**
     * Loads the rider with this BodyNo in the class, then attaches that rider's signature, scores
     * and penalties for judge position pos. BodyNo goes through a bound argument while ClassID is
     * concatenated into the text. If several rows match, each overwrites the same RiderModel, so
     * the last row read wins. If none match, nothing is added to data and no further queries run.
     */
    public RidersModel getOfflineRider(String Bodyno, int classId, int compIdSent, String strcompIdSent,
                                       int pos ){
        RidersModel mainModel = new RidersModel();
        open();
        // Set inside the loop so that the follow-up lookups run only when a rider row was found.
        boolean hasData = false;
        Cursor cursor = database.query("riders",
                new String[] {  "id" , "ClassID", "CompID",
                        "BodyNo", "DRError", "DRStatus",
                        "Status", "Scratched", "DRExtraPenalty",
                        "Horse",  "Rider",       "DRMovements1",  "DRMovements2",
                        "DRMovements3","DRMovements4","DRMovements5","PenaltyTimeArtistic" },
                " ClassID = "+classId+" and BodyNo = ?", new String[] { String.valueOf(Bodyno) }, null, null, null);
        RiderModel model = new RiderModel();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            hasData = true;
             int CompID =cursor.getInt(2);
            String BodyNo =cursor.getString(3);
            String DRError =cursor.getString(4);
            String DRStatus =cursor.getString(5);
            String Status =cursor.getString(6);
            String Scratchedstr =cursor.getString(7);
            boolean Scratched =false;
            // Scratched is read as text; a column written from a Java boolean holds 1 or 0, so
            // only the text "1" marks the rider as scratched.
            if(Scratchedstr.equals("1")){
                Scratched = true;
            }
            String DRExtraPenalty =cursor.getString(8);
            String Horse =cursor.getString(9);
            String Rider =cursor.getString(10);
            // Position 1 to 5 picks DRMovements1 to DRMovements5, column indexes 11 to 15: pos 3
            // reads index 13. Any other pos leaves this empty string in place.
            String DRMovements =  "";

            // movement columns DRMovements1..5 follow the judge position
            if(pos == 1){
                DRMovements =  cursor.getString(11);
            } else if(pos == 2){
                DRMovements =  cursor.getString(12);
            } else if(pos == 3){
                DRMovements =  cursor.getString(13);
            } else if(pos == 4){
                DRMovements =  cursor.getString(14);
            } else if(pos == 5){
                DRMovements =  cursor.getString(15);
            }
          // Index 16 is PenaltyTimeArtistic, the last entry in the column array; unlike the
          // movement column, this read does not depend on pos.
          String PenaltyTimeArtistic = cursor.getString(16);
            model.CompID = CompID;
            model.BodyNo = BodyNo;
            model.DRError = DRError;
            model.DRStatus = DRStatus;
            model.Status = Status;
            model.Scratched = Scratched;
            model.DRExtraPenalty = DRExtraPenalty;
            model.Horse = Horse;
            model.Rider = Rider;
            model.DRMovements = DRMovements;
            model.PenaltyTimeArtistic = PenaltyTimeArtistic;

            cursor.moveToNext();
        }
    // make sure to close the cursor
        cursor.close();
        // The handle is closed before the follow-up calls because each of them opens and closes
        // the database on its own.
        close();
        if(hasData == true) {

            mainModel.data.add(model);

            // Only the first signature row is used, and only when its text is non-empty;
            // insertSignature creates rows with an empty Signature, so such a placeholder leaves
            // model.Signature unset.
            List<SignatureModel> signature = getSignatureByCompetitor(model.CompID, pos);
            if (signature.size() > 0) {
                if (signature.get(0).Signature.length() > 0) {
                    model.Signature = signature.get(0).Signature;
                    model.SignaturePoints = signature.get(0).Points;
                }
            }

            // Scores come back restricted to movements of the class's current test. Each
            // ResultModel becomes a ResultScoreModel with its numeric fields turned into text, so
            // Score 6.5 becomes "6.5" and Pos 2 becomes "2".
            List<ResultModel> results = getAllResultsByCompetitor(model.CompID, pos,classId);

            for(int i=0;i<results.size();i++){
                ResultModel res = results.get(i);
                ResultScoreModel resModel = new ResultScoreModel();
                resModel.CompID = String.valueOf(res.CompID);
                resModel.DRMovementID = String.valueOf(res.DRMovementID);
                resModel.Pos = String.valueOf(res.Pos) ;
                resModel.Score =String.valueOf( res.Score ) ;
                resModel.Note =res.Note  ;
                resModel.Points =res.Points  ;
                resModel.Width = res.Width;
                resModel.Height = res.Height;
                model.Scores.add(resModel);
            }

            // Penalty rows from MovementsResultPenalty are copied the same way as the scores;
            // neither loop copies Errors or IsArtisticTest into ResultScoreModel.
            List<ResultModel> penalty = getAllResultsByCompetitorPenalty(model.CompID, pos,classId);
            for(int i=0;i<penalty.size();i++){
                ResultModel res = penalty.get(i);
                ResultScoreModel resModel = new ResultScoreModel();
                resModel.CompID = String.valueOf(res.CompID);
                resModel.DRMovementID = String.valueOf(res.DRMovementID);
                resModel.Pos = String.valueOf(res.Pos) ;
                resModel.Score =String.valueOf( res.Score ) ;
                resModel.Note =res.Note  ;
                resModel.Points =res.Points  ;
                resModel.Width = res.Width;
                resModel.Height = res.Height;
                model.Penalties.add(resModel);
            }



        }
        return  mainModel;
    }

    /**
     * Same steps as getOfflineRider, but the query also requires CompID to equal compertitorId,
     * which picks a single competitor when one BodyNo is held by more than one rider in the class.
     * The position-based movement column and the signature, score and penalty lists are built
     * exactly as there.
     */
    public RidersModel getOfflineRiderByCompertitorID(String Bodyno, int classId, int compIdSent, String strcompIdSent,
                                       int pos,int compertitorId ){
        RidersModel mainModel = new RidersModel();
        open();
        boolean hasData = false;
        Cursor cursor = database.query("riders",
                new String[] {  "id" , "ClassID", "CompID",
                        "BodyNo", "DRError", "DRStatus",
                        "Status", "Scratched", "DRExtraPenalty",
                        "Horse",  "Rider",       "DRMovements1",  "DRMovements2",
                        "DRMovements3","DRMovements4","DRMovements5","PenaltyTimeArtistic" },
                " ClassID = "+classId+" and BodyNo = ? and CompID = "+compertitorId, new String[] { String.valueOf(Bodyno) }, null, null, null);
        RiderModel model = new RiderModel();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            hasData = true;
             int CompID =cursor.getInt(2);
            String BodyNo =cursor.getString(3);
            String DRError =cursor.getString(4);
            String DRStatus =cursor.getString(5);
            String Status =cursor.getString(6);
            String Scratchedstr =cursor.getString(7);
            boolean Scratched =false;
            if(Scratchedstr.equals("1")){
                Scratched = true;
            }
            String DRExtraPenalty =cursor.getString(8);
            String Horse =cursor.getString(9);
            String Rider =cursor.getString(10);
            // As in getOfflineRider, pos 1 to 5 selects DRMovements1 to DRMovements5 and any other
            // value leaves this empty string.
            String DRMovements =  "";

            // movement columns DRMovements1..5 follow the judge position
            if(pos == 1){
                DRMovements =  cursor.getString(11);
            } else if(pos == 2){
                DRMovements =  cursor.getString(12);
            } else if(pos == 3){
                DRMovements =  cursor.getString(13);
            } else if(pos == 4){
                DRMovements =  cursor.getString(14);
            } else if(pos == 5){
                DRMovements =  cursor.getString(15);
            }
          String PenaltyTimeArtistic = cursor.getString(16);
            model.CompID = CompID;
            model.BodyNo = BodyNo;
            model.DRError = DRError;
            model.DRStatus = DRStatus;
            model.Status = Status;
            model.Scratched = Scratched;
            model.DRExtraPenalty = DRExtraPenalty;
            model.Horse = Horse;
            model.Rider = Rider;
            model.DRMovements = DRMovements;
            model.PenaltyTimeArtistic = PenaltyTimeArtistic;

            cursor.moveToNext();
        }
    // make sure to close the cursor
        cursor.close();
        // Closed first since the signature, result and penalty lookups below each open their own
        // handle.
        close();
        if(hasData == true) {

            mainModel.data.add(model);

            List<SignatureModel> signature = getSignatureByCompetitor(model.CompID, pos);
            if (signature.size() > 0) {
                if (signature.get(0).Signature.length() > 0) {
                    model.Signature = signature.get(0).Signature;
                    model.SignaturePoints = signature.get(0).Points;
                }
            }

            List<ResultModel> results = getAllResultsByCompetitor(model.CompID, pos,classId);

            for(int i=0;i<results.size();i++){
                ResultModel res = results.get(i);
                ResultScoreModel resModel = new ResultScoreModel();
                resModel.CompID = String.valueOf(res.CompID);
                resModel.DRMovementID = String.valueOf(res.DRMovementID);
                resModel.Pos = String.valueOf(res.Pos) ;
                resModel.Score =String.valueOf( res.Score ) ;
                resModel.Note =res.Note  ;
                resModel.Points =res.Points  ;
                resModel.Width = res.Width;
                resModel.Height = res.Height;
                model.Scores.add(resModel);
            }

            List<ResultModel> penalty = getAllResultsByCompetitorPenalty(model.CompID, pos,classId);
            for(int i=0;i<penalty.size();i++){
                ResultModel res = penalty.get(i);
                ResultScoreModel resModel = new ResultScoreModel();
                resModel.CompID = String.valueOf(res.CompID);
                resModel.DRMovementID = String.valueOf(res.DRMovementID);
                resModel.Pos = String.valueOf(res.Pos) ;
                resModel.Score =String.valueOf( res.Score ) ;
                resModel.Note =res.Note  ;
                resModel.Points =res.Points  ;
                resModel.Width = res.Width;
                resModel.Height = res.Height;
                model.Penalties.add(resModel);
            }



        }
        return  mainModel;
    }

    /**
     * Returns every rider in the class, one RiderModel per row in the order SQLite returns them,
     * with no signature, scores or penalties attached. PenaltyTimeArtistic is not selected and
     * DRMovements is set to the empty string whatever the position columns hold.
     */
    public RidersModel getOfflineRiderByClass( int classId){
        RidersModel mainModel = new RidersModel();
        open();
        Cursor cursor = database.query("riders",
                new String[] {  "id" , "ClassID", "CompID",
                        "BodyNo", "DRError", "DRStatus",
                        "Status", "Scratched", "DRExtraPenalty",
                        "Horse",  "Rider",       "DRMovements1",  "DRMovements2",
                        "DRMovements3","DRMovements4","DRMovements5" },
                " ClassID = "+classId, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {


            // A new model per row, unlike the single-rider lookups, so each matching row becomes
            // its own list entry.
            RiderModel model = new RiderModel();
            int CompID =cursor.getInt(2);
            String BodyNo =cursor.getString(3);
            String DRError =cursor.getString(4);
            String DRStatus =cursor.getString(5);
            String Status =cursor.getString(6);
            String Scratchedstr =cursor.getString(7);
            boolean Scratched =false;
            if(Scratchedstr.equals("1")){
                Scratched = true;
            }
            String DRExtraPenalty =cursor.getString(8);
            String Horse =cursor.getString(9);
            String Rider =cursor.getString(10);



            model.CompID = CompID;
            model.BodyNo = BodyNo;
            model.DRError = DRError;
            model.DRStatus = DRStatus;
            model.Status = Status;
            model.Scratched = Scratched;
            model.DRExtraPenalty = DRExtraPenalty;
            model.Horse = Horse;
            model.Rider = Rider;
            model.DRMovements = "";
            mainModel.data.add(model);








            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        close();

int size = mainModel.data.size();
        return  mainModel;
    }


    /**
     * Unlike getOfflineRider, which keeps only the last match, this returns one entry per rider in
     * the class whose BodyNo equals keyword, then sorts them by a key taken from the rider name.
     */
    public RidersModel getOfflineRiderByClassDupplicate( int classId, String keyword ){
        RidersModel mainModel = new RidersModel();
        open();
        Cursor cursor = database.query("riders",
                new String[] {  "id" , "ClassID", "CompID",
                        "BodyNo", "DRError", "DRStatus",
                        "Status", "Scratched", "DRExtraPenalty",
                        "Horse",  "Rider",       "DRMovements1",  "DRMovements2",
                        "DRMovements3","DRMovements4","DRMovements5" },
                " ClassID = "+classId+" and BodyNo = ?", new String[] { String.valueOf(keyword) }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {


            RiderModel model = new RiderModel();
            int CompID =cursor.getInt(2);
            String BodyNo =cursor.getString(3);
            String DRError =cursor.getString(4);
            String DRStatus =cursor.getString(5);
            String Status =cursor.getString(6);
            String Scratchedstr =cursor.getString(7);
            boolean Scratched =false;
            if(Scratchedstr.equals("1")){
                Scratched = true;
            }
            String DRExtraPenalty =cursor.getString(8);
            String Horse =cursor.getString(9);
            String Rider =cursor.getString(10);



            model.CompID = CompID;
            model.BodyNo = BodyNo;
            model.DRError = DRError;
            model.DRStatus = DRStatus;
            model.Status = Status;
            model.Scratched = Scratched;
            model.DRExtraPenalty = DRExtraPenalty;
            model.Horse = Horse;
            model.Rider = Rider;
            model.DRMovements = "";
            mainModel.data.add(model);








            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        close();


        // sort by the second word of the rider name, falling back to the only word
        Collections.sort(mainModel.data, new Comparator<RiderModel>() {
            // The key is the second space-separated word of the trimmed name when there are at
            // least two, else the single word: "Anna Smith" gives "Smith" and "Cher" gives "Cher".
            // Splitting on one space makes "Anna  Smith" with two spaces yield an empty second
            // word. String.compareTo is case-sensitive, so "smith" sorts after both "Smith" and
            // "Zed".
            public int compare(RiderModel one, RiderModel other) {
                String oneData = one.Rider.trim();
                String otherData = other.Rider.trim();
                String [] onDataArray = oneData.split(" ");
                String [] otherArray = otherData.split(" ");
                try {
                    if(onDataArray.length >= 2){
                        oneData = onDataArray[1];
                    }else   if(onDataArray.length == 1){
                        oneData = onDataArray[0];
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    if(otherArray.length  >= 2){
                        otherData = otherArray[1];
                    } else   if(onDataArray.length == 1){
                        otherData = otherArray[0];
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
                // A negative result places one first; riders with equal keys keep their query
                // order because Collections.sort is stable.
                return oneData.compareTo(otherData);
            }
        });

        return  mainModel;
    }
    /**
     * Writes the four fields to every riders row with this CompID, in any class. The boolean is
     * stored as 1 or 0, which the readers' check for the text "1" turns back into true or false.
     */
    public void updateStatusAndErrorAndExtraPenailty(int compId, boolean scratched,String extraPenalty, String error, String status){
        open();

        ContentValues cv = new ContentValues();
        cv.put("Scratched", scratched);
        cv.put("DRExtraPenalty", extraPenalty);
        cv.put("DRError", error);
        cv.put("DRStatus",status);



        database.update("riders", cv, " CompID = "+compId, null);
        close();
    }
    /**
     * Looks a rider up by CompID alone, across all classes, with the last matching row winning.
     * Only the rider row is returned: DRMovements is empty and no signature, scores or penalties
     * are attached.
     */
    public RidersModel getOneOffline( int compid ){
        RidersModel mainModel = new RidersModel();
        open();
        boolean hasData = false;
        Cursor cursor = database.query("riders",
                new String[] {  "id" , "ClassID", "CompID",
                        "BodyNo", "DRError", "DRStatus",
                        "Status", "Scratched", "DRExtraPenalty",
                        "Horse",  "Rider",       "DRMovements1",  "DRMovements2",
                        "DRMovements3","DRMovements4","DRMovements5" },
                " CompID = "+compid, null, null, null, null);

        RiderModel model = new RiderModel();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            hasData = true;
            int CompID =cursor.getInt(2);
            String BodyNo =cursor.getString(3);
            String DRError =cursor.getString(4);
            String DRStatus =cursor.getString(5);
            String Status =cursor.getString(6);
            String Scratchedstr =cursor.getString(7);
            boolean Scratched =false;
            if(Scratchedstr.equals("1")){
                Scratched = true;
            }
            String DRExtraPenalty =cursor.getString(8);
            String Horse =cursor.getString(9);
            String Rider =cursor.getString(10);
            String DRMovements =  "";

            model.CompID = CompID;
            model.BodyNo = BodyNo;
            model.DRError = DRError;
            model.DRStatus = DRStatus;
            model.Status = Status;
            model.Scratched = Scratched;
            model.DRExtraPenalty = DRExtraPenalty;
            model.Horse = Horse;
            model.Rider = Rider;
            model.DRMovements = DRMovements;


            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        if(hasData == true) {

            mainModel.data.add(model);

        }
        return  mainModel;
    }
    /**
     * Returns the competitor's results for one judge position and class. The IN subquery keeps
     * only movements that belong to the test linked to this class in classemeta, so results saved
     * for movements of another test are left out. The last selected column fetches each movement's
     * IsArtisticTest flag through a correlated subquery on DRMovementID.
     */
    public List<ResultModel> getAllResultsByCompetitor(int compID, int pos, int classId ) {

        open();
        List<ResultModel> results = new LinkedList<ResultModel>();
        Cursor cursor = database.query("results",
                new String[] { "id", "CompID",
                        "DRMovementID", "Pos", "Score",
                        "Note",  "Points",       "Width",  "Height","Errors" , "(Select IsArtisticTest from movements WHERE DRMovementID=results.DRMovementID) as IsArtisticTest " },
                " CompID = "+compID+" and Pos = "+pos +
                " and ClassID = "+classId +
                " and DRMovementID  in (select DRMovementID from movements m \n" +
                        "inner join classemeta c on m.DRTestID = c.DRTestID\n" +
                        "where c.ClassID = "+classId+")", null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Id =cursor.getInt(0);
            int CompID =cursor.getInt(1);
            int DRMovementID =cursor.getInt(2);
            int Pos =cursor.getInt(3);
            double Score =cursor.getDouble(4);
            String Note =cursor.getString(5);
            String Points =cursor.getString(6);
            String Width =cursor.getString(7);
            String Height =cursor.getString(8);
            int Errors = 0;

            // Errors stays 0 when reading column 9 throws.
            try {
                Errors =cursor.getInt(9);
            }catch (Exception e){

            }
            String IsArtisticTest =cursor.getString(10);


            ResultModel model = new ResultModel();

            model.CompID = CompID;
            model.DRMovementID = DRMovementID;
            model.Pos = Pos;
            model.Score = Score;
            model.Note = Note;
            model.Points = Points;
            model.Width = Width;
            model.Height = Height;
            model.Errors = Errors;
            // The flag was stored from a Java boolean, so the text "1" means an artistic-test
            // movement and any other value means not.
            model.IsArtisticTest = IsArtisticTest.equals("1") ? true:false;
            results.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  results;
    }

    /**
     * Returns all line notes for the competitor and judge position, with no class or movement
     * filter; the row id is read but not placed in the model.
     */
    public List<LineModel> getAllLineByCompetitor(int compID, int pos) {

        open();
        List<LineModel> results = new LinkedList<LineModel>();
        Cursor cursor = database.query("lines",
                new String[] { "id", "CompID",
                        "DRMovementID", "Pos", "Line",
                        "Note",  "Points"   },
                " CompID = "+compID+" and Pos = "+pos , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Id =cursor.getInt(0);
            int CompID =cursor.getInt(1);
            int DRMovementID =cursor.getInt(2);
            int Pos =cursor.getInt(3);
            int Line =cursor.getInt(4);
            String Note =cursor.getString(5);
            String Points =cursor.getString(6);



            LineModel model = new LineModel();

            model.CompID = CompID;
            model.DRMovementID = DRMovementID;
            model.Pos = Pos;
            model.Line = Line;
            model.Note = Note;
            model.Points = Points;
            results.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  results;
    }

    /**
     * Changes only an existing signature row; if insertSignature has not created one for this
     * CompID and Pos, the update touches no rows and nothing is saved.
     */
    public void updateDataSignature(int compID, int pos, String signature, String points){
        open();

        ContentValues cv  = new ContentValues();
        cv.put("Signature",signature );
        cv.put("Points", points);

        database.update("signature", cv, " CompID = "+compID + " and Pos = "+pos, null);
        close();
    }

    /**
     * Stores the penalty as text, 2.5 becoming "2.5" and 5 becoming "5.0", in every riders row
     * with this CompID; getPenaltyTimeArtistic parses it back with Double.valueOf.
     */
    public void updateTimepenalty(int compID, double penalty){
        open();

        ContentValues cv  = new ContentValues();
        cv.put("PenaltyTimeArtistic",String.valueOf( penalty) );


        database.update("riders", cv, " CompID = "+compID , null);
        close();
    }
    /**
     * Returns every signature row for the competitor and position; getOfflineRider reads only the
     * first of them.
     */
    public List<SignatureModel> getSignatureByCompetitor(int compID, int pos) {

        open();
        List<SignatureModel> results = new LinkedList<SignatureModel>();
        Cursor cursor = database.query("signature",
                new String[] { "id", "CompID",
                        "Pos", "Signature", "Points"},
                " CompID = "+compID+" and Pos = "+pos , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Id =cursor.getInt(0);
            int CompID =cursor.getInt(1);

            int Pos =cursor.getInt(2);
            String Signature =cursor.getString(3);
            String Points =cursor.getString(4);

            SignatureModel model = new SignatureModel();

            model.CompID = CompID;
            model.Pos = Pos;
            model.Signature = Signature;
            model.Points = Points;
            results.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  results;
    }

    /**
     * Records an upload for the class, competitor and position once: when
     * checkExistedUploadedWithPos finds a row, nothing is written. The check runs before open()
     * because it opens and closes the database itself.
     */
    public void insertUploaded(int classId  , int compId,int pos  ){

        int checkExisted =  checkExistedUploadedWithPos(classId, compId,pos  );
        if(checkExisted > 0){


        }else {
            open();
            ContentValues values = new ContentValues();
            Date now = new Date();
            values.put("CompID",    compId);

            // The id is the current time in milliseconds, not an automatic key.
            values.put("id", now.getTime());
            values.put("Pos",pos );
            values.put("ClassID",classId  );

            long rowid = database.insert("uploaded", null, values);


            close();
        }
    }

    /**
     * Creates a placeholder signature row with empty Signature and Points for this competitor and
     * position unless one exists, giving updateDataSignature a row to change later.
     */
    public void insertSignature(int compId,int pos  ){

        int checkExisted =  checkExistedSignatureWithPos(compId,pos  );
        if(checkExisted > 0){


        }else {
            open();
            ContentValues values = new ContentValues();
            Date now = new Date();
            values.put("CompID",    compId);

            values.put("id", now.getTime());
            values.put("Pos",pos );
            values.put("Signature","" );
            values.put("Points","" );

            long rowid = database.insert("signature", null, values);


            close();
        }
    }

    /**
     * Removes the class metadata rows, passing ClassID as a bound argument rather than
     * concatenating it.
     */
    public void deleteClassMeta(int classId){
        open();

    database.delete("classemeta", "ClassID=?", new String[]{String.valueOf(classId)});
        close();
    }
    /**
     * Removes every rider row in the class; results and lines stored under those CompIDs are left
     * in place.
     */
    public void deleteRiders(int classId){
        open();

        database.delete("riders", "ClassID=?", new String[]{String.valueOf(classId)});
        close();
    }

    /**
     * Inserts one rider row copied field by field from the model, with ClassID from the argument
     * and the current time in milliseconds as id. No existence check is made, so calling this
     * twice for the same rider gives two rows, and the single-rider lookups then keep the last one
     * read.
     */
    public void insertRider(int classId, NewRiderModel rider) {
        open();
        ContentValues values = new ContentValues();
        Date now = new Date();
        values.put("id", now.getTime());
        values.put("ClassID",classId);
        values.put( "CompID", rider.CompID );
        values.put( "BodyNo", rider.BodyNo );
        values.put( "DRError" , rider.DRError);
        values.put("DRStatus" ,  rider.DRStatus );
        values.put( "Status" ,  rider.Status  );
        values.put( "Scratched" ,  rider.Scratched );
        values.put( "DRExtraPenalty" ,  rider.DRExtraPenalty );
        values.put( "Horse" ,  rider.Horse );
        values.put( "Rider" ,  rider.Rider );
        values.put( "DRMovements1" ,  rider.DRMovements1 );
        values.put( "DRMovements2" ,  rider.DRMovements2 );
        values.put(  "DRMovements3" ,  rider.DRMovements3 );
        values.put( "DRMovements4" ,  rider.DRMovements4 );
        values.put( "DRMovements5" ,  rider.DRMovements5 );
        values.put("PenaltyTimeArtistic",rider.PenaltyTimeArtistic);
        long rowid = database.insert("riders", null, values);
        close();
    }
    /**
     * Inserts one metadata row for the class with the time-based id. IsUndersaddle is written here
     * but getClassMeta does not read it back.
     */
    public void insertClassMeta(int classId, JudgesModel classmeta){
        open();
        ContentValues values = new ContentValues();
        Date now = new Date();
        values.put("id", now.getTime());
        values.put("ClassID",    classId);

        values.put("DRTest",       classmeta.DRTest);
        values.put("DRMaxPoints",  classmeta.DRMaxPoints);
        values.put("ClassTitle",   classmeta.ClassTitle);
        values.put("DRCoeffs",     classmeta.DRCoeffs );
        values.put("EventType",    classmeta.EventType);
        values.put("DRTestID",     classmeta.DRTestID );
        values.put("ClassNumber",  classmeta.ClassNumber);
        values.put("CourseErrors",  classmeta.CourseErrors);
        values.put("IsWESTERN",  classmeta.IsWESTERN);
        values.put("IsUndersaddle",  classmeta.IsUndersaddle);


        long rowid = database.insert("classemeta", null, values);
        close();
    }
    /**
     * Reads the class metadata and then attaches the class's judges. If several rows match, the
     * last one read sets the fields; if none match, the model keeps its initial field values but
     * still receives the judge list.
     */
    public  JudgesModel  getClassMeta(int classId){
        open();
        JudgesModel classmeta = new JudgesModel();
        Cursor cursor = database.query("classemeta",
                new String[] { "id" , "DRTest", "DRMaxPoints",
                        "ClassTitle", "DRCoeffs", "EventType",
                        "DRTestID",  "ClassNumber",       "CourseErrors",   "IsWESTERN" },
                " ClassID = "+classId, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id =cursor.getInt(0);
            String DRTest =cursor.getString(1);
            String DRMaxPoints =cursor.getString(2);
            String ClassTitle =cursor.getString(3);
            String DRCoeffs =cursor.getString(4);
            String EventType =cursor.getString(5);
            String DRTestID =cursor.getString(6);
            String ClassNumber =cursor.getString(7);

            // 3 is used when reading CourseErrors throws, the same fallback as
            // getClassMetaCourseErrors.
            int CourseErrors = 3;
            try {
                CourseErrors =cursor.getInt(8);
            }catch (Exception e){

            }
            boolean IsWESTERN =  false ;

            // IsWESTERN becomes true only when the column reads as the text "1"; a failed read
            // leaves it false.
            try {
                String IsWESTERNstr =cursor.getString(9);
                if(IsWESTERNstr.equals("1")){
                    IsWESTERN = true;
                }
            }catch (Exception e){

            }
            classmeta.DRTest = DRTest;
            classmeta.DRMaxPoints = DRMaxPoints;
            classmeta.ClassTitle = ClassTitle;
            classmeta.DRCoeffs = DRCoeffs;
            classmeta.EventType = EventType;
            classmeta.DRTestID = DRTestID;
            classmeta.ClassNumber = ClassNumber;
            classmeta.CourseErrors = CourseErrors;
            classmeta.IsWESTERN = IsWESTERN;

            cursor.moveToNext();
        }
        cursor.close();
        // Closed before getAllJudgeByClass, which opens and closes its own handle.
        close();

        List<JudgeModel> judges =  getAllJudgeByClass(classId);

        classmeta.data = judges;
        return classmeta;
    }

    /**
     * Deletes all judge rows for the class; it is the only method here that removes judges.
     */
    public void deleteAllJudge(int classId){

        open();

        database.delete("judges", "ClassID=?", new String[]{String.valueOf(classId)});
        close();

    }

    /**
     * Adds one judge row with the time-based id; an existing row for the same IdJudge and class is
     * not checked for.
     */
    public void insertJudge(int classId  , int IdJudge,String DrJudgePos,String DrJudgeName ){

        open();
        ContentValues values = new ContentValues();
        Date now = new Date();
        values.put("ClassID",    classId);

        values.put("id", now.getTime());
        values.put("IdJudge",IdJudge );
        values.put( "DrJudgePos",  DrJudgePos);
        values.put( "DrJudgeName",  DrJudgeName);

        long rowid = database.insert("judges", null, values);
        close();
    }
    /**
     * Adds a class row under the event with Paid and IsActive as integers, which
     * getAllClassesByEventID and getOneClass read back.
     */
    public void insertClass(int eventId, int classId, String  classNumber, String classTitle, int paid, int isActive){
        open();
        ContentValues values = new ContentValues();
        Date now = new Date();

        values.put("EventID",    eventId);

        values.put("id", now.getTime());
        values.put("ClassID",classId );
        values.put( "ClassNumber",  classNumber);
        values.put( "ClassTitle",  classTitle);
        values.put( "Paid",  paid);
        values.put( "IsActive",  isActive);

        long rowid = database.insert("classes", null, values);
        close();
    }
    /**
     * Returns the class's judges; JudgeModel.Id is filled from IdJudge, not from the row id.
     */
    public List<JudgeModel> getAllJudgeByClass(int classId) {

        open();
        List<JudgeModel> judges = new LinkedList<JudgeModel>();
        Cursor cursor = database.query("judges",


                new String[] { "id" , "IdJudge", "DrJudgePos",  "DrJudgeName" },
                " ClassID = "+classId  , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id =cursor.getInt(0);
            int idJudge =cursor.getInt(1);
            String DrJudgePos =cursor.getString(2);
            String DrJudgeName =cursor.getString(3);
            JudgeModel event = new JudgeModel();

            event.DrJudgePos = DrJudgePos;
            event.DrJudgeName= DrJudgeName;
            event.Id = idJudge;
            judges.add(event);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return judges;
    }
    /**
     * Lists the event's classes, reusing EventModel for each: ClassID goes into EventlinkNominate,
     * ClassNumber into EventName and ClassTitle into Venuename, so callers read those fields with
     * class meanings.
     */
    public EventWatchModel getAllClassesByEventID(int eventId) {

        open();
        EventWatchModel events = new EventWatchModel();
        Cursor cursor = database.query("classes",
                new String[] { "id" , "EventID", "ClassID", "ClassNumber", "ClassTitle", "Paid", "IsActive" },
                " EventID = "+eventId  , null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id =cursor.getInt(0);
            int EventID =cursor.getInt(1);

            int ClassID =cursor.getInt(2);
            String ClassNumber =cursor.getString(3);
            String ClassTitle =cursor.getString(4);
            int Paid =cursor.getInt(5);
            int IsActive =cursor.getInt(6);

            EventModel event = new EventModel();

            event.EventlinkNominate = ClassID;
            event.EventName = ClassNumber;
            event.Venuename = ClassTitle;
            event.Paid = Paid;
            event.IsActive = IsActive;


            events.events.add(event);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return events;
    }

    /**
     * Returns every movement whose DRTestID equals the argument, in query order. Collective and
     * IsArtisticTest were stored from Java booleans, so only the text "1" maps to true.
     */
    public MovementsModel getMovementsByID(int eventId){
        open();
        MovementsModel mainData = new MovementsModel();
        Cursor cursor = database.query("movements",
                new String[] {  "id" , "DRMovementID", "DRTestID",
                        "MovementHTML",  "Coefficient",     "Collective",   "ShortMovementContent", "IsArtisticTest"  },
                " DRTestID = "+eventId, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id =cursor.getInt(0);
            int DRMovementID =cursor.getInt(1);

            int DRTestID =cursor.getInt(2);
            String MovementHTML =cursor.getString(3);
            double Coefficient =cursor.getDouble(4);
            String collecive = cursor.getString(5);
            String ShortMovementContent =cursor.getString(6);
            String IsArtisticTest =cursor.getString(7);


            MovementModel model = new MovementModel();
            model.DRMovementID = DRMovementID;
            model.DRTestID = DRTestID;
            model.MovementHTML = MovementHTML;
            model.Coefficient = Coefficient;
            model.Collective = collecive.equals("1")?true:false;
            model.ShortMovementContent = ShortMovementContent;
            model.IsArtisticTest = IsArtisticTest.equals("1")?true:false;
            mainData.data.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return mainData;
    }

    /**
     * Loads one movement by DRMovementID. With no match the fresh model is returned unfilled; with
     * several, the last row read wins. DRMovementID is set from the argument rather than from the
     * cursor.
     */
    public MovementModel  getDetailMovementByID(int eventId){
        open();
        MovementModel model = new MovementModel();
        Cursor cursor = database.query("movements",
                new String[] {  "id" , "DRMovementID", "DRTestID",
            "MovementHTML",  "Coefficient",     "Collective",   "ShortMovementContent", "IsArtisticTest"  },
                " DRMovementID = "+eventId, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id =cursor.getInt(0);

                int DRTestID =cursor.getInt(2);
            String MovementHTML =cursor.getString(3);
            double Coefficient =cursor.getDouble(4);
            String collective =cursor.getString(5);
            String ShortMovementContent =cursor.getString(6);
            String IsArtisticTest =cursor.getString(7);


            model.DRMovementID = eventId;
            model.DRTestID = DRTestID;
            model.MovementHTML = MovementHTML;
            model.Coefficient = Coefficient;
            model.Collective = collective.equals("1")?true:false;
            model.ShortMovementContent = ShortMovementContent;
            model.IsArtisticTest = IsArtisticTest.equals("1")?true:false;

            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return model;
    }
    /**
     * Removes every class row stored under the event.
     */
    public  void  deleteAllClasses(int eventId){
        open();

        database.delete("classes", "EventID=?", new String[]{String.valueOf(eventId)});
        close();
    }

    /**
     * Inserts one movement with the time-based id; the two booleans become 1 or 0, the form the
     * movement readers compare against the text "1".
     */
    public void insertMovement(MovementModel model){



        open();

        ContentValues values = new ContentValues();
        Date now = new Date();


        values.put("DRMovementID",model.DRMovementID);

        values.put("id", now.getTime());
        values.put("DRTestID",model.DRTestID );
        values.put( "MovementHTML",  model.MovementHTML);
        values.put( "Coefficient",  model.Coefficient);
        values.put( "Collective",  model.Collective);
        values.put( "ShortMovementContent",  model.ShortMovementContent);
        values.put( "IsArtisticTest",  model.IsArtisticTest);

        long rowid = database.insert("movements", null, values);
        close();

    }
    /**
     * Removes every movement with the given DRTestID.
     */
    public  void  deleteMovements(int eventId){
        open();

        database.delete("movements", "DRTestID=?", new String[]{String.valueOf(eventId)});
        close();
    }

  /**
   * Inserts one event; EventlinkNominate is saved in the Eventlink column, and getAllEvents reads
   * that column back into EventlinkNominate.
   */
  public void insertEvents(EventModel event){
        open();

       ContentValues values = new ContentValues();
      Date now = new Date();


      values.put("Entryheaderid", event.Entryheaderid);

       values.put("id", now.getTime());
       values.put("Eventlink", event.EventlinkNominate);
      values.put( "EventName",  event.EventName);
      values.put( "EventStartDate",  event.EventStartDate);
      values.put( "EventEndDate",  event.EventEndDate);
      values.put( "Venuename",  event.Venuename);
      values.put( "sponsorlogo",  event.sponsorlogo);
      values.put("eventtypelink",event.eventtypelink);
      values.put("NominateEventID",event.NominateEventID);

        long rowid = database.insert("events", null, values);
        close();

    }
    /**
     * A null where clause deletes every row in events.
     */
    public  void  deleteEvents(){
        open();


        database.delete("events", null, null);
        
        close();
    }
    /**
     * Returns every stored event in query order, with Venuename trimmed on the way out.
     */
    public EventWatchModel getAllEvents() {

        open();
        EventWatchModel events = new EventWatchModel();
        Cursor cursor = database.query("events",
                new String[] { "id" , "Entryheaderid", "Eventlink",
                      "EventName", "EventStartDate", "EventEndDate",
                           "Venuename",  "sponsorlogo",       "eventtypelink",   "NominateEventID" },
                null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id =cursor.getInt(0);
            int Entryheaderid =cursor.getInt(1);

            int EventlinkNominate =cursor.getInt(2);
            String EventName =cursor.getString(3);
            String EventStartDate =cursor.getString(4);
            String EventEndDate =cursor.getString(5);
            String Venuename =cursor.getString(6);
            String sponsorlogo =cursor.getString(7);
            String eventtypelink =cursor.getString(8);
            int NominateEventID =cursor.getInt(9);

            EventModel event = new EventModel();
            event.Entryheaderid = Entryheaderid;
            event.EventlinkNominate = EventlinkNominate;
            event.EventName = EventName;
            event.EventStartDate = EventStartDate;
            event.EventEndDate = EventEndDate;
            event.Venuename = Venuename.trim();
            event.sponsorlogo = sponsorlogo;
            event.eventtypelink = eventtypelink;
            event.NominateEventID = NominateEventID;


            events.events.add(event);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
       return events;
    }

    /**
     * Returns the results rows for one competitor, movement and position. DRMovementID and Pos are
     * set from the arguments, Points is trimmed, and Errors stays 0 when its read throws.
     */
    public List<ResultModel> getSingleResult(int compID, int movementId, int pos) {
        open();
        List<ResultModel> results = new LinkedList<ResultModel>();
        Cursor cursor = database.query("results",
                new String[] { "id", "CompID",
                 "DRMovementID",  "Pos",    "Score",
                       "Note",   "Points",        "Width",  "Height","Errors"  },
                " CompID = "+compID+" and DRMovementID = "+movementId+" and Pos = "+pos
                , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Id =cursor.getInt(0);
            int CompID =cursor.getInt(1);
            double Score =cursor.getDouble(4);
            String Note =cursor.getString(5);
            String Points =cursor.getString(6);
            String Width =cursor.getString(7);
            String Height =cursor.getString(8);
            int Errors = 0;
            try {
                Errors = cursor.getInt(9);
            }catch (Exception e){

            }




            ResultModel model = new ResultModel();

            model.CompID = CompID;
            model.DRMovementID = movementId;
            model.Pos = pos;
            model.Score = Score;
            model.Note = Note;
            model.Points = Points.trim();
            model.Width = Width;
            model.Height = Height;
            model.Errors = Errors;
            results.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  results;
    }
    /**
     * Returns the line rows matching competitor, movement, position and line number, with Points
     * trimmed; insertResultsByLine deletes any row with this key before inserting.
     */
    public List<LineModel> getSingleResultByLine(int compID, int movementId, int pos, int line) {
        open();
        List<LineModel> results = new LinkedList<LineModel>();
        Cursor cursor = database.query("lines",
                new String[] { "id", "CompID",
                        "DRMovementID",  "Pos",    "Line",
                        "Note",   "Points"   },
                " CompID = "+compID+" and DRMovementID = "+movementId+" and Pos = "+pos+" and Line = "+line
                , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Id =cursor.getInt(0);
            int CompID =cursor.getInt(1);

            int Line =cursor.getInt(4);
            String Note =cursor.getString(5);
            String Points =cursor.getString(6);




            LineModel model = new LineModel();

            model.CompID = CompID;
            model.DRMovementID = movementId;
            model.Pos = pos;
            model.Line = Line;
            model.Note = Note;
            model.Points = Points.trim();

            results.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  results;
    }

    /**
     * Returns the lines for one movement and position but skips any whose Note is empty, so blank
     * lines are left out here even though countLinesByDrMovementID counts them.
     */
    public List<LineModel> getByLines(int compID,int movementId, int pos) {
        open();
        List<LineModel> results = new LinkedList<LineModel>();
        Cursor cursor = database.query("lines",
                new String[] { "id", "CompID",
                        "DRMovementID",  "Pos",    "Line",
                        "Note",   "Points"   },
                " CompID = "+compID+" and DRMovementID = "+movementId+" and Pos = "+pos
                , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Id =cursor.getInt(0);
            int CompID =cursor.getInt(1);

            int Line =cursor.getInt(4);
            String Note =cursor.getString(5);
            String Points =cursor.getString(6);




            LineModel model = new LineModel();

            model.CompID = CompID;
            model.DRMovementID = movementId;
            model.Pos = pos;
            model.Line = Line;
            model.Note = Note;
            model.Points = Points.trim();

            if(Note.length() > 0) {

                results.add(model);
            }
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  results;
    }

    /**
     * Counts line rows for the competitor, movement and position by stepping the cursor once per
     * row; rows with an empty Note are counted too.
     */
    public int countLinesByDrMovementID(int compID, int drMovementID, int pos){
        int value = 0;
        open();
        Cursor cursor = database.query("lines",
                new String[] { "id", "CompID",
                        "DRMovementID",  "Pos",    "Line",
                        "Note",   "Points"   },
                " CompID = "+compID+" and DRMovementID = "+drMovementID+" and Pos = "+pos
                , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
         value++;

            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
return value;
    }

    /**
     * Deletes the competitor's results in every class and position, then its lines; the first
     * handle is closed before deleteAllResultsByLines opens its own. Penalty rows are not removed.
     */
    public   void deleteAllResults(int compID){
        open();

        database.delete("results", "CompID=?", new String[]{String.valueOf(compID)});
        close();
        deleteAllResultsByLines(compID);
    }

    public   void deleteAllResultsByLines(int compID){
        open();

        database.delete("lines", "CompID=?", new String[]{String.valueOf(compID)});
        close();
    }

    /**
     * Clears results and then lines; only rows whose id is greater than zero match the where
     * clause.
     */
    public void deleteAllResultsFromAllEvents(){

        open();
        database.delete("results",
                "id > 0", null);

        close();
        deleteAllResultsFromAllEventsByLine();
    }


    public void deleteAllResultsFromAllEventsByLine(){

        open();
        database.delete("lines",
                "id > 0", null);

        close();
    }

    /**
     * Removes all results for the class; lines and penalty rows are not touched.
     */
    public  void  deleteAllResultsByClass(int classId){
        open();

        database.delete("results", "ClassID=?", new String[]{String.valueOf(classId)});
        close();
    }
    /**
     * Deletes the class's results for movements that do not belong to the test linked to the class
     * in classemeta, leaving results on current movements, then prunes penalties the same way. If
     * the class has no classemeta row, the subquery is empty and every result for the class is
     * deleted.
     */
    public  void  deleteAllResultsByClassSecond(int classId){

        open();

        String sql = " delete from results where ClassID = "+ classId+
                " and DRMovementID not in " +
                "(select DRMovementID from movements m " +
                " inner join classemeta c on m.DRTestID = c.DRTestID " +
                "where c.ClassID = "+ classId+")";
        // execSQL runs the DELETE directly, and no cursor is returned.
        database.execSQL(sql);
        close();

        deleteAllResultsByClassSecondPenalty(classId);

    }

    /**
     * Same pruning for MovementsResultPenalty, keeping only penalties on movements of the class's
     * current test.
     */
    public  void  deleteAllResultsByClassSecondPenalty(int classId){
        open();

        String sql = " delete from MovementsResultPenalty where ClassID = "+ classId+
                " and DRMovementID not in " +
                "(select DRMovementID from movements m " +
                " inner join classemeta c on m.DRTestID = c.DRTestID " +
                "where c.ClassID = "+ classId+")";
        // As above, the DELETE is run directly with execSQL.
        database.execSQL(sql);
        close();
    }

    /**
     * Inserts a result only if none exists for this competitor, movement and position; ClassID is
     * not part of the check. An existing row is left as it is, including its Score, so later
     * changes go through the update methods. Points, Width and Height start as empty strings and
     * no id is supplied.
     */
    public void insertResults(int classId, int compId,
                              int movementId, int pos, double score, String comment){


        int checkExisted =  checkExistedCompetitorWithPos(compId,movementId, pos  );
        if(checkExisted > 0){


        }else {
            open();
            ContentValues values = new ContentValues();
            Date now = new Date();

            values.put("ClassID",classId  );
            values.put("CompID",    compId);
            values.put( "DRMovementID", movementId );
            values.put("Pos",  pos  );
            values.put("Score",    score  );
            values.put("Note",    comment  );
            values.put("Points",    ""  );
            values.put("Width",    ""  );
            values.put("Height",    ""  );
            long rowid = database.insert("results", null, values);

            close();
        }



    }

    /**
     * Writes many scores in one transaction. An existing row for CompID, DRMovementID and Pos gets
     * Width, Height, Points, Note and Errors updated but keeps its Score; a missing one is
     * inserted with every field and the given class. The existence check is inline because
     * checkExistedCompetitorWithPos would call close() while the transaction is open.
     */
    public void bukInsertResults(List<ResultScoreModel> scores, int classId){
        open();
        database.beginTransaction();
        for(int i =0;i<scores.size();i++) {

            ResultScoreModel model = scores.get(i);

            // CompID, DRMovementID and Pos arrive as text and are parsed here; a non-numeric value
            // throws NumberFormatException.
            int compId = Integer.valueOf(model.CompID);
            int movementId = Integer.valueOf(model.DRMovementID);
            int pos = Integer.valueOf(model.Pos);

            Cursor cursor = database.query("results",
                    new String[]{"id"},
                    " CompID = " + compId + " and DRMovementID = " + movementId + " and Pos = " + pos, null, null, null, "id desc");
            int checkExisted = 0;
            cursor.moveToFirst();
            // The flag is set after moveToNext, but any returned row still sets it to 1.
            while (!cursor.isAfterLast()) {

                cursor.moveToNext();
                checkExisted = 1;
            }
            cursor.close();
            if (checkExisted > 0) {
                ContentValues cv = new ContentValues();
                String Width = model.Width;
                String Height = model.Height;
                String Points = model.Points;
                String Note = model.Note;
                int Errors =  model.Errors ;

                cv.put("Width", Width);
                cv.put("Height", Height);
                cv.put("Points", Points);
                cv.put("Note", Note);
                cv.put("Errors", Errors);
                database.update("results", cv, " CompID = " + compId + " and DRMovementID = " + movementId + " and Pos = " + pos, null);
            } else {

                ContentValues values = new ContentValues();
                // Score is parsed with Double.valueOf, so "7.5" becomes 7.5; it is written only on
                // this insert path.
                double score = Double.valueOf(model.Score);
                String comment = model.Note;
                String Width = model.Width;
                String Height = model.Height;
                int Errors =  model.Errors ;
                String Points = model.Points;

                Date now = new Date();

                values.put("ClassID", classId);
                values.put("CompID", compId);
                values.put("DRMovementID", movementId);
                values.put("Pos", pos);
                values.put("Score", score );
                values.put("Note", comment);
                values.put("Points", Points);
                values.put("Width", Width );
                values.put("Height", Height );
                values.put("Errors", Errors );
                long rowid = database.insert("results", null, values);
            }
        }



        // Marking success before endTransaction commits every update and insert of the batch
        // together.
        database.setTransactionSuccessful();

        database.endTransaction();
        close();
    }

    /**
     * Like insertResults but for MovementsResultPenalty, with the time-based id: nothing is
     * written when a penalty already exists for the competitor, movement and position.
     */
    public void insertPenalty(int classId, int compId,
                              int movementId, int pos, double score, String comment){


        int checkExisted =  checkExistedPenalty(compId,movementId, pos  );
        if(checkExisted > 0){


        }else {
            open();
            ContentValues values = new ContentValues();
            Date now = new Date();

            values.put("ClassID",classId  );
            values.put("CompID",    compId);
            values.put( "DRMovementID", movementId );
            values.put("id", now.getTime());
            values.put("Pos",  pos  );
            values.put("Score",    score  );
            values.put("Note",    comment  );
            values.put("Points",    ""  );
            values.put("Width",    ""  );
            values.put("Height",    ""  );
            long rowid = database.insert("MovementsResultPenalty", null, values);

            close();
        }



    }

    /**
     * Replaces the line note for this competitor, movement, position and line: an existing row is
     * deleted, then a fresh row is inserted. The check and the delete open and close the database
     * themselves, so they run before this method's open().
     */
    public void insertResultsByLine(int compId,
                              int movementId, int pos, int line, String comment, String points){


        int checkExisted =  checkExistedCompetitorWithPosByLine(compId,movementId, pos  , line );
        if(checkExisted > 0){

            deleteExistedCompetitorWithPosByLine(compId,movementId, pos  , line );

        }
            open();
            ContentValues values = new ContentValues();
            Date now = new Date();

            values.put("CompID",    compId);
            values.put( "DRMovementID", movementId );
            values.put("id", now.getTime());
            values.put("Pos",  pos  );
            values.put("Line",    line  );
            values.put("Note",    comment  );
            values.put("Points",    points  );

            long rowid = database.insert("lines", null, values);

            close();
    }
    /**
     * Sets Score on every results row with this competitor, movement and position, whatever its
     * ClassID; no row is created when none matches. The results and lines update methods below
     * follow the same pattern for their own columns.
     */
    public void updateDataScore(int compId, int movementId, int pos, double score){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Score", score);


        database.update("results", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }

    /**
     * Points is written as given; getSingleResult trims it when reading.
     */
    public void updateDataPoints(int compId, int movementId, int pos, String points){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Points", points);


        database.update("results", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }

    /**
     * Width and Height are stored as text and always updated together here.
     */
    public void updateDataWidthHeight(int compId, int movementId, int pos, String width, String height){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Width", width);
        cv.put("Height", height);

        database.update("results", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }

    /**
     * Errors values are later summed by getAllErrorCouse, which skips values of 0 or below.
     */
    public void updateError(int compId, int movementId, int pos, int err){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Errors", err);


        database.update("results", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }

    /**
     * The key also includes Line, so only that one line changes; if insertResultsByLine has not
     * created it, nothing is updated.
     */
    public void updateDataPointsByLine(int compId, int movementId, int pos, String points, int line){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Points", points);


        database.update("lines", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos+" and Line = "+line, null);
        close();
    }


    /**
     * Changes the note on the results row, not on lines; updateDataNoteByLine handles those.
     */
    public void updateDataNote(int compId, int movementId, int pos, String note){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Note", note);


        database.update("results", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }

    /**
     * A line whose Note is set to empty here stops appearing in getByLines.
     */
    public void updateDataNoteByLine(int compId, int movementId, int pos, String note, int line){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Note", note);


        database.update("lines", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos +" and Line = "+line, null);
        close();
    }
    /**
     * Returns 1 if any uploaded row matches class, competitor and position, else 0; the descending
     * order does not affect the answer. The other checkExisted methods below work the same way on
     * their own tables and keys.
     */
    public int checkExistedUploadedWithPos(int classId, int compId, int pos){
        open();
        Cursor cursor = database.query("uploaded",
                new String[] { "id" },
                " CompID = "+compId
                        +" and Pos = "+pos
                        + " and ClassID = "+classId
                ,
                null, null, null, "id desc");

        int checkExisted = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            checkExisted = 1;

            cursor.moveToNext();
        }
        cursor.close();
        close();

        return checkExisted;
    }

    /**
     * Used by insertSignature; the key is competitor and position only.
     */
    public int checkExistedSignatureWithPos(int compId, int pos){
        open();
        Cursor cursor = database.query("signature",
                new String[] { "id" },
                " CompID = "+compId
                        +" and Pos = "+pos
                ,
                null, null, null, "id desc");

        int checkExisted = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            checkExisted = 1;

            cursor.moveToNext();
        }
        cursor.close();
        close();

        return checkExisted;
    }

    /**
     * Used by insertResults; its key leaves out ClassID, so a result with the same CompID,
     * movement and position in another class also counts.
     */
    public int checkExistedCompetitorWithPos(int compId, int movementId, int pos){
        open();
        Cursor cursor = database.query("results",
                new String[] { "id" },
                " CompID = "+compId
                +" and DRMovementID = "+movementId
                +" and Pos = "+pos
                ,
                null, null, null, "id desc");

        int checkExisted = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            checkExisted = 1;

            cursor.moveToNext();
        }
        cursor.close();
        close();

        return checkExisted;
    }

    /**
     * Used by insertPenalty to skip writing a second penalty for the same key.
     */
    public int checkExistedPenalty(int compId, int movementId, int pos){
        open();
        Cursor cursor = database.query("MovementsResultPenalty",
                new String[] { "id" },
                " CompID = "+compId
                        +" and DRMovementID = "+movementId
                        +" and Pos = "+pos
                ,
                null, null, null, "id desc");

        int checkExisted = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            checkExisted = 1;

            cursor.moveToNext();
        }
        cursor.close();
        close();

        return checkExisted;
    }

    /**
     * Includes Line in the key; insertResultsByLine uses it to decide whether to delete before
     * inserting.
     */
    public int checkExistedCompetitorWithPosByLine(int compId, int movementId, int pos, int line){
        open();
        Cursor cursor = database.query("lines",
                new String[] { "id" },
                " CompID = "+compId
                        +" and DRMovementID = "+movementId
                        +" and Pos = "+pos
                        +" and Line = "+line
,
                null, null, null, "id desc");

        int checkExisted = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            checkExisted = 1;

            cursor.moveToNext();
        }
        cursor.close();
        close();

        return checkExisted;
    }

    /**
     * Deletes the line rows with this competitor, movement, position and line number.
     */
    public void deleteExistedCompetitorWithPosByLine(int compId, int movementId, int pos, int line){
        open();

        database.delete("lines",
                " CompID = "+compId
                        +" and DRMovementID = "+movementId
                        +" and Pos = "+pos
                        +" and Line = "+line

                , null);
        close();
    }
    /**
     * Removes rows from visitedevent whose EventlinkNominate equals the event id, using a bound
     * argument.
     */
    public  void  deleteExistedEvent(int eventId){
        open();

        database.delete("visitedevent", "EventlinkNominate=?", new String[]{String.valueOf(eventId)});
        close();
    }

    /**
     * Penalty counterparts of the result updates: each changes matching MovementsResultPenalty
     * rows in place and creates nothing when no row matches.
     */
    public void updateDataScorePenalty(int compId, int movementId, int pos, double score){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Score", score);


        database.update("MovementsResultPenalty", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }

    public void updateDataPointsPenalty(int compId, int movementId, int pos, String points){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Points", points);


        database.update("MovementsResultPenalty", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }

    public void updateDataWidthHeightPenalty(int compId, int movementId, int pos, String width, String height){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Width", width);
        cv.put("Height", height);

        database.update("MovementsResultPenalty", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }
    /**
     * Returns penalties for the competitor, position and class, limited by the same classemeta
     * subquery as the results, so penalties on movements of another test are skipped. No Errors
     * column is read for penalties.
     */
    public List<ResultModel> getAllResultsByCompetitorPenalty(int compID, int pos, int classId) {

        open();
        List<ResultModel> penalties = new LinkedList<ResultModel>();
        Cursor cursor = database.query("MovementsResultPenalty",
                new String[] { "id", "CompID",
                        "DRMovementID", "Pos", "Score",
                        "Note",  "Points",       "Width",  "Height" },
                " CompID = "+compID+" and Pos = "+pos +
                        " and ClassID = "+classId +
                        " and DRMovementID  in (select DRMovementID from movements m \n" +
                        "inner join classemeta c on m.DRTestID = c.DRTestID\n" +
                        "where c.ClassID = "+classId+")", null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Id =cursor.getInt(0);
            int CompID =cursor.getInt(1);
            int DRMovementID =cursor.getInt(2);
            int Pos =cursor.getInt(3);
            double Score =cursor.getDouble(4);
            String Note =cursor.getString(5);
            String Points =cursor.getString(6);
            String Width =cursor.getString(7);
            String Height =cursor.getString(8);


            ResultModel model = new ResultModel();

            model.CompID = CompID;
            model.DRMovementID = DRMovementID;
            model.Pos = Pos;
            model.Score = Score;
            model.Note = Note;
            model.Points = Points;
            model.Width = Width;
            model.Height = Height;

            penalties.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  penalties;
    }
    /**
     * Each entry is the DRMovementID from column 2; the row id in column 0 is read but not added.
     */
    public List<Integer> getAllIdPenalties(int compID, int pos, int classId) {

        open();
        List<Integer> penalties = new LinkedList<Integer>();
        Cursor cursor = database.query("MovementsResultPenalty",
                new String[] { "id", "CompID",
                        "DRMovementID", "Pos", "Score",
                        "Note",  "Points",       "Width",  "Height" },
                " CompID = "+compID+" and Pos = "+pos +
                        " and ClassID = "+classId +
                        " and DRMovementID  in (select DRMovementID from movements m \n" +
                        "inner join classemeta c on m.DRTestID = c.DRTestID\n" +
                        "where c.ClassID = "+classId+")", null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Id =cursor.getInt(0);


            penalties.add(cursor.getInt(2));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  penalties;
    }

    /**
     * Deletes the penalty for one competitor, movement and position using bound arguments.
     */
    public void  deleteOnPenalty(int compId, int movementId, int pos){
        open();

        database.delete("MovementsResultPenalty", "CompID=? and DRMovementID=? and Pos= ?",
                new String[]{String.valueOf(compId),
                        String.valueOf(movementId),
                        String.valueOf(pos)
                });
        close();
    }
    /**
     * Returns penalty rows for one competitor, movement and position with Points trimmed;
     * DRMovementID and Pos are set from the arguments.
     */
    public List<ResultModel> getSinglePenalty(int compID, int movementId, int pos) {
        open();
        List<ResultModel> penalties = new LinkedList<ResultModel>();
        Cursor cursor = database.query("MovementsResultPenalty",
                new String[] { "id", "CompID",
                        "DRMovementID", "Pos", "Score",
                        "Note",  "Points",       "Width",  "Height" },
                " CompID = "+compID+" and DRMovementID = "+movementId+" and Pos = "+pos
                , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Id =cursor.getInt(0);
            int CompID =cursor.getInt(1);

            double Score =cursor.getDouble(4);
            String Note =cursor.getString(5);
            String Points =cursor.getString(6);
            String Width =cursor.getString(7);
            String Height =cursor.getString(8);




            ResultModel model = new ResultModel();

            model.CompID = CompID;
            model.DRMovementID = movementId;
            model.Pos = pos;
            model.Score = Score;
            model.Note = Note;
            model.Points = Points.trim();
            model.Width = Width;
            model.Height = Height;

            penalties.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  penalties;
    }

    /**
     * Sums penalty scores under the same filter as getAllResultsByCompetitorPenalty, truncating
     * each to int before adding: scores 1.5 and 2.7 give 1 + 2 = 3, not 4. With no rows the total
     * is 0.
     */
    public int getTotalExtraPenalty(int compId, int pos, int classId){
        open();
        Cursor cursor = database.query("MovementsResultPenalty",
                new String[] { "id", "CompID",
                        "DRMovementID", "Pos", "Score",
                        "Note",  "Points",       "Width",  "Height" },
                " CompID = "+compId+" and Pos = "+pos +
                        " and ClassID = "+classId +
                        " and DRMovementID  in (select DRMovementID from movements m \n" +
                        "inner join classemeta c on m.DRTestID = c.DRTestID\n" +
                        "where c.ClassID = "+classId+")", null, null, null, null);

        cursor.moveToFirst();
        int total = 0;
        while (!cursor.isAfterLast()) {


            double Score =cursor.getDouble(4);
            total += (int) Score;

            cursor.moveToNext();
        }
// make sure to close the cursor
        cursor.close();
        close();

      return total;

    }
    public void updateDataNotePenalty(int compId, int movementId, int pos, String Note){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Note", Note);


        database.update("MovementsResultPenalty", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }

    /**
     * Returns 0 when the class has no metadata row; each row read resets the value to 3 and then
     * tries the column, so the last row decides.
     */
    public int getClassMetaCourseErrors(int classId){
        int CourseErrors = 0;

        open();

        Cursor cursor = database.query("classemeta",
                new String[] { "CourseErrors"},
                " ClassID = "+classId, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            // 3 is the default when the column cannot be read
            CourseErrors = 3;
            try {
                CourseErrors =cursor.getInt(0);
            }catch (Exception e){

            }

            cursor.moveToNext();
        }
        cursor.close();
        close();

        return CourseErrors;
    }

    /**
     * Returns the stored artistic time penalty for the competitor in the class, or 0 when there is
     * no row or the text cannot be parsed; with several rows the last parseable value wins. The
     * stored text "2.5" returns 2.5.
     */
    public double getPenaltyTimeArtistic(int compId, int classId){
        double value = 0;
        open();
        Cursor cursor = database.query("riders",
                new String[] { "PenaltyTimeArtistic" },
                " CompID = "+compId
                        +" and ClassID = "+classId
                ,
                null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String str =cursor.getString(0);


            try {
                value = Double.valueOf(str);
            }catch (Exception e){

            }

            cursor.moveToNext();
        }
        cursor.close();
        close();

        return value;
    }
    /**
     * Rewrites Width, Height, Note and Points of matching penalty rows together, leaving Score
     * unchanged.
     */
    public void updatePenalty(int compId, int movementId, int pos,String Width,String Height,
                               String Note,String Points ){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Width", Width);
        cv.put("Height", Height);
        cv.put("Note", Note);
        cv.put("Points", Points);

        database.update("MovementsResultPenalty", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }

    /**
     * Rewrites Width, Height, Points and Errors of matching results rows together, leaving Score
     * and Note unchanged.
     */
    public void updateDateResult(int compId, int movementId, int pos,String Width,String Height,
                                  String Points,int Errors ){
        open();
        ContentValues cv = new ContentValues();
        cv.put("Width", Width);
        cv.put("Height", Height);

        cv.put("Points", Points);
        cv.put("Errors", Errors);


        database.update("results", cv, " CompID = "+compId + " and DRMovementID = "+movementId +
                " and Pos = "+pos, null);
        close();
    }

    /**
     * Adds up the positive Errors values across the competitor's results at this position that
     * pass the classemeta test filter, and returns the total as text, or "" when it is 0. For rows
     * with Errors 2, 0 and 1 the result is "3".
     */
    public String  getAllErrorCouse(int compID, int pos, int classId) {

        open();
        Cursor cursor = database.query("results",
                new String[] { "id", "CompID",
                        "DRMovementID", "Pos", "Score",
                        "Note",  "Points",       "Width",  "Height","Errors" ,"(Select IsArtisticTest from movements WHERE DRMovementID=results.DRMovementID) as IsArtisticTest "},
                " CompID = "+compID+" and Pos = "+pos +
                        " and ClassID = "+classId +
                        " and DRMovementID  in (select DRMovementID from movements m \n" +
                        "inner join classemeta c on m.DRTestID = c.DRTestID\n" +
                        "where c.ClassID = "+classId+")", null, null, null, null);


        int errorInt = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
  int errors = 0;


            try {
                errors =cursor.getInt(9);

            }catch (Exception e){

            }
        // A negative value is skipped rather than subtracted from the total.
        if(errors > 0) {


            errorInt += errors;

        }



            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();

        if(errorInt == 0){
            return "";
        }else {
            return  String.valueOf(errorInt);
        }
    }

    /**
     * Counts the penalties through getAllIdPenalties and turns the count into text, returning ""
     * for zero: three penalties give "3".
     */
    public String  getAllIdPenaltiesStr(int compId, int pos, int classId) {

        int size = getAllIdPenalties(  compId,  pos,  classId).size();

        if(size == 0){
            return "";
        }else {
            return String.valueOf(size);
        }

    }

    /**
     * Loads one class into an EventModel with the same field mapping as getAllClassesByEventID;
     * EventlinkNominate is set from the argument and the last matching row wins. With no row the
     * model keeps its initial values.
     */
    public EventModel getOneClass(int classId){

        open();
        EventModel events = new EventModel();
        Cursor cursor = database.query("classes",
                new String[] { "id" , "EventID", "ClassID",
                        "ClassNumber", "ClassTitle", "Paid",   "IsActive" },
                " ClassID = "+classId  , null, null, null, null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id =cursor.getInt(0);
            int EventID =cursor.getInt(1);

            String ClassNumber =cursor.getString(3);
            String ClassTitle =cursor.getString(4);
            int Paid =cursor.getInt(5);
            int IsActive =cursor.getInt(6);

            events.EventlinkNominate = classId;
            events.EventName = ClassNumber;
            events.Venuename = ClassTitle;
            events.Paid = Paid;
            events.IsActive = IsActive;
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return events;

    }

/**
 * Sets IsActive on every classes row with this ClassID; the count of updated rows is stored in
 * retVal but not returned.
 */
public void updateOneClass(int classId, int isActive){
        open();
    ContentValues values = new ContentValues();
    Date now = new Date();


    values.put("IsActive", isActive);

    long retVal = database.update("classes", values, " ClassID = " + classId, null );
        close();

}


    /**
     * Removes the class-level signature rows for one judge position.
     */
    public  void deleteJudgeClass(int classId, int pos){


        open();

        database.delete("signatureclass",   " ClassID = "+classId+" and Pos = "+pos , null);
        close();
    }

    /**
     * Stores the class-level signature for one position by deleting any existing row and inserting
     * a new one, so this method leaves one row per ClassID and Pos. The delete opens and closes
     * the database itself, so it runs before open().
     */
    public void updateJudgeClass(int classId  , int pos,String Signature,String Points ){
        deleteJudgeClass( classId,   pos);
        open();
        ContentValues values = new ContentValues();
        Date now = new Date();
        values.put("id", now.getTime());
        values.put("Pos",pos );
        values.put("ClassID",classId  );
        values.put("Signature",Signature  );
        values.put("Points",Points  );

        long rowid = database.insert("signatureclass", null, values);
        close();

    }

    /**
     * Returns the class-level signatures for the position; SignatureModel.CompID is filled with
     * the classId argument.
     */
    public List<SignatureModel> getOneSignatureByClass(int classId, int pos){
        open();
        List<SignatureModel>  signatures = new LinkedList<SignatureModel>();
        Cursor cursor = database.query("signatureclass",
                new String[] { "id", "ClassID",
                        "Pos", "Signature", "Points"},
                " ClassID = "+classId+" and Pos = "+pos , null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Id =cursor.getInt(0);

            int Pos =cursor.getInt(2);
            String Signature =cursor.getString(3);
            String Points =cursor.getString(4);

            SignatureModel model = new SignatureModel();

            model.CompID = classId;
            model.Pos = Pos;
            model.Signature = Signature;
            model.Points = Points;
            signatures.add(model);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return  signatures;
    }
}
