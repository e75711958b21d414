/*
 * Keeps the scoring app's local SQLite data: events, classes, class metadata, judges, riders,
 * movements, per-movement results and line notes, penalties, signatures, upload markers, and jump
 * definitions and scores. Each public method calls open() to get the writable database from
 * MySQLiteHelper, runs its query or change, closes any cursor it made and then calls close(), so
 * no connection is held between calls. Composite reads such as getOfflineRider and getClassMeta
 * finish and close their own query before calling other methods here, which reopen the database
 * themselves. Insert helpers such as insertResults and insertUploaded first run a check method
 * that opens and closes on its own, and only then open again to write.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.database;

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

import lorlerex.scoreboard.competeeasy.com.scoring.model.CCDFJumpDefinitionModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.CCDFJumpDefinitionModels;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ClassMetaData;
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

/**
 * Table and column names are literal strings in every method. Each query reads cursor columns by
 * position, in the order of its own projection array or SELECT list, so adding or reordering a
 * name in a projection means shifting every index read after it.
 */
public class ResultsDataSource {
    // Database fields
    private SQLiteDatabase database;
    /**
     * database holds the connection from the latest open(). It is reassigned on each call and is
     * only used between that open() and the matching close(), which closes it through the helper.
     */
    private MySQLiteHelper dbHelper;


    /**
     * Only builds the helper; no database file is opened or created until a method calls open().
     */
    public ResultsDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    /**
     * Passes the caller's context straight to the helper; the returned text comes entirely from
     * MySQLiteHelper.
     */
    public String getPathLink(Context context) {
        return dbHelper.getPathLink(context);
    }

    /**
     * getWritableDatabase on an SQLiteOpenHelper creates or upgrades the database on first use and
     * returns the same cached connection while it stays open, so calling open() again is cheap
     * once the file exists.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper closes the shared connection. Any method that calls close() therefore
     * ends the connection for a caller still holding it, which is why nested calls in this class
     * happen only after the outer method has closed its cursor and connection.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Lists the riders entered in the class that have no results row at all for the given judge
     * position, ordered by CompID. Example: riders 10, 11 and 12 in class 5, with Pos 1 results
     * stored only for 11, give 10 and 12. Only Horse, Rider and BodyNo are filled in each
     * HistoryModel.
     */
    public List<HistoryModel> getAllCompetitorsToBeScored(int ClassID, int Pos) {
        open();
        List<HistoryModel> list = new LinkedList<>();
        // DISTINCT collapses riders rows that repeat the same horse, rider and body number into
        // one entry. The subquery matches results on class and position but not on score, so even
        // a single stored row of any value takes the rider off this list.
        String sql = "SELECT distinct  riders.Horse" +
                ",riders.Rider" +
                ", riders.BodyNo" +
                " from riders" +
                " where (riders.ClassID = " + ClassID + ")" +
                "and riders.CompID " +
                " not in" +
                "(select results.CompID from results where results.ClassID" +
                " = " + ClassID +
                " and results.Pos = " + Pos
                + ") order by riders.CompID asc";
        Cursor cursor = database.rawQuery(sql, null);

        // moveToFirst on an empty cursor leaves it after the last row, so the loop body never runs
        // and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String Horse = cursor.getString(0);
            String Rider = cursor.getString(1);
            String BodyNo = cursor.getString(2);

            HistoryModel group = new HistoryModel();
            group.Horse = Horse;
            group.Rider = Rider;
            group.BodyNo = BodyNo;
            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        // The cursor is closed before close() so that closing the connection does not leave an
        // open cursor over it.
        close();

        return list;

    }

    /**
     * Returns one entry per results row for this competitor, class and position whose Score is
     * below zero, with only CompID filled. The list size is the number of such rows, so zero means
     * none.
     */
    public List<HistoryModel> getAllCompetitorsToBeScoredByCompId(int ClassID, int Pos, int CompID) {
        open();
        List<HistoryModel> list = new LinkedList<>();

        // ClassID, Pos and CompID are ints and are joined into the SQL text directly; the
        // negative-score test is applied before the key columns.
        String sql = "select results.CompID" +
                " from results where" +
                " (results.Score < 0) and results.CompID" +
                " = " + CompID + " and results.ClassID" +
                " = " + ClassID + " and results.Pos " +
                "= " + Pos;

        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int ComID = cursor.getInt(0);

            HistoryModel group = new HistoryModel();
            group.CompID = ComID;
            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();

        return list;
    }

    /**
     * Same shape as the negative-score lookup but matches Score above zero. A stored score of
     * exactly 0 matches neither query, so a row inserted with 0.0 is counted by neither method.
     */
    public List<HistoryModel> getAllCompetitorsToBeScoredByCompIdCount(int ClassID, int Pos, int CompID) {
        open();
        List<HistoryModel> list = new LinkedList<>();

        String sql = "select CompID" +
                " from results where (results.Score > 0) " +
                " and results.CompID" +
                " = " + CompID + " and results.ClassID" +
                " = " + ClassID + " and results.Pos " +
                "= " + Pos;

        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int ComID = cursor.getInt(0);

            HistoryModel group = new HistoryModel();
            group.CompID = ComID;
            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();

        return list;
    }

    /**
     * Joins results to riders on CompID to list the competitors that have results for the class
     * and position, with their horse, rider and body number. A competitor with eight movement
     * results gives eight joined rows, which DISTINCT folds into one as long as the rider columns
     * agree.
     */
    public List<HistoryModel> getAllHistory(int ClassID, int Pos) {
        open();
        List<HistoryModel> list = new LinkedList<>();
        // The SELECT list order fixes the cursor indexes used below: CompID 0, ClassID 1, Pos 2,
        // Horse 3, Rider 4, BodyNo 5.
        String sql = "SELECT distinct  results.CompID" +
                ", results.ClassID"
                + ", results.Pos"
                + ", riders.Horse" +
                ",riders.Rider" +
                ", riders.BodyNo" +
                " from riders " +
                "inner join results on results .CompID " +
                "= riders.CompID" +
                " where results.ClassID = " + ClassID +
                " and results.Pos = " + Pos;
        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int CompID = cursor.getInt(0);
            int ClassID2 = cursor.getInt(1);
            int Pos2 = cursor.getInt(2);
            String Horse = cursor.getString(3);
            String Rider = cursor.getString(4);
            String BodyNo = cursor.getString(5);
            HistoryModel group = new HistoryModel();
            group.CompID = CompID;
            group.Pos = Pos2;
            group.ClassID = ClassID2;
            group.Horse = Horse;
            group.Rider = Rider;
            group.BodyNo = BodyNo;
            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();

        return list;
    }

    /**
     * Builds a RidersModel holding at most one rider, found by class and body number, with the
     * movement list for the given position, the saved signature, and all scores and penalties. The
     * riders query is closed before getSignatureByCompetitor and the result lookups run, because
     * each of those opens and closes the database itself.
     */
    public RidersModel getOfflineRider(String BodyNo, final int ClassID, int AgegroupID, String Num, int Pos) {
        RidersModel group = new RidersModel();
        open();
        // BodyNo is text and goes in as a bound argument, while ClassID is an int joined into the
        // where clause. The projection's 17 columns give the indexes 0 to 16 read in the loop.
        Cursor cursor = database.query(
                "riders",
                new String[]{"id", "ClassID", "CompID", "BodyNo", "DRError", "DRStatus", "Status", "Scratched",
                        "DRExtraPenalty", "Horse", "Rider", "DRMovements1", "DRMovements2", "DRMovements3", "DRMovements4", "DRMovements5", "PenaltyTimeArtistic"},
                " ClassID = " + ClassID + " and BodyNo = ?",
                new String[]{String.valueOf(BodyNo)},
                null,
                null,
                null
        );
        // One RiderModel is reused for every row, so when several riders share the body number in
        // the class the last row read wins. count turns 1 once any row is read and gates the
        // follow-up lookups.
        RiderModel rider = new RiderModel();
        int count = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            rider.CompID = cursor.getInt(2);
            rider.BodyNo = cursor.getString(3);
            rider.DRError = cursor.getString(4);
            rider.DRStatus = cursor.getString(5);
            rider.Status = cursor.getString(6);
            // Scratched is stored through ContentValues as 1 or 0, so its text form is compared
            // with "1".
            rider.Scratched = cursor.getString(7).equals("1");
            rider.DRExtraPenalty = cursor.getString(8);
            rider.Horse = cursor.getString(9);
            rider.Rider = cursor.getString(10);
            rider.DRMovements = "";
            // Pos picks one of the five DRMovements columns: Pos 3 reads column 13, DRMovements3.
            // Any other Pos, such as 0 or 6, leaves the empty string set just above.
            if (Pos == 1)
                rider.DRMovements = cursor.getString(11);
            else if (Pos == 2)
                rider.DRMovements = cursor.getString(12);
            else if (Pos == 3)
                rider.DRMovements = cursor.getString(13);
            else if (Pos == 4)
                rider.DRMovements = cursor.getString(14);
            else if (Pos == 5)
                rider.DRMovements = cursor.getString(15);
            // PenaltyTimeArtistic is read as text here; getPenaltyTimeArtistic is the method that
            // parses it into a double.
            rider.PenaltyTimeArtistic = cursor.getString(16);
            cursor.moveToNext();
            count = 1;
        }
        cursor.close();
        close();

        // No rider is added and no further queries run when nothing matched, so callers get an
        // empty data list instead of a blank rider.
        if (count != 0) {
            group.data.add(rider);
            List<SignatureModel> signatures = getSignatureByCompetitor(rider.CompID, Pos);
            // A signature row made by insertSignature starts with an empty Signature, so only a
            // non-empty first row is copied; otherwise the rider's Signature and SignaturePoints
            // stay as RiderModel sets them.
            if (signatures.size() > 0 && signatures.get(0).Signature.length() > 0) {
                rider.Signature = signatures.get(0).Signature;
                rider.SignaturePoints = signatures.get(0).Points;
            }

            // Scores come only for movements of a test linked to the class (see
            // getAllResultsByCompetitor). Each numeric field is turned into text for
            // ResultScoreModel, so a Score of 7.5 becomes "7.5" and a DRMovementID of 42 becomes
            // "42".
            List<ResultModel> resultScores = getAllResultsByCompetitor(rider.CompID, Pos, ClassID);
            for (int i = 0; i < resultScores.size(); i++) {
                ResultModel ResultScores = resultScores.get(i);
                ResultScoreModel rs = new ResultScoreModel();
                rs.CompID = String.valueOf(ResultScores.CompID);
                rs.DRMovementID = String.valueOf(ResultScores.DRMovementID);
                rs.Pos = String.valueOf(ResultScores.Pos);
                rs.Score = String.valueOf(ResultScores.Score);
                rs.Note = ResultScores.Note;
                rs.Points = ResultScores.Points;
                rs.Width = ResultScores.Width;
                rs.Height = ResultScores.Height;

                rider.Scores.add(rs);
            }

            // get penalties

            List<ResultModel> resultScoresPn = getAllResultsByCompetitorPenalty(rider.CompID, Pos, ClassID);
            // Penalties come from MovementsResultPenalty through the same test filter and are
            // converted field by field in the same way, but are added to rider.Penalties instead
            // of rider.Scores.
            for (int i = 0; i < resultScoresPn.size(); i++) {
                ResultModel ResultScores = resultScoresPn.get(i);
                ResultScoreModel rs = new ResultScoreModel();
                rs.CompID = String.valueOf(ResultScores.CompID);
                rs.DRMovementID = String.valueOf(ResultScores.DRMovementID);
                rs.Pos = String.valueOf(ResultScores.Pos);
                rs.Score = String.valueOf(ResultScores.Score);
                rs.Note = ResultScores.Note;
                rs.Points = ResultScores.Points;
                rs.Width = ResultScores.Width;
                rs.Height = ResultScores.Height;
                rider.Penalties.add(rs);
            }

        }

        return group;
    }


    /**
     * Same as getOfflineRider with CompID added to the filter, so a single rider is picked even
     * when one body number appears more than once in the class. The follow-up reads run after
     * close() for the same reason and in the same order.
     */
    public RidersModel getOfflineRiderByCompertitorID(String BodyNo, final int ClassID, int AgegroupID, String Num, int Pos, int CompID) {
        RidersModel group = new RidersModel();
        open();
        Cursor cursor = database.query(
                "riders",
                new String[]{"id", "ClassID", "CompID", "BodyNo", "DRError", "DRStatus", "Status", "Scratched",
                        "DRExtraPenalty", "Horse", "Rider", "DRMovements1", "DRMovements2", "DRMovements3", "DRMovements4", "DRMovements5", "PenaltyTimeArtistic"},
                " ClassID = " + ClassID + " and BodyNo = ? and CompID = " + CompID,
                new String[]{String.valueOf(BodyNo)},
                null,
                null,
                null
        );
        // The single-rider pattern again: the model is reused across rows and count records
        // whether any row matched.
        RiderModel rider = new RiderModel();
        int count = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            rider.CompID = cursor.getInt(2);
            rider.BodyNo = cursor.getString(3);
            rider.DRError = cursor.getString(4);
            rider.DRStatus = cursor.getString(5);
            rider.Status = cursor.getString(6);
            rider.Scratched = cursor.getString(7).equals("1");
            rider.DRExtraPenalty = cursor.getString(8);
            rider.Horse = cursor.getString(9);
            rider.Rider = cursor.getString(10);
            rider.DRMovements = "";
            if (Pos == 1)
                rider.DRMovements = cursor.getString(11);
            else if (Pos == 2)
                rider.DRMovements = cursor.getString(12);
            else if (Pos == 3)
                rider.DRMovements = cursor.getString(13);
            else if (Pos == 4)
                rider.DRMovements = cursor.getString(14);
            else if (Pos == 5)
                rider.DRMovements = cursor.getString(15);
            rider.PenaltyTimeArtistic = cursor.getString(16);
            cursor.moveToNext();
            count = 1;
        }
        cursor.close();
        close();

        if (count != 0) {
            group.data.add(rider);
            List<SignatureModel> signatures = getSignatureByCompetitor(rider.CompID, Pos);
            if (signatures.size() > 0 && signatures.get(0).Signature.length() > 0) {
                rider.Signature = signatures.get(0).Signature;
                rider.SignaturePoints = signatures.get(0).Points;
            }

            List<ResultModel> resultScores = getAllResultsByCompetitor(rider.CompID, Pos, ClassID);
            for (int i = 0; i < resultScores.size(); i++) {
                ResultModel ResultScores = resultScores.get(i);
                ResultScoreModel rs = new ResultScoreModel();
                rs.CompID = String.valueOf(ResultScores.CompID);
                rs.DRMovementID = String.valueOf(ResultScores.DRMovementID);
                rs.Pos = String.valueOf(ResultScores.Pos);
                rs.Score = String.valueOf(ResultScores.Score);
                rs.Note = ResultScores.Note;
                rs.Points = ResultScores.Points;
                rs.Width = ResultScores.Width;
                rs.Height = ResultScores.Height;

                rider.Scores.add(rs);
            }

            // get penalties

            List<ResultModel> resultScoresPn = getAllResultsByCompetitorPenalty(rider.CompID, Pos, ClassID);
            for (int i = 0; i < resultScoresPn.size(); i++) {
                ResultModel ResultScores = resultScoresPn.get(i);
                ResultScoreModel rs = new ResultScoreModel();
                rs.CompID = String.valueOf(ResultScores.CompID);
                rs.DRMovementID = String.valueOf(ResultScores.DRMovementID);
                rs.Pos = String.valueOf(ResultScores.Pos);
                rs.Score = String.valueOf(ResultScores.Score);
                rs.Note = ResultScores.Note;
                rs.Points = ResultScores.Points;
                rs.Width = ResultScores.Width;
                rs.Height = ResultScores.Height;
                rider.Penalties.add(rs);
            }

        }

        return group;
    }

    /**
     * Looks up one rider by class and CompID with no position data: DRMovements is left empty and
     * no signature, scores or penalties are loaded. PenaltyTimeArtistic from column 16 is still
     * read, and the returned model is empty when nothing matches.
     */
    public RidersModel getOfflineRiderByCompertitorIDByOne(final int ClassID, int CompetitorID) {
        RidersModel group = new RidersModel();
        open();
        Cursor cursor = database.query(
                "riders",
                new String[]{"id", "ClassID", "CompID", "BodyNo", "DRError", "DRStatus", "Status", "Scratched",
                        "DRExtraPenalty", "Horse", "Rider", "DRMovements1", "DRMovements2", "DRMovements3", "DRMovements4", "DRMovements5", "PenaltyTimeArtistic"},
                " ClassID = " + ClassID + " and CompID = " + CompetitorID,
                null,
                null,
                null,
                null
        );
        RiderModel rider = new RiderModel();
        int count = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            rider.CompID = cursor.getInt(2);
            rider.BodyNo = cursor.getString(3);
            rider.DRError = cursor.getString(4);
            rider.DRStatus = cursor.getString(5);
            rider.Status = cursor.getString(6);
            rider.Scratched = cursor.getString(7).equals("1");
            rider.DRExtraPenalty = cursor.getString(8);
            rider.Horse = cursor.getString(9);
            rider.Rider = cursor.getString(10);
            rider.DRMovements = "";
            rider.PenaltyTimeArtistic = cursor.getString(16);
            count = 1;
            cursor.moveToNext();
        }
        cursor.close();
        close();

        if (count != 0) {
            group.data.add(rider);

        }

        return group;
    }

    /**
     * Returns every rider of the class, one new RiderModel per row, in the order SQLite returns
     * them. The projection stops at DRMovements5, so PenaltyTimeArtistic is not read here, and
     * DRMovements is set empty for every rider.
     */
    public RidersModel getOfflineRiderByClass(int ClassID) {
        RidersModel group = new RidersModel();
        open();

        Cursor cursor = database.query(
                "riders",
                new String[] {"id", "ClassID", "CompID", "BodyNo", "DRError", "DRStatus", "Status", "Scratched",
                        "DRExtraPenalty", "Horse", "Rider", "DRMovements1", "DRMovements2", "DRMovements3", "DRMovements4", "DRMovements5"},
                " ClassID = " + ClassID,
                null,
                null,
                null,
                null
        );
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // A new model per row is what lets this method return all riders, unlike the
            // single-rider lookups that reuse one object.
            RiderModel rider = new RiderModel();
            rider.CompID = cursor.getInt(2);
            rider.BodyNo = cursor.getString(3);
            rider.DRError = cursor.getString(4);
            rider.DRStatus = cursor.getString(5);
            rider.Status = cursor.getString(6);
            rider.Scratched = cursor.getString(7).equals("1");
            rider.DRExtraPenalty = cursor.getString(8);
            rider.Horse = cursor.getString(9);
            rider.Rider = cursor.getString(10);
            rider.DRMovements = "";

            group.data.add(rider);


            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        int size = group.data.size();

        return group;
    }


    /**
     * Collects all riders in the class carrying the given body number, then sorts them when any
     * were found. More than one entry in the result shows that the body number is shared within
     * the class.
     */
    public RidersModel getOfflineRiderByClassDupplicate(int ClassID, String BodyNo) {
        RidersModel group = new RidersModel();
        open();

        Cursor cursor = database.query(
                "riders",
                new String[] {"id", "ClassID", "CompID", "BodyNo", "DRError", "DRStatus", "Status", "Scratched",
                        "DRExtraPenalty", "Horse", "Rider", "DRMovements1", "DRMovements2", "DRMovements3", "DRMovements4", "DRMovements5"},
                " ClassID = " + ClassID + " and BodyNo = ?",
                new String[]{String.valueOf(BodyNo)},
                null,
                null,
                null
        );
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RiderModel rider = new RiderModel();
            rider.CompID = cursor.getInt(2);
            rider.BodyNo = cursor.getString(3);
            rider.DRError = cursor.getString(4);
            rider.DRStatus = cursor.getString(5);
            rider.Status = cursor.getString(6);
            rider.Scratched = cursor.getString(7).equals("1");
            rider.DRExtraPenalty = cursor.getString(8);
            rider.Horse = cursor.getString(9);
            rider.Rider = cursor.getString(10);
            rider.DRMovements = "";
            group.data.add(rider);

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        // Sorting is skipped for an empty list; Collections.sort would return at once anyway, so
        // the check only avoids building the comparator.
        if (group.data.size() > 0) {
            // Sort riders by the second word of their name (the first if there is only one)
            Collections.sort(group.data, new Comparator<RiderModel>() {

                @Override

                public int compare(RiderModel o1, RiderModel o2) {


                    // Names are trimmed and split on single spaces before comparing. For "Anna
                    // Smith" and "Bob Jones" the keys are "Smith" and "Jones", so Bob Jones sorts
                    // first. With two spaces, "Anna  Smith" splits into "Anna", "" and "Smith",
                    // and its empty second word sorts before any name.
                    String s1 = o1.Rider.trim();
                    String s2 = o2.Rider.trim();

                    String[] names1 = s1.split(" ");
                    try {
                        if (names1.length >= 2)
                            s1 = names1[1];
                        else if (names1.length == 1)
                            s1 = names1[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String[] names2 = s2.split(" ");
                        if (names2.length >= 2)
                            s2 = names2[1];
                        else if (names1.length == 1)
                            s2 = names2[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // String.compareTo is case-sensitive and compares UTF-16 values, so every
                    // upper-case key sorts before any lower-case one: "Zed" comes before "de".
                    return s1.compareTo(s2);
                }
            });
        }


        return group;
    }

    /**
     * Writes the scratch flag, extra penalty, error and status for every riders row with this
     * CompID, whatever its class. Scratched is a boolean and is stored as 1 or 0, which the
     * readers compare against "1".
     */
    public void updateStatusAndErrorAndExtraPenailty(int CompID,
                                                     boolean Scratched,
                                                     String DRExtraPenalty,
                                                     String DRError,
                                                     String DRStatus
    ) {
        open();
        ContentValues data = new ContentValues();
        data.put("Scratched", Scratched);
        data.put("DRExtraPenalty", DRExtraPenalty);
        data.put("DRError", DRError);
        data.put("DRStatus", DRStatus);
        database.update("riders", data, " CompID " +
                "= " + CompID, null);
        close();
    }

    /**
     * Looks up a rider by CompID alone and also reads DRTestID from column 16. If several classes
     * hold the CompID, the last row returned fills the single model, and at most one RiderModel is
     * added.
     */
    public RidersModel getOneOffline(int CompetitionID) {
        RidersModel group = new RidersModel();
        open();

        Cursor cursor = database.query(
                "riders",
                new String[]{"id", "ClassID", "CompID", "BodyNo", "DRError", "DRStatus", "Status", "Scratched",
                        "DRExtraPenalty", "Horse", "Rider", "DRMovements1", "DRMovements2", "DRMovements3", "DRMovements4", "DRMovements5", "DRTestID"},

                " CompID = " + CompetitionID,
                null,
                null,
                null,
                null
        );
        RiderModel rider = new RiderModel();
        int count = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            rider.CompID = cursor.getInt(2);
            rider.BodyNo = cursor.getString(3);
            rider.DRError = cursor.getString(4);
            rider.DRStatus = cursor.getString(5);
            rider.Status = cursor.getString(6);
            rider.Scratched = cursor.getString(7).equals("1");
            rider.DRExtraPenalty = cursor.getString(8);
            rider.Horse = cursor.getString(9);
            rider.Rider = cursor.getString(10);
            rider.DRTestID = cursor.getInt(16);
            rider.DRMovements = "";

            count = 1;

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();

        if (count != 0) {
            group.data.add(rider);
        }

        return group;
    }


    /**
     * Reads this competitor's results for the position and class, keeping a row only when its
     * movement belongs to a test linked to the class in classemeta. Example: after class 5 moves
     * from test 3 to test 4, results for test 3's movements are skipped here even before
     * deleteAllResultsByClassSecond removes them.
     */
    public List<ResultModel> getAllResultsByCompetitor(int CompetitionID, int Pos, int ClassID) {
        open();
        List<ResultModel> list = new LinkedList<>();

        // The two correlated subqueries pull each result's IsArtisticTest and Collective flags
        // from movements, so one query yields the scores and the flags together at indexes 10 and
        // 11.
        Cursor cursor = database.query(
                "results",
                new String[]{"id", "CompID", "DRMovementID", "Pos", "Score", "Note", "Points", "Width", "Height", "Errors", "(Select IsArtisticTest from movements WHERE DRMovementID=results.DRMovementID) as IsArtisticTest ", "(Select Collective from movements WHERE DRMovementID=results.DRMovementID) as Collective "},
                " CompID = " + CompetitionID + " and Pos = " + Pos + " and ClassID = " + ClassID + " and " +
                        "DRMovementID  in (select DRMovementID from movements m \n" +
                        "inner join classemeta c on m.DRTestID = c.DRTestID\n" +
                        "where c.ClassID = " + ClassID + ")",
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int Errors = 0;
            int id = cursor.getInt(0);
            int CompID = cursor.getInt(1);
            int DRMovementID = cursor.getInt(2);
            int Pos2 = cursor.getInt(3);
            double Score = cursor.getDouble(4);
            String Note = cursor.getString(5);
            String Points = cursor.getString(6);
            String Width = cursor.getString(7);
            String Height = cursor.getString(8);
            // A failed read of Errors falls back to 0 for that row instead of ending the whole
            // list with an exception.
            try {
                Errors = cursor.getInt(9);
            } catch (Exception e) {
                Errors = 0;
            }

            String IsArtisticTest = cursor.getString(10);
            String Collective = cursor.getString(11);

            ResultModel group = new ResultModel();
            group.CompID = CompID;
            group.DRMovementID = DRMovementID;
            group.Pos = Pos2;
            group.Score = Score;
            group.Note = Note;
            group.Points = Points;
            group.Width = Width;
            group.Height = Height;
            group.Errors = Errors;
            // Flags stored as 1 become true; any other text becomes false.
            group.IsArtisticTest = IsArtisticTest.equals("1");
            group.Collective = Collective.equals("1");
            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();

        return list;
    }

    /**
     * Lists every line row for the competitor and position across all movements, with no class or
     * test filter.
     */
    public List<LineModel> getAllLineByCompetitor(int CompetitionID, int Pos) {
        open();
        List<LineModel> list = new LinkedList<>();

        Cursor cursor = database.query(
                "lines",

                new String[]{"id", "CompID", "DRMovementID", "Pos", "Line", "Note", "Points"},
                " CompID = " + CompetitionID + " and Pos = " + Pos,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int CompID = cursor.getInt(1);
            int DRMovementID = cursor.getInt(2);
            int Pos2 = cursor.getInt(3);
            int Line = cursor.getInt(4);
            String Note = cursor.getString(5);
            String Points = cursor.getString(6);

            // Each LineModel carries the line number read from the row, so callers can tell the
            // lines of one movement apart.
            LineModel group = new LineModel();
            group.CompID = CompID;
            group.DRMovementID = DRMovementID;
            group.Pos = Pos2;
            group.Line = Line;
            group.Note = Note;
            group.Points = Points;
            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return list;
    }

    /**
     * Changes the existing signature row for CompID and Pos. If insertSignature has not created
     * that row, the update matches nothing and nothing is stored.
     */
    public void updateDataSignature(int CompID, int Pos, String Signature, String Points) {
        open();
        ContentValues data = new ContentValues();
        data.put("Signature", Signature);
        data.put("Points", Points);
        database.update(
                "signature",
                data,
                " CompID = " + CompID + " and Pos = " + Pos,
                null
        );
        close();
    }

    /**
     * Stores the time penalty as text, so 2.5 is kept as "2.5" and getPenaltyTimeArtistic parses
     * it back. The update matches every riders row with this CompID, in any class.
     */
    public void updateTimepenalty(int CompID, double timePenality) {
        open();
        ContentValues data = new ContentValues();
        data.put("PenaltyTimeArtistic", String.valueOf(timePenality));
        database.update(
                "riders",
                data,
                " CompID = " + CompID,
                null
        );
        close();
    }

    /**
     * Overwrites DRExtraPenalty with the double as text, so 4.0 becomes "4.0"; getDRExtraPenalty
     * later truncates it back to 4.
     */
    public void updatePenaltiesFaults(int CompID, double PenaltiesFaults) {
        open();
        ContentValues data = new ContentValues();
        data.put("DRExtraPenalty", String.valueOf(PenaltiesFaults));
        database.update(
                "riders",
                data,
                " CompID = " + CompID,
                null
        );
        close();
    }


    /**
     * Returns all signature rows for the competitor and position; getOfflineRider looks only at
     * the first.
     */
    public List<SignatureModel> getSignatureByCompetitor(int CompetitionID, int Pos) {
        open();
        List<SignatureModel> list = new LinkedList<>();

        Cursor cursor = database.query(
                "signature",

                new String[]{"id", "CompID", "Pos", "Signature", "Points"},
                " CompID = " + CompetitionID + " and Pos = " + Pos,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int CompID = cursor.getInt(1);
            int Pos2 = cursor.getInt(2);
            String Signature = cursor.getString(3);
            String Points = cursor.getString(4);

            SignatureModel group = new SignatureModel();
            group.CompID = CompID;
            group.Pos = Pos2;
            group.Signature = Signature;
            group.Points = Points;
            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return list;
    }


    /**
     * Records, at most once, that a competitor's position in a class was uploaded. The existence
     * check opens and closes its own connection, so it runs before this method opens one to
     * insert; a second call returns early.
     */
    public void insertUploaded(int ClassID, int CID, int POS) {

        int check = checkExistedUploadedWithPos(ClassID, CID, POS);
        if (check > 0) {
            return;
        }
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();



        values.put("CompID", CID);
        values.put("Pos", POS);

        values.put("ClassID", ClassID);

        database.insert("uploaded", null, values);

        close();
    }


    /**
     * Creates the placeholder signature row with empty Signature and Points that
     * updateDataSignature later fills. A second call for the same CompID and Pos returns early, so
     * the placeholder is neither duplicated nor reset over a stored signature.
     */
    public void insertSignature(int CID, int POS) {
        int check = checkExistedSignatureWithPos(CID, POS);
        if (check > 0) {
            return;
        }
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();



        values.put("CompID", CID);
        values.put("Pos", POS);

        values.put("Signature", "");
        values.put("Points", "");

        database.insert("signature", null, values);

        close();
    }


    /**
     * Removes the stored metadata of one class; ClassID goes in as a bound string argument.
     */
    public void deleteClassMeta(int ID) {
        open();
        database.delete("classemeta", "ClassID=?", new String[]{String.valueOf(ID)});
        close();
    }


    /**
     * Removes every test-of-choice entry stored for the class.
     */
    public void deleteClassMetaTestOfChoice(int ID) {
        open();
        database.delete("classemetatestofchoice", "ClassID=?", new String[]{String.valueOf(ID)});
        close();
    }

    /**
     * Clears every rider of the class; results and lines, which are keyed by CompID, are not
     * touched.
     */
    public void deleteRiders(int ClassID) {
        open();
        database.delete("riders", "ClassID=?", new String[]{String.valueOf(ClassID)});
        close();
    }

    /**
     * Copies every NewRiderModel field into one riders row under the given class. No existence
     * check is made, so calling it twice for the same competitor leaves two rows, and the
     * single-rider readers then keep the last one.
     */
    public void insertRider(int classID, NewRiderModel rider) {
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();

        values.put("ClassID", classID);
        values.put("CompID", rider.CompID);
        values.put("BodyNo", rider.BodyNo);
        values.put("DRError", rider.DRError);
        values.put("DRStatus", rider.DRStatus);
        values.put("Status", rider.Status);
        values.put("Scratched", rider.Scratched);
        values.put("DRExtraPenalty", rider.DRExtraPenalty);
        values.put("Horse", rider.Horse);
        values.put("Rider", rider.Rider);
        values.put("DRMovements1", rider.DRMovements1);
        values.put("DRMovements2", rider.DRMovements2);
        values.put("DRMovements3", rider.DRMovements3);
        values.put("DRMovements4", rider.DRMovements4);
        values.put("DRMovements5", rider.DRMovements5);
        values.put("PenaltyTimeArtistic", rider.PenaltyTimeArtistic);
        values.put("ExemptionMsg", rider.ExemptionMsg);
        values.put("DRTestID", rider.DRTestID);

        database.insert("riders", null, values);
        close();
    }


    /**
     * Writes one classemeta row from a JudgesModel. Boolean fields go through ContentValues as 1
     * or 0, matching the "1" comparisons in getClassMeta and the single-flag readers.
     */
    public void insertClassMeta(int classID, JudgesModel classMeta) {
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();

        values.put("ClassID", classID);

        values.put("DRTest", classMeta.DRTest);
        values.put("DRMaxPoints", classMeta.DRMaxPoints);
        values.put("ClassTitle", classMeta.ClassTitle);
        values.put("DRCoeffs", classMeta.DRCoeffs);
        values.put("EventType", classMeta.EventType);
        values.put("DRTestID", classMeta.DRTestID);
        values.put("ClassNumber", classMeta.ClassNumber);
        values.put("CourseErrors", classMeta.CourseErrors);
        values.put("IsWESTERN", classMeta.IsWESTERN);
        values.put("IsUndersaddle", classMeta.IsUndersaddle);
        values.put("JumpingEquitation", classMeta.JumpingEquitation);
        values.put("HasJumps", classMeta.HasJumps);
        values.put("LorleRex", classMeta.LorleRex);
        values.put("TestOfChoice", classMeta.TestOfChoice);
        values.put("BaseScoreCard", classMeta.BaseScoreCard);

        database.insert("classemeta", null, values);
        close();
    }

    /**
     * Stores one candidate test for a class. Several rows per class can exist, told apart by
     * DRTestID, and getClassMetaTestOfChoice picks one of them.
     */
    public void insertClassMetaTestOfChoice(int classID, ClassMetaData classMetaData) {
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();

        values.put("ClassID", classID);

        values.put("DRTest", classMetaData.DRTest);
        values.put("DRMaxPoints", classMetaData.DRMaxPoints);
        values.put("DRCoeffs", classMetaData.DRCoeffs);
        values.put("DRTestID", classMetaData.DRTestID);
        values.put("CourseErrors", classMetaData.CourseErrors);
        values.put("IsWESTERN", classMetaData.IsWESTERN);


        database.insert("classemetatestofchoice", null, values);
        close();
    }

    /**
     * Rebuilds a JudgesModel from the class's classemeta rows and then attaches the class judges.
     * If several rows exist the last one wins; with none, the fields keep their defaults but the
     * judge list is still loaded.
     */
    public JudgesModel getClassMeta(int ClassID) {
        open();
        JudgesModel judgesModel = new JudgesModel();
        Cursor cursor = database.query(
                "classemeta",
                new String[]{"id",
                        "DRTest",
                        "DRMaxPoints",
                        "ClassTitle",
                        "DRCoeffs",
                        "EventType",
                        "DRTestID",
                        "ClassNumber",
                        "CourseErrors",
                        "IsWESTERN",
                        "JumpingEquitation",
                        "LorleRex",
                        "TestOfChoice",
                        "HasJumps",
                        "BaseScoreCard",
                        "IsUndersaddle"},

                " ClassID = " + ClassID,
                null,
                null,
                null,
                null
        );

        // The projection order fixes the indexes below: DRTest 1 through IsUndersaddle 15, with
        // BaseScoreCard at 14 placed before IsUndersaddle.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);


            String DRTest = cursor.getString(1);
            String DRMaxPoints = cursor.getString(2);
            String ClassTitle = cursor.getString(3);
            String DRCoeffs = cursor.getString(4);
            String EventType = cursor.getString(5);
            String DRTestID = cursor.getString(6);
            String ClassNumber = cursor.getString(7);
            // When CourseErrors cannot be read, the value 3 is used.
            int CourseErrors = 3;
            try {
                CourseErrors = cursor.getInt(8);
            } catch (Exception e) {
                CourseErrors = 3;
            }
            // Each flag read is guarded: any exception while reading or comparing, such as a null
            // column making equals throw, leaves the flag false.
            boolean IsWESTERN = false;
            try {
                IsWESTERN = cursor.getString(9).equals("1");
            } catch (Exception e) {
                IsWESTERN = false;
            }
            boolean JumpingEquitation = false;
            try {
                JumpingEquitation = cursor.getString(10).equals("1");
            } catch (Exception e) {
                JumpingEquitation = false;
            }
            boolean LorleRex = false;
            try {
                LorleRex = cursor.getString(11).equals("1");
            } catch (Exception e) {
                LorleRex = false;
            }
            Boolean TestOfChoice = false;
            try {
                TestOfChoice = cursor.getString(12).equals("1");
            } catch (Exception e) {
                TestOfChoice = false;
            }

            boolean HasJumps = false;
            try {
                HasJumps = cursor.getString(13).equals("1");
            } catch (Exception e) {
                HasJumps = false;
            }

            int BaseScoreCard = cursor.getInt(14);

            boolean IsUndersaddle = false;
            try {
                IsUndersaddle = cursor.getString(15).equals("1");
            } catch (Exception e) {
                IsUndersaddle = false;
            }

            judgesModel.DRTest = DRTest;
            judgesModel.DRMaxPoints = DRMaxPoints;
            judgesModel.ClassTitle = ClassTitle;
            judgesModel.DRCoeffs = DRCoeffs;
            judgesModel.EventType = EventType;
            judgesModel.DRTestID = DRTestID;
            judgesModel.ClassNumber = ClassNumber;
            judgesModel.CourseErrors = CourseErrors;
            judgesModel.IsWESTERN = IsWESTERN;
            judgesModel.IsUndersaddle = IsUndersaddle;
            judgesModel.JumpingEquitation = JumpingEquitation;
            judgesModel.HasJumps = HasJumps;
            judgesModel.LorleRex = LorleRex;
            judgesModel.TestOfChoice = TestOfChoice;
            judgesModel.BaseScoreCard = BaseScoreCard;

            cursor.moveToNext();

        }

        // Make sure to close the cursor
        cursor.close();
        close();
        // The judge query runs after close() because getAllJudgeByClass opens and closes the
        // database on its own.
        judgesModel.data = getAllJudgeByClass(ClassID);
        return judgesModel;
    }


    /**
     * Fetches one test-of-choice entry for the class, matching DRTestID as quoted text: TestNumber
     * 12 gives DRTestID = '12'. DRTestID in the result is set from TestNumber rather than the
     * column, and judges are not loaded.
     */
    public JudgesModel getClassMetaTestOfChoice(int ClassID, int TestNumber) {
        open();
        JudgesModel judgesModel = new JudgesModel();
        Cursor cursor = database.query(
                "classemetatestofchoice",
                new String[]{"id",
                        "DRTest",
                        "DRMaxPoints",
                        "DRCoeffs",
                        "DRTestID",
                        "CourseErrors",
                        "IsWESTERN", "IsUndersaddle"},

                " ClassID = " + ClassID + " and DRTestID = '" + TestNumber + "'",
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            String DRTest = cursor.getString(1);
            String DRMaxPoints = cursor.getString(2);
            String DRCoeffs = cursor.getString(3);
            // CourseErrors again falls back to 3 when the read throws, the same as in
            // getClassMeta.
            int CourseErrors = 3;
            try {
                CourseErrors = cursor.getInt(5);
            } catch (Exception e) {
                CourseErrors = 3;
            }
            boolean IsWESTERN = false;
            boolean IsUndersaddle = false;
            try {
                IsWESTERN = cursor.getString(6).equals("1");
            } catch (Exception e) {
                IsWESTERN = false;
            }
            try {
                IsUndersaddle = cursor.getString(7).equals("1");
            } catch (Exception e) {
                IsUndersaddle = false;
            }

            judgesModel.DRTest = DRTest;
            judgesModel.DRMaxPoints = DRMaxPoints;
            judgesModel.DRCoeffs = DRCoeffs;
            judgesModel.DRTestID = String.valueOf(TestNumber);
            judgesModel.CourseErrors = CourseErrors;
            judgesModel.IsWESTERN = IsWESTERN;
            judgesModel.IsUndersaddle = IsUndersaddle;

            cursor.moveToNext();

        }

        // Make sure to close the cursor
        cursor.close();
        close();


        return judgesModel;
    }

    /**
     * Removes all judges of a class. insertJudge never checks for an existing row, so this delete
     * is what keeps a reload from adding the same judges twice.
     */
    public void deleteAllJudge(int ClassID) {
        open();
        database.delete("judges", "ClassID=?", new String[]{String.valueOf(ClassID)});
        close();
    }

    /**
     * Adds one judge row for the class; no duplicate check is made.
     */
    public void insertJudge(int ClassID, int IdJudge, String DrJudgePos, String DrJudgeName) {
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();

        values.put("ClassID", ClassID);
        values.put("IdJudge", IdJudge);
        values.put("DrJudgePos", DrJudgePos);
        values.put("DrJudgeName", DrJudgeName);
        database.insert("judges", null, values);

        close();
    }


    /**
     * Stores one class of an event. The EventType argument is written into the Pos column, which
     * getClassPosForjudge reads back.
     */
    public void insertClass(int EventID, int ClassID, String ClassNumber, String ClassTitle, int Paid, int IsActive, int IsYoungHorse, String EventType) {
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();


        values.put("EventID", EventID);


        values.put("ClassID", ClassID);

        values.put("ClassNumber", ClassNumber);

        values.put("ClassTitle", ClassTitle);
        values.put("Paid", Paid);
        values.put("IsActive", IsActive);

        values.put("IsYoungHorse", IsYoungHorse);
        values.put("Pos", EventType);
        database.insert("classes", null, values);

        close();
    }

    /**
     * Returns the IsYoungHorse value of the last matching classes row, or 0 when the class is not
     * stored.
     */
    public int getClassIsYoungHorse(int ClassID) {
        open();
        int IsYoungHorse = 0;
        Cursor cursor = database.query(
                "classes",
                new String[]{"IsYoungHorse"},
                " ClassID = " + ClassID, null, null, null, null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            IsYoungHorse = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return IsYoungHorse;
    }

    /**
     * Returns the Pos text that insertClass wrote from EventType, or "0" when no classes row
     * matches.
     */
    public String getClassPosForjudge(int ClassID) {
        open();

        String Pos = "0";
        Cursor cursor = database.query(
                "classes",
                new String[]{"Pos"},
                " ClassID = " + ClassID, null, null, null, null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Pos = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        close();

        return Pos;
    }

    /**
     * Maps judge rows to JudgeModel, with IdJudge going into Id, in the order SQLite returns them.
     */
    public List<JudgeModel> getAllJudgeByClass(int ClassID) {
        open();
        List<JudgeModel> list = new LinkedList<>();
        Cursor cursor = database.query(
                "judges",
                new String[]{"id", "IdJudge", "DrJudgePos", "DrJudgeName"},
                " ClassID = " + ClassID, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int IdJudge = cursor.getInt(1);
            String DrJudgePos = cursor.getString(2);
            String DrJudgeName = cursor.getString(3);
            JudgeModel group = new JudgeModel();

            group.DrJudgePos = DrJudgePos;
            group.DrJudgeName = DrJudgeName;
            group.Id = IdJudge;

            list.add(group);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * Lists the event's classes packed into EventModel objects: ClassID goes into
     * EventlinkNominate, ClassNumber into EventName and ClassTitle into Venuename, with Paid and
     * IsActive copied unchanged.
     */
    public EventWatchModel getAllClassesByEventID(int ID) {
        open();
        EventWatchModel eventWatchModel = new EventWatchModel();
        Cursor cursor = database.query(
                "classes",
                new String[]{"id", "EventID", "ClassID", "ClassNumber", "ClassTitle", "Paid", "IsActive"},
                " EventID = " + ID, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int EventID2 = cursor.getInt(1);
            int ClassID = cursor.getInt(2);
            String ClassNumber = cursor.getString(3);
            String ClassTitle = cursor.getString(4);
            int Paid = cursor.getInt(5);
            int IsActive = cursor.getInt(6);

            EventModel event = new EventModel();
            event.EventlinkNominate = ClassID;
            event.EventName = ClassNumber;
            event.Venuename = ClassTitle;
            event.Paid = Paid;
            event.IsActive = IsActive;

            eventWatchModel.events.add(event);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return eventWatchModel;
    }


    /**
     * Returns every movement of a test in the order SQLite returns them. Flag columns stored as 1
     * become true, and Coefficient is read as a double.
     */
    public MovementsModel getMovementsByID(int ID) {
        open();
        MovementsModel movements = new MovementsModel();
        Cursor cursor = database.query(
                "movements",
                new String[]{"id", "DRMovementID", "DRTestID", "MovementHTML", "Coefficient", "Collective", "ShortMovementContent", "IsArtisticTest", "IsHasScore"},
                " DRTestID = " + ID, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int DRMovementID = cursor.getInt(1);
            int DRTestID = cursor.getInt(2);

            String MovementHTML = cursor.getString(3);
            double Coefficient = cursor.getDouble(4);
            String Collective = cursor.getString(5);
            String ShortMovementContent = cursor.getString(6);
            String IsArtisticTest = cursor.getString(7);
            String IsHasScore = cursor.getString(8);

            MovementModel event = new MovementModel();
            event.DRMovementID = DRMovementID;
            event.DRTestID = DRTestID;
            event.MovementHTML = MovementHTML;
            event.Coefficient = Coefficient;
            event.Collective = Collective.equals("1");
            event.ShortMovementContent = ShortMovementContent;
            event.IsArtisticTest = IsArtisticTest.equals("1");
            event.IsHasScore = IsHasScore.equals("1");

            movements.data.add(event);
            cursor.moveToNext();

        }
        cursor.close();
        close();
        return movements;
    }

    /**
     * Fills one MovementModel from the movements row with this DRMovementID. When a row matches,
     * DRMovementID is set from the argument; with no row the model is returned as constructed.
     */
    public MovementModel getDetailMovementByID(int MovementID) {
        open();
        MovementModel event = new MovementModel();
        Cursor cursor = database.query(
                "movements",
                new String[]{"id", "DRMovementID", "DRTestID", "MovementHTML", "Coefficient", "Collective", "ShortMovementContent", "IsArtisticTest", "IsHasScore"},
                " DRMovementID = " + MovementID, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int DRTestID = cursor.getInt(2);

            String MovementHTML = cursor.getString(3);
            double Coefficient = cursor.getDouble(4);
            String Collective = cursor.getString(5);
            String ShortMovementContent = cursor.getString(6);
            String IsArtisticTest = cursor.getString(7);
            String IsHasScore = cursor.getString(8);

            event.DRMovementID = MovementID;
            event.DRTestID = DRTestID;
            event.MovementHTML = MovementHTML;
            event.Coefficient = Coefficient;
            event.Collective = Collective.equals("1");
            event.ShortMovementContent = ShortMovementContent;
            event.IsArtisticTest = IsArtisticTest.equals("1");
            event.IsHasScore = IsHasScore.equals("1");
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return event;
    }

    /**
     * Removes every class of the event; riders and results keyed by class are not touched.
     */
    public void deleteAllClasses(int eventID) {
        open();
        database.delete("classes", "EventID=?", new String[]{String.valueOf(eventID)});
        close();
    }

    /**
     * Stores one movement. Boolean fields are stored as 1 or 0 and read back by getMovementsByID
     * as "1" checks. No duplicate check is made, so a test loaded twice holds two copies of each
     * movement unless deleteMovements runs first.
     */
    public void insertMovement(MovementModel movement) {

        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();

        values.put("DRMovementID", movement.DRMovementID);
        values.put("DRTestID", movement.DRTestID);
        values.put("MovementHTML", movement.MovementHTML);
        values.put("Coefficient", movement.Coefficient);
        values.put("Collective", movement.Collective);
        values.put("ShortMovementContent", movement.ShortMovementContent);
        values.put("IsArtisticTest", movement.IsArtisticTest);
        values.put("IsHasScore", movement.IsHasScore);
        database.insert("movements", null, values);

        close();

    }

    /**
     * Same fields as insertMovement, written to movementstestchoce, which
     * deleteMovementsTestOFChoice empties as a whole.
     */
    public void insertMovementTestOfChoice(MovementModel movement) {

        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();

        values.put("DRMovementID", movement.DRMovementID);
        values.put("DRTestID", movement.DRTestID);
        values.put("MovementHTML", movement.MovementHTML);
        values.put("Coefficient", movement.Coefficient);
        values.put("Collective", movement.Collective);
        values.put("ShortMovementContent", movement.ShortMovementContent);
        values.put("IsArtisticTest", movement.IsArtisticTest);
        values.put("IsHasScore", movement.IsHasScore);
        database.insert("movementstestchoce", null, values);

        close();

    }


    /**
     * Removes the movements of one test, keyed by DRTestID.
     */
    public void deleteMovements(int ID) {
        open();
        database.delete("movements", "DRTestID=?", new String[]{String.valueOf(ID)});
        close();
    }

    /**
     * A null where clause deletes every row of the table.
     */
    public void deleteMovementsTestOFChoice() {
        open();
        database.delete("movementstestchoce", null, null);
        close();
    }

    /**
     * Saves an EventModel. EventlinkNominate is written to the Eventlink column, the key that
     * getIsShowingJudgeSend searches by and getAllEvents reads back.
     */
    public void insertEvents(EventModel movement) {

        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();

        values.put("Entryheaderid", movement.Entryheaderid);
        values.put("Eventlink", movement.EventlinkNominate);
        values.put("EventName", movement.EventName);
        values.put("EventStartDate", movement.EventStartDate);
        values.put("EventEndDate", movement.EventEndDate);
        values.put("Venuename", movement.Venuename);
        values.put("sponsorlogo", movement.sponsorlogo);
        values.put("eventtypelink", movement.eventtypelink);
        values.put("NominateEventID", movement.NominateEventID);
        values.put("IsShowingJudgeSend", movement.IsShowingJudgeSend);

        database.insert("events", null, values);

        close();

    }


    /**
     * Empties the events table before a fresh list is stored.
     */
    public void deleteEvents() {
        open();
        database.delete("events", null, null);
        close();
    }

    /**
     * Reads every stored event, putting the Eventlink column back into EventlinkNominate and
     * trimming Venuename. IsShowingJudgeSend is not in the projection, so it is read through
     * getIsShowingJudgeSend instead.
     */
    public EventWatchModel getAllEvents() {
        open();
        EventWatchModel eventWatchModel = new EventWatchModel();
        Cursor cursor = database.query(
                "events",
                new String[]{"id", "Entryheaderid", "Eventlink", "EventName",
                        "EventStartDate", "EventEndDate", "Venuename", "sponsorlogo", "eventtypelink", "NominateEventID"},
                null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int Entryheaderid = cursor.getInt(1);
            int Eventlink = cursor.getInt(2);
            String EventName = cursor.getString(3);
            String EventStartDate = cursor.getString(4);
            String EventEndDate = cursor.getString(5);
            String Venuename = cursor.getString(6);
            String sponsorlogo = cursor.getString(7);
            String eventtypelink = cursor.getString(8);

            int NominateEventID = cursor.getInt(9);

            EventModel eventm = new EventModel();
            eventm.Entryheaderid = Entryheaderid;
            eventm.EventlinkNominate = Eventlink;
            eventm.EventName = EventName;
            eventm.EventStartDate = EventStartDate;
            eventm.EventEndDate = EventEndDate;
            eventm.Venuename = Venuename.trim();
            eventm.sponsorlogo = sponsorlogo;
            eventm.eventtypelink = eventtypelink;
            eventm.NominateEventID = NominateEventID;

            eventWatchModel.events.add(eventm);


            cursor.moveToNext();

        }

        // Make sure to close the cursor
        cursor.close();
        close();

        return eventWatchModel;
    }

    /**
     * Returns the flag of the last event with this Eventlink, or 0 when none is stored.
     */
    public int getIsShowingJudgeSend(int Eventlink) {
        open();
        int IsShowingJudgeSend = 0;
        Cursor cursor = database.query(
                "events",
                new String[]{"IsShowingJudgeSend"},
                " Eventlink = " + Eventlink, null, null, null, null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            IsShowingJudgeSend = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return IsShowingJudgeSend;
    }


    /**
     * Fetches results for one competitor, movement and position with no class filter. DRMovementID
     * and Pos in each model come from the arguments, and Points is trimmed, so " 3 " becomes "3".
     */
    public List<ResultModel> getSingleResult(int CompetitionID, int DRMovementID, int Pos) {
        open();
        List<ResultModel> list = new LinkedList<>();

        Cursor cursor = database.query(
                "results",

                new String[]{"id", "CompID", "DRMovementID", "Pos", "Score", "Note", "Points", "Width", "Height", "Errors"},

                " CompID = " + CompetitionID + " and DRMovementID = " + DRMovementID + " and Pos = " + Pos,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Errors defaults to 0 and keeps it when reading column 9 throws.
            int Errors = 0;
            int id = cursor.getInt(0);
            int CompID = cursor.getInt(1);
            double Score = cursor.getDouble(4);
            String Note = cursor.getString(5);
            String Points = cursor.getString(6);
            String Width = cursor.getString(7);
            String Height = cursor.getString(8);

            try {
                Errors = cursor.getInt(9);
            } catch (Exception e) {
                Errors = 0;
            }

            ResultModel group = new ResultModel();
            group.CompID = CompID;
            group.DRMovementID = DRMovementID;
            group.Pos = Pos;
            group.Score = Score;
            group.Note = Note;
            group.Points = Points.trim();
            group.Width = Width;
            group.Height = Height;
            group.Errors = Errors;
            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return list;
    }


    /**
     * The same lookup on the lines table narrowed to one line number; DRMovementID and Pos come
     * from the arguments and Points is trimmed the same way.
     */
    public List<LineModel> getSingleResultByLine(int CompetitionID, int DRMovementID, int Pos, final int LineNumber) {
        open();
        List<LineModel> list = new LinkedList<>();

        Cursor cursor = database.query(
                "lines",

                new String[]{"id", "CompID", "DRMovementID", "Pos", "Line", "Note", "Points"},

                " CompID = " + CompetitionID + " and DRMovementID = " + DRMovementID + " and Pos = " + Pos + " and Line = " + LineNumber,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int CompID = cursor.getInt(1);
            int Line = cursor.getInt(4);
            String Note = cursor.getString(5);
            String Points = cursor.getString(6);
            LineModel group = new LineModel();
            group.CompID = CompID;
            group.DRMovementID = DRMovementID;
            group.Pos = Pos;
            group.Line = Line;
            group.Note = Note;
            group.Points = Points.trim();

            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return list;
    }


    /**
     * Returns the lines of one movement for the competitor and position; the filter below drops
     * any line whose note is empty.
     */
    public List<LineModel> getByLines(int CompetitionID, int DRMovementID, int Pos) {
        open();
        List<LineModel> list = new LinkedList<>();

        Cursor cursor = database.query(
                "lines",

                new String[]{"id", "CompID", "DRMovementID", "Pos", "Line", "Note", "Points"},

                " CompID = " + CompetitionID + " and DRMovementID = " + DRMovementID + " and Pos = " + Pos,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int CompID = cursor.getInt(1);
            int Line = cursor.getInt(4);
            String Note = cursor.getString(5);
            String Points = cursor.getString(6);
            LineModel group = new LineModel();
            group.CompID = CompID;
            group.DRMovementID = DRMovementID;
            group.Pos = Pos;
            group.Line = Line;
            group.Note = Note;
            group.Points = Points.trim();

            // Only lines with a note are returned
            if (Note.length() > 0) {
                list.add(group);
            }
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return list;
    }

    /**
     * Counts the matching line rows by walking the cursor, so the count includes lines with empty
     * notes, unlike the list from getByLines.
     */
    public int countLinesByDrMovementID(int CompetitionID, int DRMovementID, int Pos) {
        open();

        Cursor cursor = database.query(
                "lines",

                new String[]{"id", "CompID", "DRMovementID", "Pos", "Line", "Note", "Points"},

                " CompID = " + CompetitionID + " and DRMovementID = " + DRMovementID + " and Pos = " + Pos,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        int c = 0;
        while (!cursor.isAfterLast()) {


            c++;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return c;
    }

    /**
     * Deletes a competitor's results in every class and position, then, after closing, its line
     * rows through deleteAllResultsByLines, which opens its own connection.
     */
    public void deleteAllResults(int CompID) {
        open();
        database.delete(
                "results", "CompID=?", new String[]{String.valueOf(CompID)});
        close();
        deleteAllResultsByLines(CompID);
    }

    /**
     * Deletes every line row of the competitor, for all movements and positions.
     */
    public void deleteAllResultsByLines(int CompID) {
        open();
        database.delete(
                "lines", "CompID=?", new String[]{String.valueOf(CompID)});
        close();
    }

    /**
     * The id > 0 clause matches every row with a positive id; results are cleared first, then all
     * lines through a second call after close().
     */
    public void deleteAllResultsFromAllEvents() {
        open();
        database.delete(
                "results", "id > 0", null);

        close();
        deleteAllResultsFromAllEventsByLine();
    }

    public void deleteAllResultsFromAllEventsByLine() {
        open();
        database.delete(
                "lines", "id > 0", null);

        close();
    }

    /**
     * Removes the class's results only; lines and penalties are left in place.
     */
    public void deleteAllResultsByClass(int ClassID) {
        open();
        database.delete(
                "results", "ClassID=?", new String[]{String.valueOf(ClassID)});
        close();
    }

    // Removes results of the class whose movements are no longer part of the class test
    public void deleteAllResultsByClassSecond(int ClassID) {
        open();
        // The subquery lists every movement of any test linked to the class in classemeta, and
        // results pointing at any other movement are deleted. Example: class 5 moves from test 3
        // to test 4, and results for test 3's movements go.
        String query = " delete from results where ClassID = " + ClassID + " and DRMovementID not in (select DRMovementID from movements m  inner join classemeta c on m.DRTestID = c.DRTestID where c.ClassID = " + ClassID + ")";

        database.execSQL(query);
        close();


        // Runs after close() because the penalty cleanup opens and closes the database itself.
        deleteAllResultsByClassSecondPenalty(ClassID);
    }

    /**
     * Applies the same test filter to MovementsResultPenalty, removing penalties for movements
     * that no linked test contains.
     */
    public void deleteAllResultsByClassSecondPenalty(int ClassID) {

        open();
        String query = " delete from MovementsResultPenalty where ClassID = " + ClassID + " and DRMovementID not in (select DRMovementID from movements m  inner join classemeta c on m.DRTestID = c.DRTestID where c.ClassID = " + ClassID + ")";

        database.execSQL(query);
        close();


    }


    /**
     * Creates a results row only when none exists for the competitor, movement and position; an
     * existing row is left untouched even if its Score or Note differ. Points, Width and Height
     * start empty.
     */
    public void insertResults(int ClassID, int CompID, int DRMovementID, int POS, double Score, String Note) {
        int check = checkExistedCompetitorWithPos(CompID, DRMovementID, POS);
        if (check > 0) {
            return;
        }
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();


        values.put("ClassID", ClassID);

        values.put("CompID", CompID);
        values.put("DRMovementID", DRMovementID);
        values.put("Pos", POS);

        values.put("Score", Score);
        values.put("Note", Note);
        values.put("Points", "");
        values.put("Width", "");
        values.put("Height", "");

        database.insert("results", null, values);

        close();
    }


    // Updates results that already exist and inserts the missing ones in one transaction
    public void bukInsertResults(List<ResultScoreModel> result, int ClassID) {
        open();

        // All updates and inserts run in one transaction, so the batch becomes visible only once
        // setTransactionSuccessful and endTransaction are reached. No other method of this class
        // is called inside it, since those would close the shared connection mid-transaction.
        database.beginTransaction();

        for (int i = 0; i < result.size(); i++) {
            ResultScoreModel res = result.get(i);
            // CompID, DRMovementID, Pos and Score arrive as strings and are parsed here, so each
            // entry must hold numeric text: "7.5" parses as a Score but not as an integer field.
            int CompID = Integer.valueOf(res.CompID);
            int DRMovmeentID = Integer.valueOf(res.DRMovementID);
            int POS2 = Integer.valueOf(res.Pos);


            // The existence test ignores ClassID and matches on competitor, movement and position
            // only; the cursor is only used to see whether any row came back.
            Cursor cursor = database.query(
                    "results",
                    new String[]{"id"},
                    " CompID = " + CompID + " and DRMovementID = " + DRMovmeentID + " and Pos = " + POS2,
                    null,
                    null,
                    null,
                    "id desc"
            );


            boolean existed = false;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.moveToNext();
                existed = true;
            }
            // Make sure to close the cursor
            cursor.close();


            // An existing row gets Width, Height, Points, Note and Errors replaced. Example: an
            // entry with Score "0" updates those fields but keeps the stored score, while for a
            // missing row the same entry is inserted with 0.0.
            if (existed) {

                ContentValues data = new ContentValues();

                String Width = res.Width;
                String Height = res.Height;
                String Points = res.Points;
                String Note = res.Note;
                int errors = res.Errors;
                data.put("Width", Width);
                data.put("Height", Height);
                data.put("Points", Points);
                data.put("Note", Note);

                data.put("Errors", errors);
                double score = Double.valueOf(res.Score);
                // A score is only overwritten when a positive one was given
                if (score > 0) {
                    data.put("Score", score);
                }

                database.update("results",
                        data, " CompID " +
                                "= " + CompID + " and DRMovementID " +
                                "= " + DRMovmeentID + " and Pos = " + POS2, null);


            } else {
                // A missing row is inserted with ClassID from the argument and every other field
                // from the entry, including a zero or negative score.
                ContentValues values2 = new ContentValues();
                double Score = Double.valueOf(res.Score);
                String Note = res.Note;
                String Width = res.Width;
                String Height = res.Height;
                int errors = res.Errors;
                String p = res.Points;

                Date date = new Date();


                values2.put("ClassID", ClassID);

                values2.put("CompID", CompID);
                values2.put("DRMovementID", DRMovmeentID);
                values2.put("Pos", POS2);

                values2.put("Score", Score);
                values2.put("Note", Note);


                values2.put("Points", p);
                values2.put("Width", Width);
                values2.put("Height", Height);

                values2.put("Errors", errors);
                database.insert("results", null, values2);

            }


        }


        // Marking success before endTransaction commits the batch; without it endTransaction would
        // roll back every update and insert made in the loop.
        database.setTransactionSuccessful();

        database.endTransaction();
        close();
    }

    /**
     * Adds a MovementsResultPenalty row only when none exists for the competitor, movement and
     * position, with empty Points, Width and Height. Repeated calls keep the first row's score and
     * note; later changes go through the penalty update methods.
     */
    public void insertPenalty(int ClassID, int CompID, int DRMovementID, int POS, double Score, String Note) {

        int check = checkExistedPenalty(CompID, DRMovementID, POS);
        if (check > 0) {
            return;
        }
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();


        values.put("ClassID", ClassID);

        values.put("CompID", CompID);
        values.put("DRMovementID", DRMovementID);
        values.put("Pos", POS);

        values.put("Score", Score);
        values.put("Note", Note);
        values.put("Points", "");
        values.put("Width", "");
        values.put("Height", "");

        database.insert("MovementsResultPenalty", null, values);

        close();
    }


    /**
     * Replaces a line note: an existing row for the same competitor, movement, position and line
     * is deleted first and a fresh row is then inserted, so this method leaves one row per line.
     * The check and the delete each open and close the database before this method opens it.
     */
    public void insertResultsByLine(int CompID, int DRMovementID, int POS, final int Line, String Note, String Points) {
        int check = checkExistedCompetitorWithPosByLine(CompID, DRMovementID, POS, Line);
        if (check > 0) {

            deleteExistedCompetitorWithPosByLine(CompID, DRMovementID, POS, Line);
        }
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();

        values.put("CompID", CompID);
        values.put("DRMovementID", DRMovementID);
        values.put("Pos", POS);
        values.put("Line", Line);
        values.put("Note", Note);
        values.put("Points", Points);


        database.insert("lines", null, values);

        close();
    }

    /**
     * Sets the score of every matching results row. With no row the update changes nothing, so it
     * only takes effect after insertResults or bukInsertResults has created the row.
     */
    public void updateDataScore(int CompID, int DRMovementID, int POS, double Score) {
        open();
        ContentValues data = new ContentValues();
        data.put("Score", Score);
        database.update("results", data, " CompID " +
                "= " + CompID + " and DRMovementID =" +
                " " + DRMovementID + " and Pos = " + POS, null);
        close();
    }

    /**
     * Points, Width and Height, Errors and Note each have their own update on the same competitor,
     * movement and position key; each changes only its own columns and does nothing when no row
     * matches.
     */
    public void updateDataPoints(int CompID, int DRMovementID, int POS, String POINTS) {
        open();
        ContentValues data = new ContentValues();
        data.put("Points", POINTS);
        database.update("results", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS, null);
        close();
    }

    public void updateDataWidthHeight(int CompID, int DRMovementID, int POS, String Width, String Height) {
        open();
        ContentValues data = new ContentValues();
        data.put("Width", Width);
        data.put("Height", Height);
        database.update("results", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS, null);
        close();
    }

    public void updateError(int CompID, int DRMovementID, int POS, int Errors) {
        open();
        ContentValues data = new ContentValues();
        data.put("Errors", Errors);
        database.update("results", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS, null);

        close();
    }

    /**
     * The line-level update also keys on the line number, so the other lines of the movement keep
     * their Points.
     */
    public void updateDataPointsByLine(int CompID, int DRMovementID, int POS, String POINTS, int Line) {
        open();
        ContentValues data = new ContentValues();
        data.put("Points", POINTS);
        database.update("lines", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS +
                " and Line = " + Line, null);
        close();
    }

    public void updateDataNote(int CompID, int DRMovementID, int POS, String Note) {
        open();
        ContentValues data = new ContentValues();
        data.put("Note", Note);
        database.update("results", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS, null);
        close();
    }

    /**
     * Changes the note of one line only, keyed like updateDataPointsByLine.
     */
    public void updateDataNoteByLine(int CompID, int DRMovementID, int POS, String Note, int Line) {
        open();
        ContentValues data = new ContentValues();
        data.put("Note", Note);
        database.update("lines", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS +
                " and Line = " + Line, null);
        close();
    }

    /**
     * Returns 1 when any uploaded row exists for the class, competitor and position, else 0; the
     * id desc order does not change the answer.
     */
    public int checkExistedUploadedWithPos(int ClassID, int CompID, int POS) {
        open();
        int existed = 0;
        Cursor cursor = database.query(
                "uploaded",
                new String[]{"id"},
                " CompID = " + CompID + " and Pos = " + POS + " and ClassID = " + ClassID,
                null,
                null,
                null,
                "id desc"
        );


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            existed = 1;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        close();
        return existed;
    }

    /**
     * Returns 1 when a signature row exists for the competitor and position, else 0;
     * insertSignature uses it to skip duplicates.
     */
    public int checkExistedSignatureWithPos(int CompID, int POS) {
        open();
        int existed = 0;
        Cursor cursor = database.query(
                "signature",
                new String[]{"id"},
                " CompID = " + CompID + " and Pos = " + POS,
                null,
                null,
                null,
                "id desc"
        );


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            existed = 1;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        close();
        return existed;
    }

    /**
     * Returns 1 when a results row exists for the competitor, movement and position in any class,
     * else 0.
     */
    public int checkExistedCompetitorWithPos(int CompetitionID, int DRMovementID, int Pos) {
        open();
        int existed = 0;
        Cursor cursor = database.query(
                "results",
                new String[]{"id"},
                " CompID = " + CompetitionID + " and DRMovementID = " + DRMovementID + " and Pos = " + Pos,
                null,
                null,
                null,
                "id desc"
        );


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            existed = 1;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        close();
        return existed;
    }


    /**
     * The same existence test on MovementsResultPenalty, used by insertPenalty.
     */
    public int checkExistedPenalty(int CompID, int DRMovementID, int Pos) {
        open();
        int existed = 0;
        Cursor cursor = database.query(
                "MovementsResultPenalty",
                new String[]{"id"},
                " CompID = " + CompID + " and DRMovementID = " + DRMovementID + " and Pos = " + Pos,
                null,
                null,
                null,
                "id desc"
        );


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            existed = 1;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        close();
        return existed;
    }

    /**
     * The same existence test on lines, narrowed to one line number; insertResultsByLine uses it
     * to decide whether to delete first.
     */
    public int checkExistedCompetitorWithPosByLine(int CompetitionID, int DRMovementID, int Pos, int Line) {
        open();
        int existed = 0;
        Cursor cursor = database.query(
                "lines",
                new String[]{"id"},
                " CompID = " + CompetitionID + " and DRMovementID = " + DRMovementID + " and Pos = " + Pos + " and Line = " + Line,
                null,
                null,
                null,
                "id desc"
        );


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            existed = 1;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        close();
        return existed;
    }


    /**
     * Deletes the line row that insertResultsByLine is about to replace; the line number narrows
     * it to that single line.
     */
    public void deleteExistedCompetitorWithPosByLine(int CompetitionID, int DRMovementID, int Pos, final int LineNumber) {
        open();
        database.delete(
                "lines",
                " CompID = " + CompetitionID + " and DRMovementID = " + DRMovementID + " and Pos = " + Pos + " and Line = " + LineNumber
                , null);
        close();

    }

    /**
     * Clears the visited-event rows whose EventlinkNominate equals the given link.
     */
    public void deleteExistedEvent(int EventLink) {
        open();
        database.delete(
                "visitedevent", "EventlinkNominate=?", new String[]{String.valueOf(EventLink)});
        close();
    }


    /**
     * Penalty rows use the same competitor, movement and position key as results, so this update
     * and the two after it mirror updateDataScore and its siblings on MovementsResultPenalty.
     */
    public void updateDataScorePenalty(int CompID, int DRMovementID, int POS, double Score) {
        open();
        ContentValues data = new ContentValues();
        data.put("Score", Score);
        database.update("MovementsResultPenalty", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS, null);
        close();
    }

    public void updateDataPointsPenalty(int CompID, int DRMovementID, int POS, String POINTS) {
        open();
        ContentValues data = new ContentValues();
        data.put("Points", POINTS);
        database.update("MovementsResultPenalty", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS, null);
        close();
    }

    public void updateDataWidthHeightPenalty(int CompID, int DRMovementID, int POS, String Width, String Height) {
        open();
        ContentValues data = new ContentValues();
        data.put("Width", Width);
        data.put("Height", Height);
        database.update("MovementsResultPenalty", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS, null);
        close();
    }

    /**
     * Penalties for the competitor, position and class, limited to movements of a test linked to
     * the class. There is no Errors column in this projection, so ResultModel.Errors keeps its
     * default.
     */
    public List<ResultModel> getAllResultsByCompetitorPenalty(int CompetitionID, int Pos, int ClassID) {
        open();
        List<ResultModel> list = new LinkedList<>();

        Cursor cursor = database.query(
                "MovementsResultPenalty",
                new String[]{"id", "CompID", "DRMovementID", "Pos", "Score", "Note", "Points", "Width", "Height"},

                " CompID = " + CompetitionID + " and Pos = " + Pos + " and ClassID = " + ClassID + " and " +
                        "DRMovementID  in (select DRMovementID from movements m \n" +
                        "inner join classemeta c on m.DRTestID = c.DRTestID\n" +
                        "where c.ClassID = " + ClassID + ")",
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int CompID = cursor.getInt(1);
            int DRMovementID = cursor.getInt(2);
            int Pos2 = cursor.getInt(3);
            double Score = cursor.getDouble(4);
            String Note = cursor.getString(5);
            String Points = cursor.getString(6);
            String Width = cursor.getString(7);
            String Height = cursor.getString(8);

            ResultModel group = new ResultModel();
            group.CompID = CompID;
            group.DRMovementID = DRMovementID;
            group.Pos = Pos2;
            group.Score = Score;
            group.Note = Note;
            group.Points = Points;
            group.Width = Width;
            group.Height = Height;

            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return list;
    }

    /**
     * Returns the DRMovementID of each penalty row passing the same class test filter, in cursor
     * order; getAllIdPenaltiesStr uses only the list size.
     */
    public List<Integer> getAllIdPenalties(int CompetitionID, int Pos, int ClassID) {
        open();
        List<Integer> list = new LinkedList<>();

        Cursor cursor = database.query(
                "MovementsResultPenalty",
                new String[]{"id", "CompID", "DRMovementID", "Pos", "Score", "Note", "Points", "Width", "Height"},

                " CompID = " + CompetitionID + " and Pos = " + Pos + " and ClassID = " + ClassID + " and " +
                        "DRMovementID  in (select DRMovementID from movements m \n" +
                        "inner join classemeta c on m.DRTestID = c.DRTestID\n" +
                        "where c.ClassID = " + ClassID + ")",
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);

            int DRMovementID = cursor.getInt(2);


            list.add(DRMovementID);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return list;
    }

    /**
     * Removes the penalty rows for one competitor, movement and position, with all three values
     * bound as arguments.
     */
    public void deleteOnPenalty(int CompID, int DRMovementID, int Pos) {
        open();
        database.delete(
                "MovementsResultPenalty",
                "CompID=? and DRMovementID=? and Pos= ?",
                new String[]{String.valueOf(CompID), String.valueOf(DRMovementID), String.valueOf(Pos)});
        close();
    }


    /**
     * Fetches penalties for one competitor, movement and position with no class filter;
     * DRMovementID and Pos come from the arguments and Points is trimmed.
     */
    public List<ResultModel> getSinglePenalty(int CompetitionID, int DRMovementID, int Pos) {
        open();
        List<ResultModel> list = new LinkedList<>();

        Cursor cursor = database.query(
                "MovementsResultPenalty",
                new String[]{"id", "CompID", "DRMovementID", "Pos", "Score", "Note", "Points", "Width", "Height"},

                " CompID = " + CompetitionID + " and DRMovementID = " + DRMovementID + " and Pos = " + Pos,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int CompID = cursor.getInt(1);
            double Score = cursor.getDouble(4);
            String Note = cursor.getString(5);
            String Points = cursor.getString(6);
            String Width = cursor.getString(7);
            String Height = cursor.getString(8);


            ResultModel group = new ResultModel();
            group.CompID = CompID;
            group.DRMovementID = DRMovementID;
            group.Pos = Pos;
            group.Score = Score;
            group.Note = Note;
            group.Points = Points.trim();
            group.Width = Width;
            group.Height = Height;

            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return list;
    }

    /**
     * Sums penalty scores after truncating each to an int: 1.5 and 2.5 give 1 + 2 = 3, not 4. With
     * no matching rows the total is 0.
     */
    public int getTotalExtraPenalty(int CompetitionID, int Pos, int ClassID) {
        open();

        Cursor cursor = database.query(
                "MovementsResultPenalty",
                new String[]{"id", "CompID", "DRMovementID", "Pos", "Score", "Note", "Points", "Width", "Height"},

                " CompID = " + CompetitionID + " and Pos = " + Pos + " and ClassID = " + ClassID + " and " +
                        "DRMovementID  in (select DRMovementID from movements m \n" +
                        "inner join classemeta c on m.DRTestID = c.DRTestID\n" +
                        "where c.ClassID = " + ClassID + ")",
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        int totalFaults = 0;
        while (!cursor.isAfterLast()) {
            double Score = cursor.getDouble(4);
            totalFaults += (int) Score;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return totalFaults;
    }


    public void updateDataNotePenalty(int CompID, int DRMovementID, int POS, String Note) {
        open();
        ContentValues data = new ContentValues();
        data.put("Note", Note);
        database.update("MovementsResultPenalty", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS, null);
        close();
    }

    /**
     * Returns the CourseErrors of the last classemeta row of the class: 0 when the class has no
     * row, and 3 when reading the value throws.
     */
    public int getClassMetaCourseErrors(int ClassID) {
        open();
        int CourseErrors = 0;

        Cursor cursor = database.query(
                "classemeta",
                new String[]{"CourseErrors"},

                " ClassID = " + ClassID,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {


            try {
                CourseErrors = cursor.getInt(0);
            } catch (Exception e) {
                CourseErrors = 3;
            }

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return CourseErrors;
    }

    /**
     * Parses the rider's PenaltyTimeArtistic text in the class. Null or unparsable text keeps the
     * value from before, so the result is the last parsable row's value, or 0.0 if there is none.
     */
    public double getPenaltyTimeArtistic(int CompID, int ClassID) {
        open();
        double PenaltyTimeArtistic = 0.0;

        Cursor cursor = database.query(
                "riders",
                new String[]{"PenaltyTimeArtistic"},
                " CompID = " + CompID + " and ClassID = " + ClassID,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        String peTime;
        while (!cursor.isAfterLast()) {

            peTime = cursor.getString(0);


            try {
                PenaltyTimeArtistic = Double.valueOf(peTime);
            } catch (Exception e) {
                // keep the previous value
            }

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return PenaltyTimeArtistic;
    }


    /**
     * Returns the last matching row's ExemptionMsg, or an empty string when no rider matches.
     */
    public String getExemptionMsg(int CompID, int ClassID) {
        open();
        String ExemptionMsg = "";

        Cursor cursor = database.query(
                "riders",
                new String[]{"ExemptionMsg"},
                " CompID = " + CompID + " and ClassID = " + ClassID,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {


            ExemptionMsg = cursor.getString(0);

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return ExemptionMsg;
    }

    /**
     * Parses DRExtraPenalty as a double and truncates it: "4.0" gives 4 and "2.7" gives 2. Text
     * that fails to parse keeps the earlier value, which is 0 if none parsed.
     */
    public int getDRExtraPenalty(int CompID, int ClassID) {
        open();
        int DRExtraPenalty = 0;


        Cursor cursor = database.query(
                "riders",
                new String[]{"DRExtraPenalty"},
                " CompID = " + CompID + " and ClassID = " + ClassID,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        String peTime;
        while (!cursor.isAfterLast()) {

            peTime = cursor.getString(0);


            try {
                DRExtraPenalty = (int) Double.valueOf(peTime).doubleValue();
            } catch (Exception e) {
                // keep the previous value
            }

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return DRExtraPenalty;
    }

    /**
     * Rewrites Width, Height, Note and Points of a penalty row in one update; Score is left alone.
     */
    public void updatePenalty(int CompID, int DRMovementID, int POS, String Width, String Height, String NOTE, String POINTS) {
        open();
        ContentValues data = new ContentValues();
        data.put("Width", Width);
        data.put("Height", Height);
        data.put("Note", NOTE);
        data.put("Points", POINTS);
        database.update("MovementsResultPenalty", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS, null);
        close();
    }

    /**
     * Rewrites Width, Height, Points and Errors of a results row in one update, leaving Score and
     * Note unchanged.
     */
    public void updateDateResult(int CompID, int DRMovementID, int POS, String Width, String Height, String POINTS, int Error) {
        open();
        ContentValues data = new ContentValues();
        data.put("Width", Width);
        data.put("Height", Height);
        data.put("Points", POINTS);
        data.put("Errors", Error);
        database.update("results", data, " CompID " +
                "= " + CompID + " and DRMovementID " +
                "= " + DRMovementID + " and Pos = " + POS, null);
        close();
    }

    // Sum of the positive course errors, empty when there are none
    public String getAllErrorCouse(int CompetitionID, int Pos, int ClassID) {
        open();

        // Uses the same class test filter as getAllResultsByCompetitor, so errors stored against
        // movements of tests no longer linked to the class are not counted.
        Cursor cursor = database.query(
                "results",
                new String[]{"id", "CompID", "DRMovementID", "Pos", "Score", "Note", "Points", "Width", "Height", "Errors", "(Select IsArtisticTest from movements WHERE DRMovementID=results.DRMovementID) as IsArtisticTest "},

                " CompID = " + CompetitionID + " and Pos = " + Pos + " and ClassID = " + ClassID + " and " +
                        "DRMovementID  in (select DRMovementID from movements m \n" +
                        "inner join classemeta c on m.DRTestID = c.DRTestID\n" +
                        "where c.ClassID = " + ClassID + ")",
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        int t = 0;

        while (!cursor.isAfterLast()) {
            int Errors = 0;
            try {
                Errors = cursor.getInt(9);
            } catch (Exception e) {
                Errors = 0;
            }
            // Only positive Errors are added: errors 2, -1 and 3 give "5". A total of 0 becomes an
            // empty string, so no rows and zero errors look the same to callers.
            if (Errors > 0) {
                t = t + Errors;
            }

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return t == 0 ? "" : String.valueOf(t);
    }


    /**
     * Turns the penalty count into text, empty for none: three penalties give "3".
     */
    public String getAllIdPenaltiesStr(int CompetitionID, int Pos, int ClassID) {
        int len = getAllIdPenalties(CompetitionID, Pos, ClassID).size();


        if (len == 0)
            return "";
        else
            return String.valueOf(len);
    }

    /**
     * Reads one class into an EventModel with the same field mapping as getAllClassesByEventID.
     * The last row wins, and EventlinkNominate is set from the argument only when a row exists.
     */
    public EventModel getOneClass(int ClassID) {
        open();
        EventModel event = new EventModel();
        Cursor cursor = database.query(
                "classes",
                new String[]{"id", "EventID", "ClassID", "ClassNumber", "ClassTitle", "Paid", "IsActive"},
                " ClassID = " + ClassID, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int EventID2 = cursor.getInt(1);
            String ClassNumber = cursor.getString(3);
            String ClassTitle = cursor.getString(4);
            int Paid = cursor.getInt(5);
            int IsActive = cursor.getInt(6);

            event.EventlinkNominate = ClassID;
            event.EventName = ClassNumber;
            event.Venuename = ClassTitle;
            event.Paid = Paid;
            event.IsActive = IsActive;

            cursor.moveToNext();
        }
        cursor.close();
        close();
        return event;
    }

    /**
     * Sets IsActive on all classes rows with this ClassID.
     */
    public void updateOneClass(int CID, int Status) {
        open();
        ContentValues data = new ContentValues();
        Date date = new Date();

        data.put("IsActive", Status);

        database.update("classes", data, " ClassID = " + CID, null);

        close();
    }


    /**
     * Removes the class-level signature for one position.
     */
    public void deleteJudgeClass(int ID, int POS) {
        open();
        database.delete(
                "signatureclass",
                " ClassID = " + ID + " and Pos = " + POS,
                null);
        close();
    }


    /**
     * Replaces the class-level signature: delete first, then insert, so this method keeps one row
     * per class and position. deleteJudgeClass closes the connection before this method opens its
     * own.
     */
    public void updateJudgeClass(int ID, int POS, String Signature, String Points) {
        deleteJudgeClass(ID, POS);
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();
        long pagId = date.getTime();



        values.put("Pos", POS);

        values.put("ClassID", ID);
        values.put("Signature", Signature);
        values.put("Points", Points);

        database.insert("signatureclass", null, values);

        close();
    }

    /**
     * Reads the class-level signatures for a position; the class ID is placed in each
     * SignatureModel's CompID field.
     */
    public List<SignatureModel> getOneSignatureByClass(int ClassID, int POS) {
        open();
        List<SignatureModel> list = new LinkedList<>();

        Cursor cursor = database.query(
                "signatureclass",

                new String[]{"id", "ClassID", "Pos", "Signature", "Points"},
                " ClassID = " + ClassID + " and Pos = " + POS,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int Pos2 = cursor.getInt(2);
            String Signature = cursor.getString(3);
            String Points = cursor.getString(4);

            SignatureModel group = new SignatureModel();
            group.CompID = ClassID;
            group.Pos = Pos2;
            group.Signature = Signature;
            group.Points = Points;
            list.add(group);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return list;
    }

    /**
     * Returns HasJumps from the last classemeta row of the class; false when there is no row or
     * the value is not "1".
     */
    public boolean getClassMetaJumpingEquitationHasJumps(int ClassID) {
        open();
        boolean HasJumps = false;

        Cursor cursor = database.query(
                "classemeta",
                new String[]{"HasJumps"},

                " ClassID = " + ClassID,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {


            try {
                HasJumps = cursor.getString(0).equals("1");
            } catch (Exception e) {
                HasJumps = false;
            }

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return HasJumps;


    }

    /**
     * Returns JumpingEquitation the same way: the last row's value, false without a row or on a
     * failed read.
     */
    public boolean getClassMetaJumpingEquitation(int ClassID) {
        open();
        boolean JumpingEquitation = false;

        Cursor cursor = database.query(
                "classemeta",
                new String[]{"JumpingEquitation"},

                " ClassID = " + ClassID,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {


            try {
                JumpingEquitation = cursor.getString(0).equals("1");
            } catch (Exception e) {
                JumpingEquitation = false;
            }

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return JumpingEquitation;
    }

    /**
     * Returns the LorleRex flag from the last classemeta row, with the same false fallback.
     */
    public boolean getClassMetaLorleRex(int ClassID) {
        open();
        boolean JumpingEquitation = false;

        Cursor cursor = database.query(
                "classemeta",
                new String[]{"LorleRex"},

                " ClassID = " + ClassID,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {


            try {
                JumpingEquitation = cursor.getString(0).equals("1");
            } catch (Exception e) {
                JumpingEquitation = false;
            }

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return JumpingEquitation;
    }


    /**
     * Copies the chosen test's fields into the class's classemeta row, leaving ClassTitle,
     * EventType and the other flags as they were. Booleans are stored as 1 or 0, matching the
     * readers.
     */
    public void updateClassMetaDataTestOfChoice(int CID, JudgesModel judgesModel) {
        open();
        ContentValues data = new ContentValues();
        data.put("DRTest", judgesModel.DRTest);
        data.put("DRMaxPoints", judgesModel.DRMaxPoints);
        data.put("DRCoeffs", judgesModel.DRCoeffs);
        data.put("DRTestID", judgesModel.DRTestID);

        data.put("IsWESTERN", judgesModel.IsWESTERN);
        data.put("IsUndersaddle", judgesModel.IsUndersaddle);
        data.put("CourseErrors", judgesModel.CourseErrors);

        database.update("classemeta", data, " ClassID " +
                " = " + CID, null);
        close();


    }

    /**
     * Clears the jump definitions of a class before a fresh set is inserted.
     */
    public void deleteAllCCDFjumps(int ClassID) {
        open();
        database.delete(
                "ccdfjumps",
                "ClassID=?",
                new String[]{String.valueOf(ClassID)});


        close();


    }


    /**
     * Inserts a jump definition with its id taken from the model, so getAllCCDJumps, which orders
     * by id, returns jumps in the order those ids give.
     */
    public void insertCCDFJump(CCDFJumpDefinitionModel cc) {
        open();
        ContentValues values = new ContentValues();

        Date date = new Date();


        values.put("ClassID", cc.ClassID);
        values.put("id", (long) cc.Id);

        values.put("CCDF", cc.CCDF);
        values.put("Section", cc.Section);
        values.put("GroupJump", cc.GroupJump);

        values.put("CCOption", cc.CCOption);

        database.insert("ccdfjumps", null, values);

        close();
    }


    /**
     * Returns the class's jump definitions ordered by id ascending. CCOption is true only when its
     * stored text is "1".
     */
    public CCDFJumpDefinitionModels getAllCCDJumps(int ClassID) {
        open();
        CCDFJumpDefinitionModels models = new CCDFJumpDefinitionModels();

        Cursor cursor = database.query(
                "ccdfjumps",


                new String[]{"id", "ClassID", "CCDF", "Section", "GroupJump", "CCOption"},

                " ClassID = " + ClassID,
                null,
                null,
                null,
                " id asc"
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            int classID = cursor.getInt(1);
            int ccdf = cursor.getInt(2);
            String Section = cursor.getString(3);
            int GroupJump = cursor.getInt(4);
            String CCOption = cursor.getString(5);


            CCDFJumpDefinitionModel model = new CCDFJumpDefinitionModel();
            model.ClassID = classID;
            model.CCDF = ccdf;
            model.Section = Section;
            model.GroupJump = GroupJump;

            model.CCOption = CCOption.equals("1");
            model.Id = id;
            models.data.add(model);

            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return models;
    }


    /**
     * Adds a jump score as text with no duplicate check; deleteAllJumpResult removes earlier rows
     * for the same competitor, class and position.
     */
    public void insertJumpResul(int CompID, int ClassID, int Pos, String Score) {

        open();
        ContentValues values = new ContentValues();

        Date date = new Date();


        values.put("CompID", CompID);
        values.put("ClassID", ClassID);
        values.put("Score", Score);
        values.put("Pos", Pos);

        database.insert("ccdfjumpsresults", null, values);
        close();
    }

    /**
     * Removes every jump score row for the competitor, class and position, with all three values
     * bound as arguments.
     */
    public void deleteAllJumpResult(int CompID, int ClassID, int Pos) {
        open();
        database.delete(
                "ccdfjumpsresults",
                "CompID=? and ClassID=? and Pos= ?",
                new String[]{String.valueOf(CompID), String.valueOf(ClassID), String.valueOf(Pos)});
        close();
    }


    /**
     * Returns the Score text of the last matching row, or an empty string when none exists.
     */
    public String getOneJumpResult(int CompID, int ClassID, int Pos) {
        open();
        String Score = "";

        Cursor cursor = database.query(
                "ccdfjumpsresults",
                new String[]{"Score"},
                " CompID = " + CompID + " and ClassID = " + ClassID + " and Pos = " + Pos,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Score = cursor.getString(0);


            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();


        return Score;

    }
}
