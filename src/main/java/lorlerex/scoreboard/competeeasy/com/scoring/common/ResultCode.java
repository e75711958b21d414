/*
 * Mutable holder for an error code and a response string; until they are set, the fields read 0
 * and null.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.common;

public class ResultCode {
    public int errorCode;
   public String resultResponse;
}
