/*
 * Robolectric tests that mark riders on an open score sheet in both orientations: movement marks
 * with drawn or typed notes, cancelling, course errors, technical faults, jumps, driving and time
 * penalties, freestyle decimals, collectives and signatures. Each loop pass calls openSheet, which
 * stops any earlier driver, signs in again, opens a class and its first judge, and searches a
 * rider by bridle number. Steps go through click, which taps inside marks() and then settles the
 * driver; draw adds pen strokes; find locates sketch views. The portrait field, set by openSheet,
 * decides whether marks() looks in the newest dialog or the landscape right panel, so openSheet
 * must come before any click or marks call. Results are checked in the local database through
 * ResultsDataSource, in the backup database through backup, in what the server received, and in
 * the sheet's HTML. The local database is not deleted between passes, so each orientation marks a
 * different rider.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.collectives.CollectivePreviewEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.databasebackup.ResultsDataSourceBackup;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetView;
import lorlerex.scoreboard.competeeasy.com.scoring.drawing.SketchSheetViewNote;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivityLandscape;

/** Marking a rider's test from the open score sheet, in portrait (dialogs) and landscape (right panel). */
@RunWith(RobolectricTestRunner.class)
public class MarkingTest {

    /**
     * Driver of the open sheet; openSheet replaces it and tearDown stops the last one.
     */
    private AppDriver app;
    /**
     * Orientation of the current sheet, which marks() reads to find where the mark buttons are.
     */
    private boolean portrait;

    @After
    public void tearDown() {
        // The driver is null when a test fails before its first openSheet.
        if (app != null) app.stop();
    }

    @Test
    public void markMovementsWithDrawnAndTypedNotes() throws Exception {
        // Portrait first, then landscape, each with its own sign-in.
        for (boolean p : new boolean[]{true, false}) {
            // One rider an orientation: the local database outlives the app within the test.
            int rider = p ? 1001 : 1004;
            // Bridle number 12 opens rider 1001 in portrait, and 21 opens rider 1004 in landscape.
            openSheet(p, 11, p ? "12" : "21");
            // The sheet opens the first movement by itself: mark 7 with a drawn note, then Next.
            click(R.id.btn7);
            // The stroke goes onto the note sketch inside the marks view.
            draw(find(marks(), SketchSheetViewNote.class));
            // Next saves this movement and moves on to movement 5012.
            click(R.id.btnNext);
            // The input menu switches the note from drawing to keyboard text for the second
            // movement.
            click(R.id.btnInputMenu);
            click(R.id.btnKeyboardInput);
            ((TextView) marks().findViewById(R.id.txtKeyboardMode)).setText("lacks bend");
            click(R.id.btn6);
            // Going back returns to movement 5011 after mark 6 has been given to 5012.
            click(R.id.btnBackMovement);
            // Back on the first movement its mark is shown; its drawn note is kept when drawing is chosen again.
            assertTrue(marks().findViewById(R.id.btn7).isSelected());
            // Choosing the stylus again must not clear the sketch drawn earlier; OK then saves.
            click(R.id.btnInputMenu);
            click(R.id.btnStylusInput);
            click(R.id.info_dlg_ok_btn);

            ResultsDataSource ds = new ResultsDataSource(app.main);
            // Results are looked up by competitor, movement id and judge position 1.
            ResultModel first = ds.getSingleResult(rider, 5011, 1).get(0);
            ResultModel second = ds.getSingleResult(rider, 5012, 1).get(0);
            assertEquals(7, first.Score, 0);
            // A drawn note is stored twice: as SVG in Note and as path data in Points.
            assertTrue(first.Note.startsWith("<svg") && first.Points.startsWith("<path>"));
            assertEquals(6, second.Score, 0);
            assertTrue(second.Note.contains("lacks bend"));
            // The backup keeps the typed note wrapped in font markup; the score and note are
            // joined by a tab.
            assertEquals("6\t<font style=\"font-size: 20px\">lacks bend</font>",
                    backup("select Score, Note from results where CompID=" + rider + " and DRMovementID=5012 and Pos=1"));
            // The live feed must have received movement 5011 with its mark as 7.0.
            assertTrue(app.received("live").contains("5011\t7.0"));
            // Searching the rider again reloads the sheet, so the page reflects the saved marks.
            app.searchRider(p ? "12" : "21");
            // Each movement button shows its mark with one decimal and calls doScore with its
            // movement id and number.
            assertTrue(app.page("scoring.html").contains("id=\"btn_5011\" onclick=\"doScore(5011,1);\">7.0</button>"));
            assertTrue(app.page("scoring.html").contains("id=\"btn_5012\" onclick=\"doScore(5012,2);\">6.0</button>"));
        }
    }

    @Test
    public void cancelLeavesTheMarkUnsaved() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            openSheet(p, 11, p ? "12" : "21");
            click(R.id.btn7);
            click(R.id.info_dlg_cancel_btn);
            // Every row found for the movement must have a negative score, meaning cancel stored
            // no mark.
            for (ResultModel r : new ResultsDataSource(app.main).getSingleResult(p ? 1001 : 1004, 5011, 1)) {
                assertTrue(r.Score < 0);
            }
            // The free-style marks too.
            openSheet(p, 12, p ? "31" : "32");
            click(R.id.btn7);
            click(R.id.info_dlg_cancel_btn);
            for (ResultModel r : new ResultsDataSource(app.main).getSingleResult(p ? 1011 : 1012, 5021, 1)) {
                assertTrue(r.Score < 0);
            }
        }
    }

    @Test
    public void courseErrorsAddUpToElimination() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            int rider = p ? 1001 : 1004;
            openSheet(p, 11, p ? "12" : "21");
            // Two errors on the first movement cost 6; a third, on the next one, eliminates (3 course errors allowed).
            click(R.id.btnError1);
            click(R.id.btnError2);
            click(R.id.info_dlg_ok_btn);
            ResultsDataSource ds = new ResultsDataSource(app.main);
            // The stored error total after two errors is 6, and the status is still empty.
            assertEquals("6", ds.getOneOffline(rider).data.get(0).DRError);
            assertEquals("", ds.getOneOffline(rider).data.get(0).DRStatus);
            // This link opens the sheet's second movement, 5012.
            link("http://www.score.com/score.html?DRMovementID=5012&No=2");
            click(R.id.btnError1);
            click(R.id.info_dlg_ok_btn);
            // After the third error the stored total stays at 6 and the status becomes Elim.
            assertEquals("6", ds.getOneOffline(rider).data.get(0).DRError);
            assertEquals("Elim", ds.getOneOffline(rider).data.get(0).DRStatus);
        }
    }

    @Test
    public void technicalFaultWithSketch() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            int rider = p ? 1001 : 1004;
            openSheet(p, 11, p ? "12" : "21");
            // The marks view is kept before the penalty dialog opens, because in portrait marks()
            // would then return the penalty dialog.
            View marks = marks();
            // Opens the technical-fault dialog, which carries its own sketch.
            click(R.id.btnextrapenaltynew);
            draw(find(app.dialog().getWindow().getDecorView(), SketchSheetView.class));
            app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
            // Mark 5 and OK go to the kept marks view, which is now under the closed penalty
            // dialog.
            marks.findViewById(R.id.btn5).performClick();
            marks.findViewById(R.id.info_dlg_ok_btn).performClick();
            app.settle();

            // The fault is read through getSinglePenalty, separately from the movement mark.
            ResultModel fault = new ResultsDataSource(app.main).getSinglePenalty(rider, 5011, 1).get(0);
            // The stored fault score is 2, and the label below counts one technical fault.
            assertEquals(2, fault.Score, 0);
            assertTrue(fault.Note.startsWith("<svg") && fault.Points.startsWith("<path>"));
            assertEquals("Technical Fault (1)", ((TextView) app.view(R.id.txtInfoOtherPenalty)).getText().toString());
        }
    }

    @Test
    public void jumpFaultsWithFenceComment() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            int rider = p ? 1031 : 1032;
            openSheet(p, 14, p ? "51" : "52");
            // The sheet of a class with jumps opens the jumps first: 4 faults at fence 1, clear at fence 2.
            Dialog jumps = app.dialog();
            // Fence 1 gets 4 faults and fence 2 is marked clear.
            jumps.findViewById(R.id.btn4).performClick();
            jumps.findViewById(R.id.btnClear).performClick();
            ((ViewGroup) jumps.findViewById(R.id.jumpspanel)).getChildAt(0).findViewById(R.id.info_dlg_clear_btn).performClick();
            // The clear button of the first fence's row opens a comment dialog with a sketch,
            // which is drawn on and confirmed.
            draw(find(app.dialog().getWindow().getDecorView(), SketchSheetView.class));
            app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
            jumps.findViewById(R.id.info_dlg_ok_btn).performClick();
            app.settle();

            ResultsDataSource ds = new ResultsDataSource(app.main);
            // Fences are split on "|" and fields on "?". Fence 1 gives "1", then "4", then the
            // sketch as Base64.
            String[] fence1 = ds.getOneJumpResult(rider, 14, 1).split("\\|")[0].split("\\?");
            assertEquals("1", fence1[0]);
            assertEquals("4", fence1[1]);
            assertTrue(new String(Base64.decode(fence1[2], Base64.DEFAULT), StandardCharsets.UTF_8).startsWith("<svg"));
            // The extra penalty sums the fence faults: 4 at fence 1 and 0 at the clear fence 2
            // give 4.
            assertEquals(4, ds.getDRExtraPenalty(rider, 14));
            assertTrue(app.page("scoring.html").contains(">4</button>") && app.page("scoring.html").contains("<svg preserveAspectRatio"));
        }
    }

    @Test
    public void penaltiesFaultsOfJumpingWithoutJumps() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            int rider = p ? 1071 : 1072;
            // Class 17 is jumping without jumps, so the sheet offers a penalties-faults button
            // instead of a jumps dialog.
            openSheet(p, 17, p ? "81" : "82");
            assertTrue(app.page("scoring.html").contains("onclick=\"doPenaltiesFaults();\""));
            link("http://www.penaltiesfaults.com/penaltiesfaults.html");
            ((TextView) app.dialog().findViewById(R.id.txtTimePenalty)).setText("8");
            app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
            app.settle();

            // The typed 8 is stored as the rider's extra penalty and shown as technical fault 8.
            assertEquals(8, new ResultsDataSource(app.main).getDRExtraPenalty(rider, 17));
            assertEquals("Technical Fault (8)", ((TextView) app.view(R.id.txtInfoOtherPenalty)).getText().toString());
            // Reopening the dialog must show the stored 8 again.
            link("http://www.penaltiesfaults.com/penaltiesfaults.html");
            assertEquals("8", ((TextView) app.dialog().findViewById(R.id.txtTimePenalty)).getText().toString());
        }
    }

    @Test
    public void drivingErrorsConesAndGloves() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            int rider = p ? 1061 : 1062;
            // Class 16 is a driving class, whose dialog takes errors, cones and time separately.
            openSheet(p, 16, p ? "71" : "72");
            assertTrue(app.page("scoring.html").contains("onclick=\"doconesdriving();\""));
            link("http://www.conesdriving.com/conesdriving.html");
            ((TextView) app.dialog().findViewById(R.id.txtErrorsDriving)).setText("1");
            ((TextView) app.dialog().findViewById(R.id.txtConesDriving)).setText("5");
            ((TextView) app.dialog().findViewById(R.id.txtTimeDriving)).setText("2");
            app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
            app.settle();

            ResultsDataSource ds = new ResultsDataSource(app.main);
            // Each field goes to its own store: time 2 as penalty time, cones 5 as extra penalty,
            // and errors 1 as DRError.
            assertEquals(2, ds.getPenaltyTimeArtistic(rider, 16), 0);
            assertEquals(5, ds.getDRExtraPenalty(rider, 16));
            assertEquals("1", ds.getOneOffline(rider).data.get(0).DRError);
            assertEquals("Errors (1)", ((TextView) app.view(R.id.txtInfoErrors)).getText().toString());
            assertEquals("Technical Fault (5)", ((TextView) app.view(R.id.txtInfoOtherPenalty)).getText().toString());
            // Reopening must show the stored cones value again.
            link("http://www.conesdriving.com/conesdriving.html");
            assertEquals("5", ((TextView) app.dialog().findViewById(R.id.txtConesDriving)).getText().toString());
        }
    }

    @Test
    public void markFreestyleMovementWithDecimal() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            int rider = p ? 1011 : 1012;
            openSheet(p, 12, p ? "31" : "32");
            // The freestyle marks take a whole mark and a tenth: 7 and .3.
            click(R.id.btn7);
            // The tenths key adds .3 to the whole mark 7, giving 7.3.
            click(R.id.btn35);
            draw(find(marks(), SketchSheetViewNote.class));
            click(R.id.info_dlg_ok_btn);

            ResultModel walk = new ResultsDataSource(app.main).getSingleResult(rider, 5021, 1).get(0);
            // A delta is used because 7.3 is not exact as a double.
            assertEquals(7.3, walk.Score, 0.001);
            assertTrue(walk.Note.startsWith("<svg"));
            // The backup keeps the score as text 7.3, and the live feed sends 7.3 as well.
            assertEquals("7.3", backup("select Score from results where CompID=" + rider + " and DRMovementID=5021 and Pos=1"));
            assertTrue(app.received("live").contains("5021\t7.3"));
            app.searchRider(p ? "31" : "32");
            assertTrue(app.page("scoring.html").contains("id=\"btn_5021\" onclick=\"doScore(5021,1);\">7.3</button>"));
        }
    }

    @Test
    public void freestyleMarkOfZeroIsKeptWhenReopened() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            openSheet(p, 12, p ? "31" : "32");
            // A mark of 0 is a real mark, unlike the negative score of an unmarked movement.
            click(R.id.btn0);
            click(R.id.info_dlg_ok_btn);
            // Reopening movement 5021 must show the 0 key as selected.
            link("http://www.score.com/score.html?DRMovementID=5021&No=1");
            assertTrue(marks().findViewById(R.id.btn0).isSelected());
            click(R.id.info_dlg_ok_btn);
            // Pressing OK again keeps the score at 0 rather than clearing it.
            assertEquals(0, new ResultsDataSource(app.main).getSingleResult(p ? 1011 : 1012, 5021, 1).get(0).Score, 0);
        }
    }

    @Test
    public void timePenaltyOfArtisticTest() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            int rider = p ? 1011 : 1012;
            openSheet(p, 12, p ? "31" : "32");
            assertTrue(app.page("scoring.html").contains("onclick=\"doTimePenalty();\">Time Penalty</button>"));
            // Opens the time penalty dialog from the sheet's link.
            link("http://www.timepenalty.com/timepenalty.html");
            ((TextView) app.dialog().findViewById(R.id.txtTimePenalty)).setText("2,5");
            app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
            app.settle();

            // The typed "2,5" uses a decimal comma; it is stored as 2.5.
            assertEquals(2.5, new ResultsDataSource(app.main).getPenaltyTimeArtistic(rider, 12), 0);
            link("http://www.timepenalty.com/timepenalty.html");
            // Shown again, the value reads 2.5 with a point.
            assertEquals("2.5", ((TextView) app.dialog().findViewById(R.id.txtTimePenalty)).getText().toString());
        }
    }

    @Test
    public void markCollectivesWithNoteAndReturnToSheet() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            int rider = p ? 1001 : 1004;
            openSheet(p, 11, p ? "12" : "21");
            // This link replaces the sheet's layout with the collectives screen, which the next
            // line checks.
            link("http://www.collective.com/collective.html");
            assertTrue(app.main.mBaseContentLayout instanceof CollectivePreviewEventsActivity);
            // bodyScores holds one row per collective, in order.
            ViewGroup collectives = app.view(R.id.bodyScores);
            collectives.getChildAt(0).findViewById(R.id.btn7).performClick();
            // btn65 gives the second collective 6.5.
            collectives.getChildAt(1).findViewById(R.id.btn65).performClick();
            // The note is drawn on the shared drawing panel, not on a row.
            draw(find(app.view(R.id.drawingPanel), SketchSheetViewNote.class));
            // Error and OK go through the driver directly, because these buttons are on the
            // collectives screen, not in marks().
            app.click(R.id.btnError1);
            app.click(R.id.info_dlg_ok_btn);

            // OK returns to the scoring layout of the current orientation.
            assertEquals(p ? ScoringEventsActivity.class : ScoringEventsActivityLandscape.class, app.main.mBaseContentLayout.getClass());
            ResultsDataSource ds = new ResultsDataSource(app.main);
            // The first collective is movement 5017; it gets mark 7, one error and the drawn note.
            ResultModel paces = ds.getSingleResult(rider, 5017, 1).get(0);
            assertEquals(7, paces.Score, 0);
            assertEquals(1, paces.Errors);
            assertTrue(paces.Note.startsWith("<svg") && paces.Points.startsWith("<path>"));
            assertEquals(6.5, ds.getSingleResult(rider, 5018, 1).get(0).Score, 0);
            assertEquals("6.5", backup("select Score from results where CompID=" + rider + " and DRMovementID=5018 and Pos=1"));
            // The live feed joins the collective marks with an underscore: "7.0_6.5".
            assertTrue(app.received("live").contains("7.0_6.5"));
            // The sheet then shows the button with id btn4 as selected.
            assertTrue(app.page("scoring.html").contains("class=\"buttonsignature buttonselected\" id=\"btn4\""));
        }
    }

    @Test
    public void westernCollectiveKeepsItsOwnNote() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            int rider = p ? 1081 : 1082;
            // Class 18 is the western class, with riders 1081 and 1082.
            openSheet(p, 18, p ? "91" : "92");
            link("http://www.collective.com/collective.html");
            ViewGroup collectives = app.view(R.id.bodyScores);
            collectives.getChildAt(0).findViewById(R.id.btn8).performClick();
            collectives.getChildAt(1).findViewById(R.id.btn7).performClick();
            // Western: the second collective gets a note of its own through its note button.
            collectives.getChildAt(1).findViewById(R.id.btnNoteCollective1).performClick();
            draw(find(app.dialog().getWindow().getDecorView(), SketchSheetViewNote.class));
            app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
            // The shared panel gets its own stroke after the row's note dialog is closed.
            draw(find(app.view(R.id.drawingPanel), SketchSheetViewNote.class));
            app.click(R.id.info_dlg_ok_btn);

            ResultsDataSource ds = new ResultsDataSource(app.main);
            // Each note is split on "_scoreboard_". The first collective holds the shared sketch,
            // then "nominate"; the second holds "nominate", then its own sketch.
            String[] first = ds.getSingleResult(rider, 5017, 1).get(0).Note.split("_scoreboard_");
            String[] second = ds.getSingleResult(rider, 5018, 1).get(0).Note.split("_scoreboard_");
            assertTrue(first[0].startsWith("<svg"));
            assertEquals("nominate", first[1]);
            assertEquals("nominate", second[0]);
            assertTrue(second[1].startsWith("<svg"));
            // Opened again, the screen shows the marks and the shared note.
            link("http://www.collective.com/collective.html");
            // The second collective's mark 7 is still selected, and the shared panel has its path
            // data back.
            assertTrue(((ViewGroup) app.view(R.id.bodyScores)).getChildAt(1).findViewById(R.id.btn7).isSelected());
            assertTrue(find(app.view(R.id.drawingPanel), SketchSheetViewNote.class).getPoints().startsWith("<path>"));
        }
    }

    @Test
    public void signRidersTest() throws Exception {
        for (boolean p : new boolean[]{true, false}) {
            int rider = p ? 1001 : 1004;
            openSheet(p, 11, p ? "12" : "21");
            // The signature link opens a dialog with a sketch; one stroke and OK save it.
            link("http://www.signature.com/signature.html");
            draw(find(app.dialog().getWindow().getDecorView(), SketchSheetView.class));
            app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
            app.settle();

            // The signature is read by competitor and judge position 1, with SVG and path data
            // stored separately.
            SignatureModel signature = new ResultsDataSource(app.main).getSignatureByCompetitor(rider, 1).get(0);
            assertTrue(signature.Signature.startsWith("<svg") && signature.Points.startsWith("<path>"));
            app.searchRider(p ? "12" : "21");
            // After searching again, the sheet marks the signature button as selected.
            assertTrue(app.page("scoring.html").contains("id=\"btn2_0\" class=\"buttonsignature buttonselected\""));
        }
    }

    /** Signs in, opens class classId of the current event, its first judge, and the rider with bridle number no. */
    private void openSheet(boolean portrait, int classId, String no) throws Exception {
        // Set first, because every later marks() and click call depends on it.
        this.portrait = portrait;
        // Stops the earlier driver; the local database stays, so marks from earlier passes remain.
        if (app != null) app.stop();
        app = new AppDriver();
        app.signIn("demo", "demo123", portrait);
        // Settling before the taps lets the event list finish loading.
        app.settle();
        // Taps event 1, then the class; the list item clicked next, at position 0, is the first
        // judge.
        app.tapRow(1);
        app.tapRow(classId);
        ((AdapterView<?>) app.view(R.id.current_event_list_view)).performItemClick(null, 0, 0);
        app.settle();
        // Searching the bridle number opens that rider's sheet.
        app.searchRider(no);
    }

    /** Follows a link of the score sheet as its WebView would. */
    private void link(String url) {
        // Passes the link to the sheet's WebView view through the driver, which stands in for a
        // tap on the page.
        app.followLink(app.view(R.id.webViewHtml), url);
    }

    /** The movement marks: the latest dialog in portrait, the right panel in landscape. */
    private View marks() {
        // app.dialog() gives the newest dialog, so in portrait a dialog opened over the marks
        // hides them from this call.
        return portrait ? app.dialog().getWindow().getDecorView() : app.view(R.id.secondScreenPage2Right);
    }

    private void click(int id) {
        // The driver is settled after every tap so queued work finishes before the next step.
        marks().findViewById(id).performClick();
        app.settle();
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children in child order, and null when nothing matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** One stroke across the view. */
    private static void draw(View v) {
        // A single timestamp serves as the down time of every event; event times step by 10 ms.
        long t = SystemClock.uptimeMillis();
        // The stroke goes from (10,10) through (40,30) to (80,20) and lifts there, so the sketch
        // records a path with more than one point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 80, 20, 0));
    }

    /** The first row the query finds in the backup database, its columns joined by tabs. */
    private String backup(String sql) {
        // Opens the backup database read-only at the path its data source reports.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new ResultsDataSourceBackup(app.main).getPathLink(app.main), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            // Null tells the caller that no row matched.
            if (!c.moveToFirst()) return null;
            // Only the first row is read; its columns are joined by tabs, so score 6 and a note
            // give "6\t" followed by the note.
            StringBuilder row = new StringBuilder(c.getString(0));
            for (int i = 1; i < c.getColumnCount(); i++) row.append('\t').append(c.getString(i));
            return row.toString();
        }
    }
}
