/*
 * Fourteen constants naming kinds of request, with NONE as its own distinct value.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.common;

public enum RequestType {
    LOGIN,
    SUBMIT,
    UPLOADING,
    LOADING,
    NONE,
    GPS,
    VALIDATION,
    ALARM_SAVE,
    CHANGE_PASS,
    DELETE,
    SAVE,
    GENERATE,
    DOWNLOAD,
    UPLOADDATABASE
}
