/*
 * Keeps a separate local SQLite database whose twelve tables hold scoring data: results, per-line
 * points, signatures, events, classes, movements, class metadata, judges, riders, upload markers
 * and movement penalties. SQLiteOpenHelper opens the file lazily and calls onCreate only when the
 * file does not exist yet, so the schema strings below take effect just once per install. The
 * TABLE_ name constants let other code refer to the tables this helper creates.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.databasebackup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelperBackup extends SQLiteOpenHelper
{
    //GENERAL FOR ALL TABLES
    public static final String COLUMN_ID="id";
    /**
     * Each TABLE_ constant holds the exact name used in the matching CREATE statement;
     * TABLE_classmeta holds "classemeta", so SQL built from the constant matches the created table
     * even though the identifier is spelled differently.
     */
    public static final String TABLE_results="results";
    public static final String TABLE_lines="lines";
    public static final String TABLE_signature="signature";
    public static final String TABLE_events="events";
    public static final String TABLE_classes="classes";
    public static final String TABLE_movements="movements";
    public static final String TABLE_uploaded="uploaded";
    public static final String TABLE_classmeta="classemeta";
    public static final String TABLE_judges="judges";
    public static final String TABLE_riders="riders";
    public static final String TABLE_MovementsResultPenalty="MovementsResultPenalty";
    /**
     * Changing this file name makes the helper open or create a different file, and data in the
     * old file stays where it was.
     */
    private static final String DATABASE_NAME = "database_logs_07092022.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade only
     * when the stored value is lower, so while it stays 1 the schema below never changes on an
     * existing database.
     */
    private static final int DATABASE_VERSION = 1;


    /**
     * Only this table uses AUTOINCREMENT, so SQLite never reuses an id here, even after the
     * highest row is deleted; the other tables use plain INTEGER PRIMARY KEY and may hand out a
     * deleted maximum id again.
     */
    public static final String DATABASE_CREATE_results = "CREATE TABLE \"results\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ,\"CompID\" INTEGER,\"DRMovementID\" INTEGER,\"ClassID\" INTEGER,\"Errors\" INTEGER,\"Pos\" INTEGER,\"Score\" DOUBLE,\"Points\" TEXT,\"Width\" TEXT,\"Height\" TEXT,\"Note\" TEXT)";

    public static final String DATABASE_CREATE_signature = "CREATE TABLE \"signature\" (\"id\" INTEGER PRIMARY KEY  NOT NULL ,\"CompID\" INTEGER,\"Pos\" INTEGER,\"Points\" TEXT,\"Signature\" TEXT)";

    public static final String DATABASE_CREATE_lines = "CREATE TABLE \"lines\" (\"id\" INTEGER PRIMARY KEY  NOT NULL ,\"CompID\" INTEGER,\"DRMovementID\" INTEGER,\"Pos\" INTEGER,\"Line\" INTEGER,\"Points\" TEXT,\"Note\" TEXT)";


    public static final String DATABASE_CREATE_events = "CREATE TABLE \"events\" (\"id\" INTEGER PRIMARY KEY  NOT NULL,\"Entryheaderid\" INTEGER,\"NominateEventID\" INTEGER,\"Eventlink\" INTEGER,\"EventName\" TEXT,\"EventStartDate\" TEXT,\"EventEndDate\" TEXT,\"Venuename\" TEXT,\"sponsorlogo\" TEXT,\"eventtypelink\" TEXT)";

    public static final String DATABASE_CREATE_classes = "CREATE TABLE \"classes\" (\"id\" INTEGER PRIMARY KEY  NOT NULL,\"EventID\" INTEGER,\"Paid\" INTEGER,\"IsActive\" INTEGER,\"ClassID\" INTEGER,\"ClassNumber\" TEXT,\"ClassTitle\" TEXT)";

    /**
     * SQLite has no real Double or BOOL types: by its affinity rules Double columns store REAL
     * values and BOOL columns store NUMERIC values, usually 0 or 1.
     */
    public static final String DATABASE_CREATE_movements = "CREATE TABLE \"movements\" (\"id\" INTEGER PRIMARY KEY  NOT NULL,\"DRMovementID\" INTEGER,\"DRTestID\" INTEGER,\"MovementHTML\" TEXT,\"Coefficient\" Double,\"ShortMovementContent\" TEXT,\"IsArtisticTest\" BOOL,\"Collective\" BOOL)";

    public static final String DATABASE_CREATE_classemeta = "CREATE TABLE \"classemeta\" (\"id\" INTEGER PRIMARY KEY  NOT NULL,\"ClassID\" INTEGER,\"DRTest\" TEXT,\"DRMaxPoints\" TEXT,\"ClassTitle\" TEXT,\"DRCoeffs\" TEXT,\"EventType\" TEXT,\"DRTestID\" TEXT,\"ClassNumber\" TEXT,\"IsUndersaddle\" BOOL,\"CourseErrors\" INTEGER,\"IsWESTERN\" BOOL)";

    public static final String DATABASE_CREATE_judges= "CREATE TABLE \"judges\" (\"id\" INTEGER PRIMARY KEY  NOT NULL,\"ClassID\" INTEGER,\"IdJudge\" INTEGER,\"DrJudgePos\" TEXT,\"DrJudgeName\" TEXT)";

    public static final String DATABASE_CREATE_riders= "CREATE TABLE \"riders\" (\"id\" INTEGER PRIMARY KEY  NOT NULL,\"ClassID\" INTEGER,\"CompID\" INTEGER,\"BodyNo\" TEXT,\"DRError\" TEXT,\"DRStatus\" TEXT,\"Status\" TEXT,\"Scratched\" BOOL,\"DRExtraPenalty\" TEXT,\"Horse\" TEXT,\"Rider\" TEXT,\"DRMovements1\" TEXT,\"DRMovements2\" TEXT,\"DRMovements3\" TEXT,\"DRMovements4\" TEXT,\"DRMovements5\" TEXT,\"PenaltyTimeArtistic\" TEXT)";


    public static final String DATABASE_CREATE_uploaded= "CREATE TABLE \"uploaded\" (\"id\" INTEGER PRIMARY KEY  NOT NULL ,\"CompID\" INTEGER,\"ClassID\" INTEGER,\"Pos\" INTEGER)";

    public static final String DATABASE_CREATE_MovementsResultPenalty= "CREATE TABLE \"MovementsResultPenalty\" (\"id\" INTEGER PRIMARY KEY  NOT NULL ,\"CompID\" INTEGER,\"DRMovementID\" INTEGER,\"ClassID\" INTEGER,\"Pos\" INTEGER,\"Score\" DOUBLE,\"Points\" TEXT,\"Width\" TEXT,\"Height\" TEXT,\"Note\" TEXT)";

    public static final String DATABASE_CREATE_signature_class = "CREATE TABLE \"signatureclass\" (\"id\" INTEGER PRIMARY KEY  NOT NULL ,\"ClassID\" INTEGER,\"Pos\" INTEGER,\"Points\" TEXT,\"Signature\" TEXT)";

    /**
     * Passing null selects the default cursor factory; no file is opened until getReadableDatabase
     * or getWritableDatabase is first called.
     */
    public MySQLiteHelperBackup(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the path only from the context and the file name, without opening the database, so it
     * returns the same path whether or not the file has been created yet.
     */
    public String getPathLink(Context context){
        String path=context.getDatabasePath(DATABASE_NAME).getPath();
        return path;

    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so if any statement throws, none of the
     * twelve tables is kept and onCreate runs again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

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

    }

    /**
     * Left empty, so raising DATABASE_VERSION would mark the file as upgraded without changing any
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }




}
