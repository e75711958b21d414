/*
 * Gives each screen constant a fixed integer through its constructor, which getValue reads back.
 * The numbers don't follow declaration order: values run from 1 to 30 with 19 skipped,
 * NoticesActivity (15) is declared after AllNoticesActivity (30), and the last six constants take
 * 100 to 105.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.common;

public enum AppScreen {
    WelcomeActivity(1),
    GuestLoginActivity(2),
    GuestActivity(3),
    EventsActivity(4),
    MyAccountActivity(5),
    EventGuestActivity(6),
    EventUserActivity(7),
    CompetitorGuestActivity(8),
    CompetitorUserActivity(9),
    LoginActivity(10),
    MyAccountSettingsActivity(11),
    MyAccountChangePassword(12),
    MyAccountUserInfo(13),
    WebViewWatchEvent(14),
    VisitorEventActivity(16),
    VisitorDetailEventActivity(17),
    CalendarSearchingEventActivity(18),
    TimeTableEventActivity(20),
    ClassesEventActivity(21),
    JudgeClassesEventsActivity(22),
    ScoringEventsActivity(23),
    PreviewEventsActivity(24),
    HistoryEventsActivity(25),
    HistoryPreviewEventsActivity(26),
    CollectivePreviewEventsActivity(27),
    BookingDetailEventActivity(28),
    DetailClassesEventActivity(29),
    AllNoticesActivity(30),
    NoticesActivity(15),
    DownloadClassesEventsActivity(100),
    ScoringEventsActivityUndersaddle(101),
    EventsActivityLandscape(102),
    ClassesEventsActivityLandscape(103),
    DownloadClassesEventsActivityLandscape(104),
    ScoringEventsActivityLandscape(105);

    /**
     * This differs from ordinal(): NoticesActivity has ordinal 28 but value 15, so code that
     * stores or compares screens as numbers must use getValue; no two constants share a value.
     */
    private final int value;

    private AppScreen(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
