/*
 * Checks that the results store keeps one row per competitor, movement and judge position. A later
 * score update replaces the score but keeps the first note, and a lookup on another position finds
 * nothing.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.database;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;

@RunWith(RobolectricTestRunner.class)
public class ResultsDataSourceTest {

    @Test
    public void storesAResultOnceAndReadsItBack() {
        ResultsDataSource dataSource = new ResultsDataSource(RuntimeEnvironment.getApplication());
        dataSource.insertResults(3, 11, 101, 1, 7.5, "Good bend");
        // The lookup below uses the second, third and fourth arguments of the insert. The
        // assertions expect this repeat to leave the first row untouched, note included.
        dataSource.insertResults(3, 11, 101, 1, 4.0, "second insert is ignored");
        // The update takes the same three keys without the class, so it reaches the row inserted
        // with class 3.
        dataSource.updateDataScore(11, 101, 1, 8.0);

        List<ResultModel> results = dataSource.getSingleResult(11, 101, 1);
        assertEquals(1, results.size());
        assertEquals(8.0, results.get(0).Score, 0);
        assertEquals("Good bend", results.get(0).Note);
        assertEquals(0, dataSource.getSingleResult(11, 101, 2).size());
    }
}
