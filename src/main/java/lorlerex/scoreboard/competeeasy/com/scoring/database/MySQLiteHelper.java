/*
 * Defines and creates the app's local SQLite database of scoring data through Android's
 * SQLiteOpenHelper. Each table's schema is held in a public DATABASE_CREATE_ string constant.
 * onCreate runs all seventeen of them once, when the helper first opens a database file that does
 * not yet exist. The TABLE_ and COLUMN_ID constants give other code the names to query by, and
 * getPathLink reports where the file sits on the device. Because onUpgrade does nothing, the
 * schema a device holds is whatever these strings said when its file was first created.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opening is lazy: neither the constructor nor getPathLink touches the file. The first
 * getWritableDatabase or getReadableDatabase call creates the file and triggers onCreate.
 */
public class MySQLiteHelper extends SQLiteOpenHelper
{
    /**
     * Twelve of the seventeen created tables have a name constant here. signatureclass,
     * movementstestchoce, classemetatestofchoice, ccdfjumpsresults and results_jumps are named
     * only inside their CREATE strings.
     */
    public static final String TABLE_results = "results";
    public static final String TABLE_signature = "signature";
    public static final String TABLE_lines = "lines";
    public static final String TABLE_events = "events";
    public static final String TABLE_classes = "classes";
    public static final String TABLE_movements = "movements";
    /**
     * The value is "classemeta", matching the CREATE statement rather than the constant's
     * spelling.
     */
    public static final String TABLE_classmeta = "classemeta";
    public static final String TABLE_judges = "judges";
    public static final String TABLE_riders = "riders";
    public static final String TABLE_uploaded = "uploaded";
    public static final String TABLE_MovementsResultPenalty = "MovementsResultPenalty";
    public static final String TABLE_ccdfjumps = "ccdfjumps";
    /**
     * Every table below declares its integer primary key under this name, so one constant serves
     * row lookups and deletes in any of them.
     */
    public static final String COLUMN_ID = "id";
    /**
     * The file name keys the stored data: changing it makes the helper create a new, empty file,
     * while the old file stays in place with its rows.
     */
    private static final String DATABASE_NAME = "results_line_21022023.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it calls
     * onUpgrade, which leaves every table as it was.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Resolves the path through the app's database directory without opening anything, so the
     * result names where the file is or will be, even before the first open creates it.
     */
    public String getPathLink(Context context)
    {
        File databasePath = context.getDatabasePath(DATABASE_NAME);
        return databasePath.getPath();
    }

    /**
     * A null cursor factory makes queries return the framework's default cursors.
     */
    public MySQLiteHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Runs only for a missing database file, inside the transaction the helper wraps around
     * creation. If any statement throws, the whole creation is rolled back and the next open tries
     * again.
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // No table references another, so the order here is free. None of these statements uses IF
        // NOT EXISTS, so running them against a file that already holds the tables fails.
        database.execSQL(DATABASE_CREATE_results);
        database.execSQL(DATABASE_CREATE_signature);
        database.execSQL(DATABASE_CREATE_lines);
        database.execSQL(DATABASE_CREATE_events);
        database.execSQL(DATABASE_CREATE_classes);

        database.execSQL(DATABASE_CREATE_movements);
        database.execSQL(DATABASE_CREATE_classemeta);
        database.execSQL(DATABASE_CREATE_judges);
        database.execSQL(DATABASE_CREATE_riders);
        database.execSQL(DATABASE_CREATE_uploaded);
        database.execSQL(DATABASE_CREATE_MovementsResultPenalty);
        database.execSQL(DATABASE_CREATE_signature_class);
        database.execSQL(DATABASE_CREATE_movementstestchoce);
        database.execSQL(DATABASE_CREATE_classemetatestofchoice);
        database.execSQL(DATABASE_CREATE_ccdfjumps);
        database.execSQL(DATABASE_CREATE_ccdfjumps_results);
        database.execSQL(DATABASE_CREATE_results_jumps);
    }

    /**
     * With version 1 there is nothing older to migrate, and a higher version would only update the
     * stored version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * AUTOINCREMENT makes SQLite record the largest id ever used in sqlite_sequence, so deleted
     * ids are never handed out again. Score has REAL affinity from DOUBLE, so 7.5 is stored as a
     * float, while Points, Width and Height keep whatever text is written.
     */
    public static final String DATABASE_CREATE_results =
            "CREATE TABLE \"results\" " +
            "(\"id\" INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ," +
            "\"CompID\" INTEGER," +
            "\"DRMovementID\" INTEGER," +
            "\"ClassID\" INTEGER,"+
            "\"Errors\" INTEGER," +
            "\"Pos\" INTEGER,"+
            "\"Score\" DOUBLE,"+
            "\"Points\" TEXT,"+
            "\"Width\" TEXT,"+
            "\"Height\" TEXT,"+
            "\"Note\" TEXT"+
            ")";
    /**
     * Without AUTOINCREMENT, an insert that omits id gets one more than the current largest id.
     * After deleting id 5 from ids 1 to 5, the next row receives 5 again; inserting an id already
     * present fails the primary key constraint.
     */
    public static final String DATABASE_CREATE_signature =
            "CREATE TABLE \"signature\" (" +
            "\"id\" INTEGER PRIMARY KEY  NOT NULL ," +
            "\"CompID\" INTEGER," +
            "\"Pos\" INTEGER,"+
            "\"Points\" TEXT,"+
            "\"Signature\" TEXT"+
            ")";
    /**
     * Follows the same id rule as signature: ids alias the rowid and can be reused once the
     * highest row is deleted.
     */
    public static final String DATABASE_CREATE_lines =
            "CREATE TABLE \"lines\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL ," +
                    "\"CompID\" INTEGER," +
                    "\"DRMovementID\" INTEGER,"+
                    "\"Pos\" INTEGER,"+
                    "\"Line\" INTEGER,"+
                    "\"Points\" TEXT,"+
                    "\"Note\" TEXT"+
                    ")";
    /**
     * The date columns are TEXT, so any ordering or comparison on them is by string, not by
     * calendar value.
     */
    public static final String DATABASE_CREATE_events =
            "CREATE TABLE \"events\" " +
            "(\"id\" INTEGER PRIMARY KEY  NOT NULL," +
            "\"Entryheaderid\" INTEGER," +
                    "\"NominateEventID\" INTEGER,"+
                    "\"Eventlink\" INTEGER,"+
                    "\"IsShowingJudgeSend\" INTEGER,"+
                    "\"EventName\" TEXT,"+
                    "\"EventStartDate\" TEXT,"+
                    "\"EventEndDate\" TEXT,"+
                    "\"Venuename\" TEXT,"+
                    "\"sponsorlogo\" TEXT,"+
                    "\"eventtypelink\" TEXT"+
                    ")";

    /**
     * Pos is TEXT here, while other tables hold Pos as INTEGER, so sorting by it compares strings
     * and places "10" before "9".
     */
    public static final String DATABASE_CREATE_classes =
            "CREATE TABLE \"classes\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL," +
                    "\"EventID\" INTEGER," +
                    "\"Paid\" INTEGER,"+
                    "\"IsActive\" INTEGER,"+
                    "\"IsYoungHorse\" INTEGER,"+
                    "\"ClassID\" INTEGER,"+
                    "\"ClassNumber\" TEXT,"+
                    "\"Pos\" TEXT,"+
                    "\"ClassTitle\" TEXT"+
                    ")";

    /**
     * SQLite has no boolean type: BOOL gives NUMERIC affinity, so flags come back as numbers, and
     * a Java true written through ContentValues reads back as 1. Coefficient gets REAL affinity
     * from Double.
     */
    public static final String DATABASE_CREATE_movements =
            "CREATE TABLE \"movements\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL," +
                    "\"DRMovementID\" INTEGER," +
                    "\"DRTestID\" INTEGER,"+
                    "\"MovementHTML\" TEXT,"+
                    "\"Coefficient\" Double,"+
                    "\"ShortMovementContent\" TEXT,"+
                    "\"IsArtisticTest\" BOOL,"+
                    "\"IsHasScore\" BOOL,"+
                    "\"Collective\" BOOL"+
                    ")";


    /**
     * DRMaxPoints, DRCoeffs, DRTestID and ClassNumber have TEXT affinity, so numbers written to
     * them come back as strings unless the reader converts them.
     */
    public static final String DATABASE_CREATE_classemeta =
            "CREATE TABLE \"classemeta\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL," +
                    "\"ClassID\" INTEGER," +
                    "\"DRTest\" TEXT,"+
                    "\"DRMaxPoints\" TEXT,"+
                    "\"ClassTitle\" TEXT,"+
                    "\"DRCoeffs\" TEXT,"+
                    "\"EventType\" TEXT,"+
                    "\"DRTestID\" TEXT,"+
                    "\"ClassNumber\" TEXT,"+
                    "\"CourseErrors\" INTEGER,"+
                    "\"JumpingEquitation\" BOOL,"+
                    "\"HasJumps\" BOOL,"+
                    "\"LorleRex\" BOOL,"+
                    "\"TestOfChoice\" BOOL,"+
                    "\"BaseScoreCard\" INTEGER,"+
                    "\"IsUndersaddle\" BOOL,"+
                    "\"IsWESTERN\" BOOL"+
                    ")";

    public static final String DATABASE_CREATE_judges =
            "CREATE TABLE \"judges\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL," +
                    "\"ClassID\" INTEGER," +
                    "\"IdJudge\" INTEGER,"+
                    "\"DrJudgePos\" TEXT,"+
                    "\"DrJudgeName\" TEXT"+
                    ")";

    /**
     * Five fixed columns, DRMovements1 to DRMovements5, hold movement text per rider. Scratched is
     * the only BOOL here, while DRError and DRStatus are TEXT.
     */
    public static final String DATABASE_CREATE_riders =
            "CREATE TABLE \"riders\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL," +
                    "\"ClassID\" INTEGER," +
                    "\"DRTestID\" INTEGER,"+
                    "\"CompID\" INTEGER,"+
                    "\"BodyNo\" TEXT,"+
                    "\"DRError\" TEXT,"+
                    "\"DRStatus\" TEXT,"+
                    "\"Status\" TEXT,"+
                    "\"Scratched\" BOOL,"+
                    "\"DRExtraPenalty\" TEXT,"+
                    "\"Horse\" TEXT,"+
                    "\"Rider\" TEXT,"+
                    "\"DRMovements1\" TEXT,"+
                    "\"DRMovements2\" TEXT,"+
                    "\"DRMovements3\" TEXT,"+
                    "\"DRMovements4\" TEXT,"+
                    "\"DRMovements5\" TEXT,"+
                    "\"ExemptionMsg\" TEXT,"+
                    "\"PenaltyTimeArtistic\" TEXT"+
                    ")";

    /**
     * No uniqueness rule covers CompID, ClassID and Pos, so the same combination can be inserted
     * more than once.
     */
    public static final String DATABASE_CREATE_uploaded =
            "CREATE TABLE \"uploaded\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL ," +
                    "\"CompID\" INTEGER," +
                    "\"ClassID\" INTEGER,"+
                    "\"Pos\" INTEGER"+
                    ")";


    /**
     * Has the same columns as results minus Errors, and without AUTOINCREMENT, so its ids follow
     * the reusable rowid rule.
     */
    public static final String DATABASE_CREATE_MovementsResultPenalty =
            "CREATE TABLE \"MovementsResultPenalty\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL ," +
                    "\"CompID\" INTEGER,"+
                    "\"DRMovementID\" INTEGER,"+
                    "\"ClassID\" INTEGER,"+
                    "\"Pos\" INTEGER," +
                    "\"Score\" DOUBLE,"+
                    "\"Points\" TEXT,"+
                    "\"Width\" TEXT,"+
                    "\"Height\" TEXT,"+
                    "\"Note\" TEXT"+
                    ")";

    /**
     * Mirrors signature but is keyed by ClassID instead of CompID.
     */
    public static final String DATABASE_CREATE_signature_class =
            "CREATE TABLE \"signatureclass\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL ," +
                    "\"ClassID\" INTEGER," +
                    "\"Pos\" INTEGER,"+
                    "\"Points\" TEXT,"+
                    "\"Signature\" TEXT"+
                    ")";

    /**
     * Matches movements except Coefficient, which has INTEGER affinity here: 2.0 is stored as
     * integer 2, while 0.5, having no exact integer form, stays a real.
     */
    public static final String DATABASE_CREATE_movementstestchoce =
            "CREATE TABLE \"movementstestchoce\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL," +
                    "\"DRMovementID\" INTEGER," +
                    "\"DRTestID\" INTEGER,"+
                    "\"MovementHTML\" TEXT,"+
                    "\"Coefficient\" INTEGER,"+
                    "\"ShortMovementContent\" TEXT,"+
                    "\"IsArtisticTest\" BOOL,"+
                    "\"IsHasScore\" BOOL,"+
                    "\"Collective\" BOOL"+
                    ")";

    /**
     * Score is TEXT here, so a value written as 7.5 is kept as the string "7.5". AUTOINCREMENT
     * keeps ids from being reused.
     */
    public static final String DATABASE_CREATE_ccdfjumps_results =
            "CREATE TABLE \"ccdfjumpsresults\" " +
                    "(\"id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "\"CompID\" INTEGER," +
                    "\"ClassID\" INTEGER,"+
                    "\"Score\" TEXT,"+
                    "\"Pos\" INTEGER"+
                    ")";

    /**
     * Has the same columns as results except Score, which takes TEXT affinity here instead of
     * REAL.
     */
    public static final String DATABASE_CREATE_results_jumps =
            "CREATE TABLE \"results_jumps\" " +
                    "(\"id\" INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ," +
                    "\"CompID\" INTEGER," +
                    "\"DRMovementID\" INTEGER,"+
                    "\"ClassID\" INTEGER,"+
                    "\"Errors\" INTEGER," +
                    "\"Pos\" INTEGER,"+
                    "\"Score\" TEXT,"+
                    "\"Points\" TEXT,"+
                    "\"Width\" TEXT,"+
                    "\"Height\" TEXT,"+
                    "\"Note\" TEXT"+
                    ")";

    /**
     * A reduced classemeta holding the test, points, coefficient, error and flag columns, without
     * ClassTitle, EventType or ClassNumber.
     */
    public static final String DATABASE_CREATE_classemetatestofchoice =
            "CREATE TABLE \"classemetatestofchoice\" " +
                    "(\"id\" INTEGER PRIMARY KEY  NOT NULL," +
                    "\"ClassID\" INTEGER," +
                    "\"DRTest\" TEXT,"+
                    "\"DRMaxPoints\" TEXT,"+
                    "\"DRCoeffs\" TEXT,"+
                    "\"DRTestID\" TEXT,"+
                    "\"CourseErrors\" INTEGER,"+
                    "\"IsUndersaddle\" BOOL,"+
                    "\"IsWESTERN\" BOOL"+
                    ")";

    /**
     * Section is TEXT while CCDF and GroupJump are INTEGER. CCOption, like the other BOOL columns,
     * stores its flag as a number.
     */
    public static final String DATABASE_CREATE_ccdfjumps =
            "CREATE TABLE \"ccdfjumps\" " +
                    "(\"id\" INTEGER PRIMARY KEY NOT NULL," +
                    "\"ClassID\" INTEGER," +
                    "\"CCDF\" INTEGER,"+
                    "\"Section\" TEXT,"+
                    "\"GroupJump\" INTEGER,"+
                    "\"CCOption\" BOOL"+
                    ")";

}
