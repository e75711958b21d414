/*
 * Robolectric tests that sign in through AppDriver, open event 1's classes, and then check the
 * download list, downloading one class or all classes, the backup database that mirrors saved
 * marks, and uploading the databases as one zip. Each test hands its steps to inBoth, which runs
 * them first in portrait and then in landscape. Before each pass it deletes both local database
 * files and starts a new driver, so neither orientation sees what the other downloaded or wrote.
 * Expected counts and ids come from the server's tables through serverColumn, so assertions follow
 * whatever rows the server holds. Local results are read back through ResultsDataSource, or by raw
 * SQL through rows.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.databasebackup.ResultsDataSourceBackup;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;

/**
 * Downloading classes for offline judging and uploading the device's databases,
 * each walked in portrait and then in landscape, against the stand-in server (stubs/data).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadUploadTest {

    /**
     * Driver for the current pass; inBoth replaces it before each orientation and stops it
     * afterwards, so the walks read this field rather than keeping their own reference.
     */
    private AppDriver app;

    /**
     * Lets a walk throw checked exceptions, which Runnable cannot, and tells it the orientation so
     * it can pick the expected screen class.
     */
    private interface Walk {
        void run(boolean portrait) throws Exception;
    }

    /** Signs in with empty local databases and opens event 1's classes in the chosen orientation. */
    private void inBoth(Walk walk) throws Exception {
        // Portrait runs first, then landscape, each from a clean start.
        for (boolean portrait : new boolean[]{true, false}) {
            // Without these deletions the landscape pass would start with class 11 already
            // downloaded, and checks such as zero judges before download would not hold.
            RuntimeEnvironment.getApplication().deleteDatabase("results_line_21022023.db");
            RuntimeEnvironment.getApplication().deleteDatabase("database_logs_07092022.db");
            app = new AppDriver();
            // The finally block stops the driver even when an assertion fails, so the next pass or
            // test never inherits a running app.
            try {
                app.signIn("demo", "demo123", portrait);
                app.tapRow(1);
                // Confirms the walk starts on the classes screen that matches the orientation
                // before any step runs.
                assertEquals(portrait ? ClassesEventsActivity.class : ClassesEventsActivityLandscape.class, app.screen());
                walk.run(portrait);
            } finally {
                app.stop();
            }
        }
    }

    /**
     * The download screen class differs by orientation, so assertions compare against this instead
     * of a single class.
     */
    private static Class<? extends BaseContentLayout> download(boolean portrait) {
        return portrait ? DownloadClassesEventsActivity.class : DownloadClassesEventsActivityLandscape.class;
    }

    /** The rows a query finds, one per line, columns joined by spaces. */
    private static String rows(String path, String sql) {
        StringBuilder out = new StringBuilder();
        // The database is opened read-only so the check cannot change it, and try-with-resources
        // closes the cursor before the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // A NULL column comes back from getString as null, which StringBuilder appends as
                // the text "null". An empty Note leaves two spaces side by side: score 7, note ""
                // and errors 0 give "5011 7  0".
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? " " : "").append(c.getString(i));
                out.append('\n');
            }
        }
        return out.toString();
    }

    /** The first line of the download list's row for this class. */
    private String downloadLabel(int classId) {
        // The class id's position in the driver's row ids is used as the adapter position.
        AdapterView<?> list = app.view(R.id.current_event_list_view);
        // Asking the adapter for a new row view reads the label without relying on which children
        // are currently laid out on screen.
        View row = list.getAdapter().getView(app.rowIds(R.id.current_event_list_view).indexOf(classId), null, list);
        return ((TextView) row.findViewById(R.id.txtEventTitle)).getText().toString();
    }

    @Test
    public void downloadListOpensFromClassesAndGoesBack() throws Exception {
        // The classes screen is remembered so both ways back can be compared against it.
        inBoth(portrait -> {
            Class<?> classes = app.screen();
            app.click(R.id.btnDownload);
            assertEquals(download(portrait), app.screen());
            // The list must hold exactly the server's class ids for event 1, in the same order.
            assertEquals(app.serverColumn("classes", "ClassID", "EventID", "1"), app.rowIds(R.id.current_event_list_view));
            // The system back and the screen's own back button must both lead to the same classes
            // screen.
            app.back();
            assertEquals(classes, app.screen());
            app.click(R.id.btnDownload);
            app.click(R.id.btnBackScreen);
            assertEquals(classes, app.screen());
        });
    }

    @Test
    public void oneClassIsDownloadedIntoTheLocalDatabase() throws Exception {
        inBoth(portrait -> {
            // A mark judge C already gave on the server comes down with the class.
            Files.write(app.serverTable("scores").toPath(), List.of(
                    "ClassID\tCompID\tDRMovementID\tPos\tScore\tNote\tPoints\tWidth\tHeight\tErrors",
                    "11\t1002\t5012\t1\t7.5\tsteady\t\t\t\t0"));
            // Reads the same local database the app writes to, so downloads are visible without
            // going through the UI.
            ResultsDataSource db = new ResultsDataSource(app.main);
            // Starting from zero judges proves that the judges counted later came from this
            // download.
            assertEquals(0, db.getAllJudgeByClass(11).size());
            app.click(R.id.btnDownload);
            app.tapRow(11);
            assertEquals("Scoring: Class No 1 is downloaded", app.dialogText());
            // Only the tapped row changes its label; class 12, not downloaded, keeps the prompt.
            assertEquals("Downloaded", downloadLabel(11));
            assertEquals("Click to download", downloadLabel(12));

            assertEquals("Preliminary Test 1", db.getClassMeta(11).DRTest);
            assertEquals(app.serverColumn("judges", "Id", "ClassID", "11").size(), db.getAllJudgeByClass(11).size());
            assertEquals(app.serverColumn("riders", "CompID", "ClassID", "11").size(), db.getOfflineRiderByClass(11).data.size());
            // Downloading one class must not pull in judges of another class.
            assertEquals(0, db.getAllJudgeByClass(12).size());
            // Finds the server score row written above by competitor 1002, movement 5012 and judge
            // position 1, so it arrives with its score 7.5 and note.
            List<ResultModel> mark = db.getSingleResult(1002, 5012, 1);
            assertEquals(1, mark.size());
            assertEquals(7.5, mark.get(0).Score, 0);
            assertEquals("steady", mark.get(0).Note);
        });
    }

    @Test
    public void allClassesOfTheEventAreDownloadedWithProgress() throws Exception {
        inBoth(portrait -> {
            ResultsDataSource db = new ResultsDataSource(app.main);
            assertEquals(0, db.getAllJudgeByClass(11).size());
            app.click(R.id.btnDownload);
            // A second press of the same button id, now on the download screen, downloads every
            // class of the event.
            app.click(R.id.btnDownload);
            Dialog progress = app.dialog();
            List<Integer> numbers = app.serverColumn("classes", "ClassNumber", "EventID", "1");
            // The progress text is left on the last class of the server's list, which shows that
            // the loop reached the end.
            assertEquals("Downloading Class No " + numbers.get(numbers.size() - 1),
                    ((TextView) progress.findViewById(R.id.loading_text)).getText().toString());
            // The dialog is dismissed once downloading ends, but its text can still be read.
            assertFalse(progress.isShowing());
            // Every class of the event must end with as many local judges as the server lists for
            // it.
            for (int classId : app.serverColumn("classes", "ClassID", "EventID", "1")) {
                assertEquals(app.serverColumn("judges", "Id", "ClassID", "" + classId).size(), db.getAllJudgeByClass(classId).size());
            }
            assertEquals("Show Hack", db.getClassMeta(13).DRTest);
            assertEquals(app.serverColumn("riders", "CompID", "ClassID", "11").size(), db.getOfflineRiderByClass(11).data.size());
        });
    }

    @Test
    public void backupDatabaseMirrorsTheMarksWritten() throws Exception {
        inBoth(portrait -> {
            // Class 11, judge C (Pos 1), rider with bridle number 12 (CompID 1001): the sheet opens the first movement.
            app.tapRow(11);
            ((AdapterView<?>) app.view(R.id.current_event_list_view)).performItemClick(null, 0, 0);
            // Lets the sheet finish opening before the keyboard is used.
            app.settle();
            // Keys 1 and 2 type bridle number 12, and search opens that rider's sheet.
            app.click(R.id.btnKeyboard1);
            app.click(R.id.btnKeyboard2);
            app.click(R.id.btnKeyboardSearch);
            // In portrait the marks are in the newest dialog; in landscape they are in the right
            // panel.
            View marks = portrait ? app.dialog().getWindow().getDecorView() : app.view(R.id.secondScreenPage2Right);
            marks.findViewById(R.id.btn7).performClick();
            marks.findViewById(R.id.info_dlg_ok_btn).performClick();
            app.settle();
            // Ordering by movement makes the dumps from both databases directly comparable.
            String sql = "select DRMovementID, Score, Note, Errors from results where CompID = 1001 and Pos = 1 order by DRMovementID";
            String main = rows(new ResultsDataSource(app.main).getPathLink(app.main), sql);
            // Movement 5011 holds mark 7 with an empty note and 0 errors. The next movement
            // already has a row with score -1, an empty note and NULL errors. The dump is the
            // failure message so the actual rows show up.
            assertTrue(main, main.startsWith("5011 7  0\n5012 -1  null\n"));
            // The backup database must hold the same rows, value for value, as the main one.
            assertEquals(main, rows(new ResultsDataSourceBackup(app.main).getPathLink(app.main), sql));
        });
    }

    @Test
    public void databasesAreUploadedAsOneZip() throws Exception {
        inBoth(portrait -> {
            // Uploads the local databases from the classes screen.
            app.click(R.id.btnUploadDatabase);
            assertEquals("Scoring: The database was uploaded.", app.dialogText());
            List<String> names = new ArrayList<>();
            // The server stores the upload as a single zip file in its data directory.
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(app.server.getDataDir(), "demo-101-android-dat.zip")))) {
                // Entry names are collected in stream order so the order can be asserted too.
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
            }
            // Exactly two entries are allowed: the results database first, then the logs database,
            // which are the same two files inBoth deletes.
            assertEquals(List.of("results_line_21022023.db", "database_logs_07092022.db"), names);
        });
    }
}
