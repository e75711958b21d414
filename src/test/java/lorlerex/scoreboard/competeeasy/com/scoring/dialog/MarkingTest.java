package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;

@RunWith(RobolectricTestRunner.class)
public class MarkingTest {

    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /** Signs in, opens class classId of the current event, its first judge, and the rider with bridle number no. */
    private WebView openSheet(boolean portrait, int classId, String no) throws Exception {
        app = new AppDriver();
        app.signIn("demo", "demo123", portrait);
        app.settle();
        System.out.println("screen " + app.main.mBaseContentLayout.getClass());
        AdapterView<?> classes = app.view(R.id.current_event_list_view);
        for (int i = 0; i < classes.getCount(); i++) {
            if (((EventModel) classes.getItemAtPosition(i)).EventlinkNominate == classId) {
                classes.performItemClick(null, i, i);
            }
        }
        app.settle();
        System.out.println("screen " + app.main.mBaseContentLayout.getClass());
        AdapterView<?> judges = app.view(R.id.current_event_list_view);
        judges.performItemClick(null, 0, 0);
        app.settle();
        System.out.println("screen " + app.main.mBaseContentLayout.getClass());
        for (char c : no.toCharArray()) {
            app.click(app.main.getResources().getIdentifier("btnKeyboard" + c, "id", app.main.getPackageName()));
        }
        app.click(R.id.btnKeyboardSearch);
        WebView web = app.view(R.id.webViewHtml);
        System.out.println("url " + shadowOf(web).getLastLoadedUrl());
        System.out.println("dialog " + app.dialog());
        return web;
    }

    @Test
    public void explore() throws Exception {
        openSheet(true, 11, "12");
    }
}
