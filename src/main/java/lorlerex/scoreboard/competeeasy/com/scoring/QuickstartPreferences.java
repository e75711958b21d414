/*
 * Holds the preference key for the token-sent flag and the local broadcast action.
 */
package lorlerex.scoreboard.competeeasy.com.scoring;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
