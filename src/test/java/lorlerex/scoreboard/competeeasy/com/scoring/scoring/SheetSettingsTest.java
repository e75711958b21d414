/*
 * Checks how the settings dialog, the input-mode switch and the sheet's back menu shape the score
 * panel of a rider's sheet in class 11, judged as position 1. Each check has a portrait and a
 * landscape test method, and both call one private body with the orientation. openClass walks to
 * the scoring screen, and openRider types a bridle number and returns the score panel. scorePanel
 * finds that panel as the dialog's decor view in portrait or as the first child of the right-hand
 * pane in landscape. Notes are read back from ResultsDataSource for CompID 1001, movement 5011 and
 * judge 1.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;

/** Settings, input mode and leaving the rider's sheet, in portrait and landscape. */
@RunWith(RobolectricTestRunner.class)
public class SheetSettingsTest {

    /**
     * Replaced by openClass in each test and stopped in tearDown.
     */
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void settingsShapeTheNoteDialogsThatFollowPortrait() throws Exception {
        settingsShapeTheNoteDialogsThatFollow(true);
    }

    @Test
    public void settingsShapeTheNoteDialogsThatFollowLandscape() throws Exception {
        settingsShapeTheNoteDialogsThatFollow(false);
    }

    private void settingsShapeTheNoteDialogsThatFollow(boolean portrait) throws Exception {
        openClass(portrait);
        // The toggles and seek bar are set before OK, and the settings take effect on the panels
        // that open afterwards.
        app.click(R.id.btnSettings);
        Dialog settings = app.dialog();
        ((ToggleButton) settings.findViewById(R.id.btnHand)).setChecked(true);
        ((ToggleButton) settings.findViewById(R.id.btnInputSetting)).setChecked(true);
        ((SeekBar) settings.findViewById(R.id.seekBarStroke)).setProgress(9);
        settings.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();

        // Rider 12 opens the panel for the first movement, 5011.
        View panel = openRider("12");
        View note = panel.findViewById(R.id.bodyPanelDialog);
        // Left hand: the note panel comes after the marks instead of before them; keyboard input.
        assertTrue(noteAfterMarks(note));
        assertEquals(View.VISIBLE, note.findViewById(R.id.txtKeyboardMode).getVisibility());
        // The keyboard setting makes the note field visible; switching to the stylus lets a stroke
        // be drawn, and the saved SVG must carry the stroke width of 9.
        panel.findViewById(R.id.btnStylusInput).performClick();
        app.draw(((ViewGroup) note.findViewById(R.id.drawingPanel)).getChildAt(0));
        note.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        String stored = new ResultsDataSource(app.main).getSingleResult(1001, 5011, 1).get(0).Note;
        assertTrue(stored, stored.contains("stroke-width=\"9"));
    }

    @Test
    public void noteInputSwitchesPortrait() throws Exception {
        noteInputSwitches(true);
    }

    @Test
    public void noteInputSwitchesLandscape() throws Exception {
        noteInputSwitches(false);
    }

    private void noteInputSwitches(boolean portrait) throws Exception {
        openClass(portrait);
        View panel = openRider("12");
        // Before any switch, the panel opens in drawing mode.
        assertEquals(View.VISIBLE, ((ViewGroup) panel.findViewById(R.id.drawingPanel)).getChildAt(0).getVisibility());
        // Inside the score panel: keyboard, type the note, OK; the next movement opens with the keyboard.
        panel.findViewById(R.id.btnKeyboardInput).performClick();
        assertEquals("Input (Keyboard)", ((TextView) panel.findViewById(R.id.txtMenuInput)).getText().toString());
        ((EditText) panel.findViewById(R.id.txtKeyboardMode)).setText("Lacks bend");
        panel.findViewById(R.id.info_dlg_ok_btn).performClick();
        // OK saves the note and opens the next movement, so the panel is fetched again through
        // scorePanel.
        app.settle();
        assertTrue(new ResultsDataSource(app.main).getSingleResult(1001, 5011, 1).get(0).Note.contains("Lacks bend"));
        assertEquals(View.VISIBLE, scorePanel().findViewById(R.id.txtKeyboardMode).getVisibility());
        // From the sheet's menu: back to the stylus; the movement opened next shows the drawing pad.
        if (portrait) app.dialog().dismiss();
        app.click(R.id.btnBackScreenSecond);
        app.click(R.id.btnInputMenu);
        app.view(R.id.popupmenu).findViewById(R.id.btnStylusInput).performClick();
        assertEquals("Input (Draw)", ((TextView) app.view(R.id.txtMenuInput)).getText().toString());
        WebView sheet = app.view(R.id.webViewHtml);
        // The link opens movement 5013, and its panel must follow the stylus choice.
        app.followLink(sheet, "http://www.score.com/score.html?DRMovementID=5013&No=3");
        panel = scorePanel();
        assertEquals(View.GONE, panel.findViewById(R.id.txtKeyboardMode).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) panel.findViewById(R.id.drawingPanel)).getChildAt(0).getVisibility());
    }

    @Test
    public void leavingAnUnsentSheetPortrait() throws Exception {
        leavingAnUnsentSheet(true);
    }

    @Test
    public void leavingAnUnsentSheetLandscape() throws Exception {
        leavingAnUnsentSheet(false);
    }

    private void leavingAnUnsentSheet(boolean portrait) throws Exception {
        openClass(portrait);
        openRider("21");
        if (portrait) app.dialog().dismiss();
        app.click(R.id.btnBackScreenSecond);
        app.click(R.id.btnbacknew);
        Dialog reminder = app.dialog();
        // The reminder appears while the sheet is still visible; only OK switches back to the
        // first screen.
        assertEquals(app.main.getString(R.string.pleasemakesureyouclickonupload),
                ((TextView) reminder.findViewById(R.id.info_dlg_msg)).getText().toString());
        assertEquals(View.VISIBLE, app.view(R.id.secondScreenPage).getVisibility());
        reminder.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        assertEquals(View.GONE, app.view(R.id.secondScreenPage).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.firstScreenPage).getVisibility());
    }

    private void openClass(boolean portrait) throws Exception {
        app = new AppDriver();
        app.openJudge(portrait, 11, 1);
    }

    /** Types the bridle number on the keypad and searches; gives the score panel that opens. */
    private View openRider(String bridle) {
        app.searchRider(bridle);
        return scorePanel();
    }

    /** The score dialog in portrait, the score panel beside the sheet in landscape. */
    private View scorePanel() {
        // The orientation is told apart by the type of the content layout.
        if (app.main.mBaseContentLayout instanceof ScoringEventsActivityLandscape) return ((ViewGroup) app.view(R.id.secondScreenPage2Right)).getChildAt(0);
        return app.dialog().getWindow().getDecorView();
    }

    /** Left-hand layouts put the note panel after the marks in the row that holds both. */
    private static boolean noteAfterMarks(View body) {
        // Climbs from the drawing panel to the ancestor directly under body, then requires the
        // drawing panel in the last child of that row and not in the first.
        ViewGroup row = (ViewGroup) body.findViewById(R.id.drawingPanel).getParent();
        while (row.getParent() != body) row = (ViewGroup) row.getParent();
        return row.getChildAt(row.getChildCount() - 1).findViewById(R.id.drawingPanel) != null
                && row.getChildAt(0).findViewById(R.id.drawingPanel) == null;
    }
}
