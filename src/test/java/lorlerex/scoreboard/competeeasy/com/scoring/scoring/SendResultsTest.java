/*
 * Drives the app to an open rider score sheet for class 11 and checks what the sheet's actions
 * produce, both in the local ResultsDataSource database and in the tables the scoring server ends
 * up holding, read through app.received and row. The actions covered are full uploads, rider
 * statuses, scratches, the error count, chief-judge alerts, locking, class sign-off and pushing
 * marks to another judge. The parameterized runner builds one instance per orientation, so every
 * test runs in portrait and then in landscape. Marks and upload signatures are written straight
 * into the database by marks and insertSignature, so the upload checks are reached without opening
 * each mark dialog.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import standin.server.ScoringServer;

/**
 * Sending results from an open score sheet of class 11 (event 1), portrait and landscape:
 * signed in as demo, class picked, judge picked, rider typed on the keypad.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SendResultsTest {

    /**
     * The two rows give portrait true and portrait false; the name pattern puts the value into
     * each test's reported name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "portrait={0}")
    public static Collection<Object[]> orientations() {
        return Arrays.asList(new Object[][]{{true}, {false}});
    }

    /**
     * Fixed for the instance by the runner and handed to openJudge on every walk.
     */
    private final boolean portrait;
    /**
     * Created fresh by openSheet at the start of each test and stopped in tearDown.
     */
    private AppDriver app;

    public SendResultsTest(boolean portrait) {
        this.portrait = portrait;
    }

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void uploadOneTest() throws Exception {
        // Judge position 1 and bridle 12, the rider whose sheet rows carry CompID 1001 (Emma
        // Hart).
        openSheet(1, "12");
        app.click(R.id.btnuploadnew);
        // With no marks saved, the upload is refused before anything else is checked; position 1
        // needs 8 marks.
        assertEquals("WRONG NUMBER OF SCORES INPUT \n         INPUT = 0, REQUIRED = 8 ", message());

        // Eight marks of 7 satisfy the count, so the next refusal is the missing judge signature.
        marks(1001, 1, 8);
        ResultsDataSource db = db();
        app.click(R.id.btnuploadnew);
        assertEquals("Judge signature required!", message());

        // The signature is written straight into the database; its points string is compared with
        // the server's signatures row at the end.
        db.insertSignature(1001, 1);
        db.updateDataSignature(1001, 1, "<svg/>", "<path>10,20aa30,40</path>");
        // Not marked uploaded while the server cannot be reached.
        app.server.stop();
        // The failed send must leave the sheet counted as not uploaded, so
        // checkExistedUploadedWithPos stays 0.
        app.click(R.id.btnuploadnew);
        assertEquals(app.main.getString(R.string.error_network), message());
        assertEquals(0, db.checkExistedUploadedWithPos(11, 1001, 1));

        // Port 0 lets the restarted server take any free port, so the app has to be pointed at it
        // again through the scoring.server property; reusing the data directory keeps its tables.
        app.server = ScoringServer.start(0, app.server.getDataDir());
        System.setProperty("scoring.server", "http://127.0.0.1:" + app.server.getPort());
        typeRider("12");
        app.click(R.id.btnuploadnew);
        // Every saved mark is 7, which the toast shows as 70.00%.
        assertEquals("Test saved (70.00%) for Emma Hart", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.checkExistedUploadedWithPos(11, 1001, 1));
        assertEquals(View.VISIBLE, app.view(R.id.firstScreenPage).getVisibility());
        // Splitting on the pattern leaves one more piece than there are matches, so length minus 1
        // counts the score rows for comp 1001, a movement 50xx, judge 1 and a mark starting with
        // 7; eight marks give 8.
        assertEquals(8, app.received("scores").split("\t1001\t50\\d\\d\t1\t7").length - 1);
        // substring(10) drops the row's key prefix: 11, 1001 and 1 with their three tabs make
        // 2+1+4+1+1+1 = 10 characters, leaving the SVG and the points.
        assertEquals("<svg/>\t<path>10,20aa30,40</path>", row("signatures", "11\t1001\t1\t").substring(10));
    }

    @Test
    public void setStatus() throws Exception {
        // Bridle 21 opens Noah Reed, whose rows carry CompID 1004.
        openSheet(1, "21");
        menu(R.id.btnstatusnew);
        // Elim opens a signature dialog; it is signed and confirmed before the status is saved.
        app.click(R.id.btnElimStatus);
        Dialog signature = app.dialog();
        sign(signature);
        signature.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        assertEquals("Status Elim saved for Noah Reed", ShadowToast.getTextOfLatestToast());
        // The status is written into two adjacent columns of the rider row.
        assertTrue(row("riders", "11\t1004\t").contains("\tElim\tElim\t"));
        assertTrue(row("signatures", "11\t1004\t1\t").contains("<path>10,10aa40,30</path>"));
        assertEquals(View.VISIBLE, app.view(R.id.firstScreenPage).getVisibility());

        // Each saved status returns the app to the first screen, so the rider is typed again
        // before the next menu action.
        typeRider("21");
        menu(R.id.btnstatusnew);
        app.click(R.id.btnClearStatus);
        assertEquals("Status cleared for Noah Reed", ShadowToast.getTextOfLatestToast());
        // Clearing leaves both status columns empty after the horse name.
        assertTrue(row("riders", "11\t1004\t").contains("Blue Ribbon\t\t\t"));

        typeRider("21");
        menu(R.id.btnstatusnew);
        app.click(R.id.btnWithdrawnStatus);
        assertEquals("Status W/drwn saved for Noah Reed", ShadowToast.getTextOfLatestToast());
        assertTrue(row("riders", "11\t1004\t").contains("\tW/drwn\tW/drwn\t"));
        // A status change alone counts as an upload for position 1.
        assertEquals(1, db().checkExistedUploadedWithPos(11, 1004, 1));

        // A later download of the class brings the status back from the server.
        app.back();
        app.back();
        app.tapRow(11);
        app.tapRow(1);
        typeRider("21");
        assertEquals("Status (W/drwn)", ((TextView) app.view(R.id.txtInfoStatus)).getText().toString());
    }

    @Test
    public void scratchRider() throws Exception {
        openSheet(1, "21");
        app.click(R.id.chkScratched);
        assertEquals("Competitor scratched for Noah Reed", ShadowToast.getTextOfLatestToast());
        // Scratching sets the second-to-last field of the rider row to 1.
        assertTrue(row("riders", "11\t1004\t").endsWith("\t1\t0\t"));
        assertEquals(1, db().checkExistedUploadedWithPos(11, 1004, 1));
        assertEquals(View.VISIBLE, app.view(R.id.firstScreenPage).getVisibility());

        typeRider("12");
        marks(1001, 1, 8);
        app.click(R.id.chkScratched);
        // A rider with saved marks cannot be scratched: the box is unticked again and the row
        // keeps 0.
        assertEquals("CANNOT DNS COMPETITOR WITH DRESSAGE MARKS", message());
        assertFalse(((CheckBox) app.view(R.id.chkScratched)).isChecked());
        assertTrue(row("riders", "11\t1001\t").endsWith("\t0\t0\t"));

        // A later download of the class brings the scratch back from the server.
        app.back();
        app.back();
        app.tapRow(11);
        app.tapRow(1);
        typeRider("21");
        assertTrue(((CheckBox) app.view(R.id.chkScratched)).isChecked());
    }

    @Test
    public void typeErrors() throws Exception {
        openSheet(1, "12");
        EditText errors = app.view(R.id.txtErrors);
        // The touch gives the field focus and a cursor, so the digit is inserted where a typed key
        // would go.
        touch(errors);
        errors.getText().insert(errors.getSelectionStart(), "2");
        // The digit reaches the database without any save button being pressed.
        assertEquals("2", db().getOfflineRider("12", 11, 1, "7", 1).data.get(0).DRError);

        // Leaving the sheet raises the upload reminder, which message() confirms; reopening rider
        // 12 reads the error count back.
        menu(R.id.btnbacknew);
        message();
        search("12");
        assertEquals("2", ((EditText) app.view(R.id.txtErrors)).getText().toString());
    }

    @Test
    public void alertChiefJudge() throws Exception {
        // Position 2 here; each menu tap adds one alert row for judge 1, with commands 1, 2 and 3
        // in tap order.
        openSheet(2, "12");
        menu(R.id.btnBloodseen);
        menu(R.id.btnLamensee);
        menu(R.id.btnAlertCJudge);
        assertEquals("ClassID\tToJudge\tCommand\tFromPos\n11\t1\t1\tE\n11\t1\t2\tE\n11\t1\t3\tE\n", app.received("alerts"));
    }

    @Test
    public void lockClass() throws Exception {
        openSheet(1, "12");
        menu(R.id.btnLockClass);
        // The first dialog asks for confirmation and message() accepts it; the second reports the
        // result.
        assertEquals("Locking the class will stop any further tests from being entered. Do you want to do this?", message());
        assertEquals("Class No 1 is locked", message());
        // The class row now carries the lock flags after the test number and name.
        assertTrue(row("classes", "11\t1\t1\t").contains("\t501\tPreliminary Test 1\t1\t1\t"));
        assertEquals(1, db().getOneClass(11).IsActive);

        // A later download of the event's classes keeps it locked.
        app.back();
        app.back();
        app.back();
        app.tapRow(1);
        assertEquals(1, db().getOneClass(11).IsActive);
    }

    @Test
    public void signOffClass() throws Exception {
        openSheet(1, "12");
        assertEquals(View.VISIBLE, app.view(R.id.btnSignatureClass).getVisibility());
        // The menu's first dialog is confirmed, then the signature dialog opens, is signed and
        // confirmed, and the confirmation question follows.
        menu(R.id.btnSignatureClass);
        app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        Dialog signature = app.dialog();
        sign(signature);
        signature.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        assertEquals("Signing the class will stop any further tests from being entered. Do you want to do this?", message());
        assertEquals("Class No 1 signed by judge C", message());
        // The stroke drawn by sign, from 10,10 to 40,30, is stored as this points string.
        assertTrue(row("classsignatures", "11\t1\t<svg").endsWith("\t<path>10,10aa40,30</path>"));
        // The send-out row records class 11, event 1 and its 4 riders.
        assertEquals("ClassID\tEventID\tRiders\n11\t1\t4\n", app.received("sendouts"));
        assertEquals("<path>10,10aa40,30</path>", db().getOneSignatureByClass(11, 1).get(0).Points);
    }

    @Test
    public void pushScoresToJudge() throws Exception {
        openSheet(2, "12");
        WebView page = app.view(R.id.webViewHtml);
        String html = app.page("scoring.html");
        assertTrue(html.contains("onclick=\"dopushscores();\">Send scores to the judge</button>"));
        String link = "http://www.pushtests.com/pushtests.html";
        app.followLink(page, link);
        // Position 2 needs 6 marks, against 8 for position 1.
        assertEquals("WRONG NUMBER OF SCORES INPUT \n         INPUT = 0, REQUIRED = 6 ", message());

        marks(1001, 2, 6);
        app.followLink(page, link);
        assertEquals("Scores sent to judge C (Anna Berg) for Emma Hart", ShadowToast.getTextOfLatestToast());
        // The Marks field holds one digit per mark, so six marks of 7 give 777777, addressed to
        // judge 1.
        assertEquals("ClassID\tCompID\tPos\tMarks\tToJudge\n11\t1001\t2\t777777\t1\n", app.received("pushes"));
        assertEquals(View.VISIBLE, app.view(R.id.firstScreenPage).getVisibility());
    }

    // ---- walk -----------------------------------------------------------------------------

    /** Signs in, picks event 1, class 11, the judge with this id and opens the rider typed on the keypad. */
    private void openSheet(int judge, String bridle) throws Exception {
        // A new driver each time, with a fresh app and server, so earlier tests leave no rows
        // behind.
        app = new AppDriver();
        app.openJudge(portrait, 11, judge);
        typeRider(bridle);
    }

    private void typeRider(String bridle) {
        search(bridle);
        // A sheet may open on the first movement's mark dialog; the judge closes it.
        if (app.dialog().isShowing()) {
            app.dialog().findViewById(R.id.info_dlg_cancel_btn).performClick();
            app.settle();
        }
    }

    /** Types the bridle number on the keypad and searches; the rider's sheet opens. */
    private void search(String bridle) {
        app.searchRider(bridle);
        // Fails at once if the number found no rider and the second screen did not open.
        assertEquals(View.VISIBLE, app.view(R.id.secondScreenPage).getVisibility());
    }

    /**
     * Reads the showing dialog's message, then taps OK and settles, so successive calls read
     * successive dialogs; it also serves to dismiss one.
     */
    private String message() {
        Dialog d = app.dialog();
        assertTrue(d.isShowing());
        String text = ((TextView) d.findViewById(R.id.info_dlg_msg)).getText().toString();
        d.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        return text;
    }

    /** Draws one stroke on the signature dialog's sheet. */
    private void sign(Dialog d) {
        // The drawing view is the first child of drawingPanel; the down, move and up events give
        // one stroke from 10,10 to 40,30.
        View sheet = ((LinearLayout) d.findViewById(R.id.drawingPanel)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
    }

    private ResultsDataSource db() {
        return new ResultsDataSource(RuntimeEnvironment.getApplication());
    }

    /** Marks the first movements of test 501 with 7 for this rider and judge, as the mark dialog saves them. */
    private void marks(int compId, int judge, int count) {
        ResultsDataSource db = db();
        // Movements run from 5011 to 5011+count-1; for example count 8 covers 5011 to 5018.
        for (int m = 5011; m < 5011 + count; m++) {
            db.insertResults(11, compId, m, judge, 7d, "");
            db.updateDataScore(compId, m, judge, 7d);
        }
    }

    /** Opens the sheet's menu when it is closed and taps one of its buttons. */
    private void menu(int id) {
        // The sheet button only opens the menu when it is not already showing; the assert then
        // checks that the menu is open before the tap.
        if (app.view(R.id.popupmenu).getVisibility() != View.VISIBLE) app.click(R.id.btnBackScreenSecond);
        assertEquals(View.VISIBLE, app.view(R.id.popupmenu).getVisibility());
        app.click(id);
    }

    private void touch(View v) {
        // A down and an up at 5,5, ten milliseconds apart, make a single tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The line of a server table that starts with these keys. */
    private String row(String name, String keys) throws Exception {
        // The first line that starts with the keys wins; when no line matches, an AssertionError
        // names both the keys and the table.
        for (String line : app.received(name).split("\n")) {
            if (line.startsWith(keys)) return line;
        }
        throw new AssertionError("no " + keys + " in " + name);
    }
}
