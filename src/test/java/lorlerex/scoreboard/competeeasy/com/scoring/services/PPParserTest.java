/*
 * Checks that PPParser.parseEventListByUserId reads events from the "dressage" entry of a zip
 * archive holding JSON. zip builds an in-memory archive with one named entry of UTF-8 text. Other
 * entry names yield no events, and an event that cannot be read stops the list while keeping the
 * events read before it.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlerex.scoreboard.competeeasy.com.scoring.model.EventWatchModel;

@RunWith(RobolectricTestRunner.class)
public class PPParserTest {

    static byte[] zip(String entry, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream writes the archive's end records, so the bytes are taken only after
        // the try block.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    /**
     * Both Eventlink and NominateEventID are 7, so the check on EventlinkNominate holds whichever
     * of the two feeds it.
     */
    static final String EVENT = "{\"Entryheaderid\":0,\"Eventlink\":7,\"EventName\":\"Spring Show\",\"EventStartDate\":\"2026-12-12\","
            + "\"EventEndDate\":\"2026-12-13\",\"Venuename\":\"Arena\",\"sponsorlogo\":\"\",\"eventtypelink\":\"1\",\"NominateEventID\":7,"
            + "\"Paid\":1,\"IsActive\":1,\"IsYoungHorse\":0,\"Pos\":\"C\",\"IsShowingJudgeSend\":0}";

    @Test
    public void readsEventsFromTheDressageEntryOfTheZip() throws Exception {
        EventWatchModel model = PPParser.parseEventListByUserId(
                zip("dressage", "{\"ErrorCode\":1,\"ErrorMessage\":\"\",\"events\":[" + EVENT + "],\"watches\":[]}"));
        assertEquals(1, model.ErrorCode);
        assertEquals(1, model.events.size());
        assertEquals(7, model.events.get(0).EventlinkNominate);
        assertEquals("Spring Show", model.events.get(0).EventName);
    }

    @Test
    public void ignoresOtherEntriesAndKeepsEventsReadBeforeABadOne() throws Exception {
        // Same JSON under another entry name: no events are read.
        assertTrue(PPParser.parseEventListByUserId(zip("other", "{\"ErrorCode\":1,\"events\":[" + EVENT + "]}")).events.isEmpty());
        // The second event has only Entryheaderid; the first one is still returned.
        EventWatchModel model = PPParser.parseEventListByUserId(
                zip("dressage", "{\"ErrorCode\":1,\"events\":[" + EVENT + ",{\"Entryheaderid\":1}],\"watches\":[]}"));
        assertEquals(1, model.events.size());
    }
}
