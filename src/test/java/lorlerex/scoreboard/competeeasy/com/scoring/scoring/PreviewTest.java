/*
 * Opens class 11's scoring sheet and writes every mark but one, plus a signature, for rider 12
 * directly into the results store, then opens the preview. Submit is checked twice: first it is
 * refused while movement 5016 is unmarked, and then it is accepted after that mark is given from
 * the preview page. On acceptance the sent row, the uploaded flag and the rebuilt page are
 * checked. The walk ends by leaving the sheet, which no longer asks to upload. Both orientations
 * run the same walk, and tearDown stops the driver.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;

/** Preview of rider 12's sheet in class 11: a missing mark given from the preview, then submitted. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    @Test
    public void previewEditAndSubmitPortrait() throws Exception {
        previewEditAndSubmit(true);
    }

    @Test
    public void previewEditAndSubmitLandscape() throws Exception {
        previewEditAndSubmit(false);
    }

    private void previewEditAndSubmit(boolean portrait) throws Exception {
        openClass(portrait);
        app.searchRider("12");
        if (portrait) app.dialog().dismiss();
        // Signed, every mark but movement 6 (5016) given, as the score and collective screens store them.
        ResultsDataSource ds = new ResultsDataSource(app.main);
        // Eight movements with one left unmarked give 7 marks of 8, the counts the refusal message
        // quotes below.
        for (int m = 5011; m <= 5018; m++) {
            ds.insertResults(11, 1001, m, 1, -1, "");
            if (m != 5016) ds.updateDataScore(1001, m, 1, 7);
        }
        ds.insertSignature(1001, 1);
        ds.updateDataSignature(1001, 1, "<svg><path d=\"M1 1 L9 9\"/></svg>", "<path>1,1aa9,9</path>");

        app.click(R.id.btnBackScreenSecond);
        app.click(R.id.btnpreviewnew);
        assertTrue(app.main.mBaseContentLayout instanceof PreviewEventsActivity);
        assertTrue(app.shownPage().contains("doScore(5016,6)"));
        // A mark short: Submit refuses and sends nothing.
        app.click(R.id.btnSubmit);
        assertTrue(((TextView) app.dialog().findViewById(R.id.info_dlg_msg)).getText().toString().contains("INPUT = 7, REQUIRED = 8"));
        app.dialog().dismiss();
        // With nothing sent, no scores table exists on the server side.
        assertFalse(app.serverTable("scores").exists());
        WebView preview = app.view(R.id.webViewHtml);
        app.followLink(preview, "http://www.score.com/score.html?DRMovementID=5016&No=6");
        Dialog score = app.dialog();
        // btn65 gives 6.5, which is read back from the store below.
        score.findViewById(R.id.btn65).performClick();
        score.findViewById(R.id.info_dlg_ok_btn).performClick();
        app.settle();
        assertEquals(6.5, ds.getSingleResult(1001, 5016, 1).get(0).Score, 0);
        // Complete and signed: the page is rebuilt read-only, and Submit sends it.
        assertTrue(app.shownPage().contains(">6.5</button>") && !app.shownPage().contains("doScore(5016,6)"));
        app.click(R.id.btnSubmit);
        // 1 means the store now records class 11, competitor 1001, position 1 as uploaded.
        assertEquals(1, ds.checkExistedUploadedWithPos(11, 1001, 1));
        assertTrue(((TextView) app.dialog().findViewById(R.id.info_dlg_msg)).getText().length() > 0);
        // The sent row carries 6.5 for movement 5016 at position 1.
        assertTrue(app.received("scores").contains("11\t1001\t5016\t1\t6.5"));

        // Back on the sheet, leaving it no longer asks to upload.
        app.dialog().dismiss();
        // Back from the preview, back to the keypad, then leave the sheet. The first screen page
        // shows and no upload dialog is up.
        app.click(R.id.btnBackScreen);
        app.click(R.id.btnBackScreenSecond);
        app.click(R.id.btnbacknew);
        assertEquals(View.VISIBLE, app.view(R.id.firstScreenPage).getVisibility());
        assertFalse(app.dialog().isShowing());
    }

    private void openClass(boolean portrait) throws Exception {
        app = new AppDriver();
        // Each orientation's test gets a new driver on class 11's scoring sheet.
        app.openJudge(portrait, 11, 1);
    }
}
