/*
 * Holds a code, message and link; the code starts at 1 and the strings start empty.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class AppUpdateModel {
    public int ErrorCode = 1;
    public String Message = "";
    public String LinkApp = "";
}
