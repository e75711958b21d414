/*
 * Robolectric tests for under-saddle class 13, where judge position 1 marks each rider from the
 * class table page and then signs. openClass starts a new driver in portrait, opens that judge and
 * checks the under-saddle layout. markRider follows a rider's link from the table, types one mark
 * per movement row of the input dialog and presses OK. It returns the dialog, so a test can see it
 * stayed open after a refused mark, correct a field and press OK again. The tests check mark
 * validation, the signature dialog that follows a save, and that a rider is uploaded only once the
 * signature is saved.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InputScoreInfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.SignatureInfoDialog;

/** An under-saddle class (class 13, riders 41 and 42): marks per rider, then signature and upload. */
@RunWith(RobolectricTestRunner.class)
public class UndersaddleTest {

    /**
     * Driver created by openClass and stopped in tearDown.
     */
    private AppDriver app;

    @After
    public void tearDown() {
        // Null when a test fails before openClass.
        if (app != null) app.stop();
    }

    @Test
    public void marksEachRiderFromTheClassTable() throws Exception {
        openClass();
        // The table page must list both riders' names and a movement heading.
        String table = app.shownPage();
        assertTrue(table.contains("Ava Price") && table.contains("Leo Ward"));
        assertTrue(table.contains("Manners"));

        // One mark left out is refused and the dialog stays open; with all four it saves.
        Dialog input = markRider(1021, "7", "", "8", "7");
        // The input dialog stays open after an error, so the same field can be corrected and sent
        // again.
        assertTrue(input.isShowing());
        // The error dialog becomes the newest one and is dismissed so app.dialog() later returns
        // the next dialog.
        assertEquals("Score is missing", ((TextView) app.dialog().findViewById(R.id.info_dlg_msg)).getText().toString());
        app.dialog().dismiss();
        // A lone decimal point is no mark either.
        EditText second = ((ViewGroup) input.findViewById(R.id.panelmovements)).getChildAt(1).findViewById(R.id.txtMovementScore);
        // A single "." is refused with a message of its own.
        second.setText(".");
        input.findViewById(R.id.info_dlg_ok_btn).performClick();
        assertTrue(input.isShowing());
        assertEquals("Score is not a number", ((TextView) app.dialog().findViewById(R.id.info_dlg_msg)).getText().toString());
        app.dialog().dismiss();
        second.setText("6.5");
        input.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        // The corrected second mark lands on movement 5032 as 6.5.
        assertEquals(6.5, new ResultsDataSource(app.main).getSingleResult(1021, 5032, 1).get(0).Score, 0);
        // The marked rider's table button turns selected, while the other rider's stays a plain
        // score button.
        assertTrue(app.shownPage().contains("button buttonselected\" id=\"btn_1021\""));
        assertTrue(app.shownPage().contains("button buttonscore\" id=\"btn_1022\""));
        // The signature is asked for next; without it nothing is sent.
        Dialog sign = app.dialog();
        assertTrue(sign instanceof SignatureInfoDialog);
        sign.findViewById(R.id.info_dlg_cancel_btn).performClick();
        app.settle();
        // The cancelled signature leaves rider 1021 of class 13 at judge position 1 marked as not
        // uploaded, so the check returns 0.
        assertEquals(0, new ResultsDataSource(app.main).checkExistedUploadedWithPos(13, 1021, 1));
    }

    @Test
    public void signedRiderIsUploaded() throws Exception {
        openClass();
        // All four marks are valid, so this call leaves the signature dialog open.
        markRider(1022, "6", "7", "7.5", "8");
        Dialog sign = app.dialog();
        // The sketch view is the first child of the signature dialog's drawing panel.
        app.draw(((ViewGroup) sign.findViewById(R.id.drawingPanel)).getChildAt(0));
        sign.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        // Once the signature is saved, the rider counts as uploaded.
        assertEquals(1, new ResultsDataSource(app.main).checkExistedUploadedWithPos(13, 1022, 1));
        String scores = app.received("scores");
        // Fields are class, competitor, movement, position and score: the third mark, 7.5, goes to
        // movement 5033.
        assertTrue(scores, scores.contains("13\t1022\t5033\t1\t7.5"));
        // The signature reaches the server as SVG, keyed by class, competitor and position.
        assertTrue(app.received("signatures").contains("13\t1022\t1\t<svg"));
    }

    private void openClass() throws Exception {
        app = new AppDriver();
        // Portrait, class 13, judge position 1.
        app.openJudge(true, 13, 1);
        assertTrue(app.main.mBaseContentLayout instanceof ScoringEventsActivityUndersaddle);
    }

    /** Taps the rider's row in the table, types one mark a movement in the input dialog and presses OK. */
    private Dialog markRider(int compId, String... marks) {
        // In this link the No parameter carries the competitor id, so the input dialog opens for
        // that rider.
        app.followLink(app.view(R.id.webViewHtml), "http://www.score.com/score.html?DRMovementID=1&No=" + compId);
        Dialog input = app.dialog();
        assertTrue(input instanceof InputScoreInfoDialog);
        ViewGroup movements = input.findViewById(R.id.panelmovements);
        // One mark must be passed for each movement row in the dialog: four in this class.
        assertEquals(marks.length, movements.getChildCount());
        for (int i = 0; i < marks.length; i++) ((EditText) movements.getChildAt(i).findViewById(R.id.txtMovementScore)).setText(marks[i]);
        // OK is pressed and the driver settled without checking the result, so callers decide what
        // should follow.
        input.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        return input;
    }
}
