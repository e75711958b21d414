package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.collectives.CollectivePreviewEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.DupplicateRidersInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.RidersInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ScoreAndNoteInfoDialog;

/** Scoring screen, portrait and landscape: preparing it, the keypad, the rider list, finding a rider by number and the score sheet. */
@RunWith(RobolectricTestRunner.class)
public class ScoringRiderTest {

    /**
     * Portrait is walked first, then landscape.
     */
    private static final boolean[] ORIENTATIONS = {true, false};
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    // ---- the walk: sign in -> event 1 -> class 11 -> judge -> scoring screen -> rider ----

    /** Signs in as demo, taps event 1, class 11 and the judge row: the scoring screen of that judge. */
    private void toScoring(boolean portrait, int judgeId) throws Exception {
        startApp();
        app.openJudge(portrait, 11, judgeId);
    }

    /** A fresh app and stand-in server (its tables can be changed before the walk). */
    private void startApp() throws Exception {
        // Any earlier app and server are stopped so tables can be edited before the next walk.
        if (app != null) app.stop();
        app = new AppDriver();
    }

    private String text(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    // ---- jobs ----

    @Test
    public void preparesScoringForClassAndJudge() throws Exception {
        for (boolean portrait : ORIENTATIONS) {
            toScoring(portrait, 1);
            assertEquals(portrait ? ScoringEventsActivity.class : ScoringEventsActivityLandscape.class, app.main.mBaseContentLayout.getClass());
            assertEquals("Preliminary Test 1", text(R.id.txtDRTestFirst));
            assertEquals(View.VISIBLE, app.view(R.id.keyboardnewone).getVisibility());
            assertEquals(View.VISIBLE, app.view(R.id.btnSignatureClass).getVisibility());
            assertTrue(app.dialog() == null || !app.dialog().isShowing());
            // The server now holds position 1 of class 11 for this device and user.
            assertTrue(Files.readAllLines(app.serverTable("tokens").toPath()).stream().anyMatch(l -> l.matches("11\t1\t.*\t101\t.*")));

            // Position 2 is held by another device: the server refuses and the screen says so.
            Files.write(app.serverTable("tokens").toPath(), ("ClassID\tPos\tCompID\tUserID\tDevice\tToken\n11\t2\t\t102\tother-phone\tx\n").getBytes(StandardCharsets.UTF_8));
            app.back();
            app.tapRow(2);
            // When the server refuses, the signature button stays hidden.
            assertEquals(View.INVISIBLE, app.view(R.id.btnSignatureClass).getVisibility());
            assertEquals("Judge 2 of this class is already being scored on another device", app.dialogMessage());
        }
    }

    @Test
    public void typesBridleNumberOnTheKeypad() throws Exception {
        for (boolean portrait : ORIENTATIONS) {
            toScoring(portrait, 1);
            EditText number = app.view(R.id.txtBodyNoSearch);
            // Keys 1, 5, P, 0, then delete: delete removes the last character, so "15P0" becomes
            // "15P".
            for (int key : new int[]{R.id.btnKeyboard1, R.id.btnKeyboard5, R.id.btnKeyboardP, R.id.btnKeyboard0, R.id.btnKeyboardDelete}) {
                app.click(key);
            }
            assertEquals("15P", number.getText().toString());

            // ABC: the field takes the system keyboard, in capitals (the portrait screen also hides the pad).
            app.click(R.id.btnNumberText);
            assertEquals("ABC", number.getHint().toString());
            assertTrue(number.isEnabled());
            if (portrait) assertEquals(View.GONE, app.view(R.id.keyboardnewone).getVisibility());
            // The field stores capitals, so the lowercase "a" appears as "A".
            number.append("a");
            assertEquals("15PA", number.getText().toString());
            app.click(R.id.btnNumberText);
            assertEquals(View.VISIBLE, app.view(R.id.keyboardnewone).getVisibility());
            // Switching back to the pad disables typing in the field again.
            assertFalse(number.isEnabled());
        }
    }

    @Test
    public void picksRiderFromTheClassList() throws Exception {
        for (boolean portrait : ORIENTATIONS) {
            startApp();
            // Liam Ross (15) has withdrawn: his row is shown as done (grey), the others still to score (red).
            File riders = app.serverTable("riders");
            // This puts "W/drwn" into the status column of the rider with horse Dark Star; if that
            // text is absent, the table is left unchanged.
            Files.write(riders.toPath(), new String(Files.readAllBytes(riders.toPath()), StandardCharsets.UTF_8)
                    .replace("Dark Star\t\t", "Dark Star\tW/drwn\t").getBytes(StandardCharsets.UTF_8));
            app.openJudge(portrait, 11, 1);
            app.click(R.id.btnSearch);
            Dialog list = app.dialog();
            assertTrue(list instanceof RidersInfoDialog && list.isShowing());
            String html = app.page("riders.html");
            for (String row : new String[]{"doPreview('12')", "Emma Hart", "Liam Ross", "Mia Stone", "doPreview('21')", "Noah Reed"}) {
                assertTrue(row, html.contains(row));
            }
            // Competitor 1002 (withdrawn) has the selected (done) style; 1003 keeps the plain one.
            assertTrue(html.matches("(?s).*buttonscoreselected\"\\s+id=\"btn_1002\".*"));
            assertTrue(html.matches("(?s).*buttonscore\"\\s+id=\"btn_1003\".*"));
            // The rider-list link passes the bridle number, 21, in CompID.
            app.followLink(list.findViewById(R.id.webViewHtml), "http://www.score.com/score.html?CompID=21");
            assertFalse(list.isShowing());
            assertEquals("21", text(R.id.txtBodyNo));
            assertEquals("Noah Reed", text(R.id.txtRider));
        }
    }

    @Test
    public void findsRiderByNumberChoosingBetweenDuplicates() throws Exception {
        for (boolean portrait : ORIENTATIONS) {
            toScoring(portrait, 1);
            app.searchRider("99");
            assertEquals("Rider No not found", app.dialogMessage());
            assertEquals(View.INVISIBLE, app.view(R.id.webViewHtml).getVisibility());
            app.dialog().findViewById(R.id.info_dlg_ok_btn).performClick();
            // Two deletes clear "99" before the next search.
            app.click(R.id.btnKeyboardDelete);
            app.click(R.id.btnKeyboardDelete);

            // Two riders carry number 15: the app asks which one.
            app.searchRider("15");
            Dialog choice = app.dialog();
            assertTrue(choice instanceof DupplicateRidersInfoDialog && choice.isShowing());
            String html = app.page("duplicateriders.html");
            // Only the two competitors numbered 15 are offered; 1001 (rider 12) is not.
            assertTrue(html.contains("doPreview(1002)") && html.contains("doPreview(1003)") && !html.contains("doPreview(1001)"));
            app.followLink(choice.findViewById(R.id.webViewHtml), "http://www.score.com/score.html?CompID=1003");
            assertEquals("15", text(R.id.txtBodyNo));
            assertEquals("Mia Stone", text(R.id.txtRider));
            assertEquals("Golden Leaf", text(R.id.txtHorse));
        }
    }

    @Test
    public void opensTheRiderScoreSheet() throws Exception {
        for (boolean portrait : ORIENTATIONS) {
            toScoring(portrait, 1);
            app.searchRider("12");
            assertEquals(View.GONE, app.view(R.id.keyboardnewone).getVisibility());
            assertEquals("Emma Hart", text(R.id.txtRider));
            assertEquals("Silver Moon", text(R.id.txtHorse));
            assertEquals("Anna Berg", text(R.id.txtJudge));
            // The first movement is opened for marking: a dialog in portrait, the right-hand panel in landscape.
            if (portrait) assertTrue(app.dialog() instanceof ScoreAndNoteInfoDialog && app.dialog().isShowing());
            else assertEquals(1, ((ViewGroup) app.view(R.id.secondScreenPage2Right)).getChildCount());
            // The server was told which rider this judge is on.
            assertTrue(Files.readAllLines(app.serverTable("tokens").toPath()).stream().anyMatch(l -> l.startsWith("11	1	1001	")));

            // The page: one mark and one note link per movement, the collective marks, signature and send.
            String html = app.page("scoring.html");
            // The links are matched without their closing part, so any movement number after the
            // ID still matches.
            for (String link : new String[]{"doScore(5011", "doNote(5011", "doScore(5016", "doCollective();", "doSignature();", "dopushscores();"}) {
                assertTrue(link, html.contains(link));
            }
            assertTrue(html.contains("Enter in working trot"));
            // The collective link leaves the sheet for the collective preview screen.
            app.followLink(app.view(R.id.webViewHtml), "http://www.collective.com/collective.html");
            assertEquals(CollectivePreviewEventsActivity.class, app.main.mBaseContentLayout.getClass());
        }
    }
}
