/*
 * Checks the judge's history screen for class 11 after two riders have been marked through the
 * results store. One rider is fully marked and signed; the other is signed with a single movement
 * left unmarked. openHistory builds that state with mark and opens the history from the scoring
 * sheet's menu, and state cuts a rider's Uploaded cell out of the page's HTML. The tests read that
 * cell before and after uploading all tests, and after the incomplete rider's sheet is edited from
 * the history and submitted. Each test creates its own driver, which tearDown stops.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.HistoryPreviewEventsActivity;

/**
 * The judge's history in class 11: rider 12 (Emma Hart) scored and signed, rider 21
 * (Noah Reed) signed with movement 6 unmarked, the two riders numbered 15 not opened.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private AppDriver app;

    @After
    public void tearDown() {
        // Null when a test failed before openHistory created the driver.
        if (app != null) app.stop();
    }

    @Test
    public void historyShowsStateOfEachRiderPortrait() throws Exception {
        historyShowsStateOfEachRider(true);
    }

    @Test
    public void historyShowsStateOfEachRiderLandscape() throws Exception {
        historyShowsStateOfEachRider(false);
    }

    private void historyShowsStateOfEachRider(boolean portrait) throws Exception {
        openHistory(portrait);
        String page = app.shownPage();
        // Rider 12's test is complete but not yet sent, so its cell reads No. Rider 21's reads
        // Incomplete because mark left movement 5016 without a score.
        assertEquals("No", state(page, "Emma Hart"));
        assertEquals("Incomplete", state(page, "Noah Reed"));
        // If the heading is missing, indexOf gives -1 and substring throws, which fails the test
        // before the contains checks.
        String toScore = page.substring(page.indexOf("To be scored"));
        assertTrue(toScore.contains("Liam Ross") && toScore.contains("Mia Stone") && !toScore.contains("Emma Hart"));
    }

    @Test
    public void uploadAllSendsCompleteTestsAndCountsTheRest() throws Exception {
        openHistory(true);
        app.click(R.id.btnSubmitAll);
        // One complete test and one short of a mark give the counts 1 and 1.
        assertEquals("(1) tests saved\n(1) tests missed scores or signature",
                ((TextView) app.dialog().findViewById(R.id.info_dlg_msg)).getText().toString());
        String scores = app.received("scores");
        // The row for competitor 1001, movement 5016, position 1 and score 7 is picked because
        // 5016 is the movement left unmarked for 1004. No row for 1004 may be sent.
        assertTrue(scores.contains("11\t1001\t5016\t1\t7") && !scores.contains("\t1004\t"));
        // After the upload the complete rider's cell turns to Yes, while the incomplete one keeps
        // Incomplete.
        assertEquals("Yes", state(app.shownPage(), "Emma Hart"));
        assertEquals("Incomplete", state(app.shownPage(), "Noah Reed"));
    }

    @Test
    public void historicTestIsEditedAndResubmitted() throws Exception {
        openHistory(true);
        WebView history = app.view(R.id.webViewHtml);
        // The row's link opens the history preview of competitor 1004 at position 1 in class 11.
        app.followLink(history, "http://www.score.com/score.html?CompID=1004&ClassID=11&Pos=1");
        assertTrue(app.main.mBaseContentLayout instanceof HistoryPreviewEventsActivity);
        WebView sheet = app.view(R.id.webViewHtml);
        // The page still offers doScore for movement 5016, the one that mark left open.
        assertTrue(app.shownPage().contains("doScore(5016,6)"));
        // Three course errors eliminate; taking the third back lifts the elimination.
        ResultsDataSource ds = new ResultsDataSource(app.main);
        app.followLink(sheet, "http://www.score.com/score.html?DRMovementID=5011&No=1");
        // Three error buttons pressed on movement 5011's dialog and confirmed with OK.
        for (int id : new int[]{R.id.btnError1, R.id.btnError2, R.id.btnError3}) app.dialog().findViewById(id).performClick();
        app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        // DRStatus of competitor 1004's first stored row becomes Elim after the third error.
        assertEquals("Elim", ds.getOneOffline(1004).data.get(0).DRStatus);
        app.followLink(sheet, "http://www.score.com/score.html?DRMovementID=5011&No=1");
        // Pressing only the third error button again takes that error back, leaving two, and the
        // status is cleared.
        app.dialog().findViewById(R.id.btnError3).performClick();
        app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        assertEquals("", ds.getOneOffline(1004).data.get(0).DRStatus);
        app.followLink(sheet, "http://www.score.com/score.html?DRMovementID=5016&No=6");
        Dialog score = app.dialog();
        // Gives the missing movement the mark 8, which the row sent below carries at position 1.
        score.findViewById(R.id.btn8).performClick();
        score.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        app.click(R.id.btnSubmit);
        assertTrue(app.received("scores").contains("11\t1004\t5016\t1\t8"));
        // The toast after the submit names bridle number 21.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("for driver No 21"));
        app.click(R.id.btnBackScreen);
        // Back on the history page, the resubmitted rider now reads Yes.
        assertEquals("Yes", state(app.shownPage(), "Noah Reed"));
    }

    /** Scores two riders as above through the sheet, then opens the history from the sheet's menu. */
    private void openHistory(boolean portrait) throws Exception {
        app = new AppDriver();
        app.openJudge(portrait, 11, 1);
        // Rider 12 is competitor 1001. Passing 0 matches no movement id between 5011 and 5018, so
        // every movement is marked.
        mark("12", 1001, 0);
        app.click(R.id.btnBackScreenSecond);
        // Leaving the sheet shows a dialog that is confirmed before the next rider is searched.
        app.click(R.id.btnbacknew);
        app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
        // Rider 21 is competitor 1004 and is left without a mark for movement 5016.
        mark("21", 1004, 5016);
        app.click(R.id.btnBackScreenSecond);
        // The scored menu entry opens the history screen.
        app.click(R.id.btnscorednew);
        assertTrue(app.main.mBaseContentLayout instanceof HistoryEventsActivity);
    }

    /** Opens the rider's sheet from the keypad and gives every mark but one, and the signature, as the score screens store them. */
    private void mark(String bridle, int compId, int unmarked) {
        app.searchRider(bridle);
        // The dialog is dismissed only when one is showing, so both outcomes of the search reach
        // the store writes.
        if (app.dialog().isShowing()) app.dialog().dismiss();
        ResultsDataSource ds = new ResultsDataSource(app.main);
        // Eight movements, 5011 through 5018. Each row is inserted with score -1 and an empty
        // note, then given 7 unless it is the unmarked one.
        for (int m = 5011; m <= 5018; m++) {
            ds.insertResults(11, compId, m, 1, -1, "");
            if (m != unmarked) ds.updateDataScore(compId, m, 1, 7);
        }
        // The signature row is inserted first and then filled, in the same two steps as the
        // scores.
        ds.insertSignature(compId, 1);
        ds.updateDataSignature(compId, 1, "<svg><path d=\"M1 1 L9 9\"/></svg>", "<path>1,1aa9,9</path>");
    }

    /** The Uploaded column of the rider's row. */
    private static String state(String page, String rider) {
        // Starts at the first occurrence of the rider's name, so the first normal-weight span
        // after it is that rider's Uploaded cell.
        String row = page.substring(page.indexOf(rider));
        // The offset skips the matched opening, so the cut begins at the span's text, for example
        // Yes, No or Incomplete.
        row = row.substring(row.indexOf("font-weight: normal;\">") + "font-weight: normal;\">".length());
        return row.substring(0, row.indexOf("</span>"));
    }
}
