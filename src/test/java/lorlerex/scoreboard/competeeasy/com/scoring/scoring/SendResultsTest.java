package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlerex.scoreboard.competeeasy.com.scoring.AppDriver;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;

@RunWith(RobolectricTestRunner.class)
public class SendResultsTest {

    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    private void pickEvent(int id) {
        ListView list = app.view(R.id.current_event_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            int itemId = o instanceof EventModel ? ((EventModel) o).EventlinkNominate : ((JudgeModel) o).Id;
            System.out.println("ITEM " + i + " " + itemId);
            if (itemId == id) {
                list.performItemClick(list.getChildAt(i), i, i);
                app.settle();
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void walk() throws Exception {
        app = new AppDriver();
        app.signIn("demo", "demo123", true);
        app.settle();
        System.out.println("SCREEN " + app.main.mBaseContentLayout.getClass());
        pickEvent(1);
        System.out.println("SCREEN " + app.main.mBaseContentLayout.getClass());
        pickEvent(11);
        System.out.println("SCREEN " + app.main.mBaseContentLayout.getClass());
        pickEvent(1);
        System.out.println("SCREEN " + app.main.mBaseContentLayout.getClass());
        System.out.println("DIALOG " + app.dialog());
    }
}
