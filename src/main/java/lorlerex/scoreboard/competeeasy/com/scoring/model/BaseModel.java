/*
 * Error code, error message and enable flag for the models that extend it; ErrorCode has no
 * initializer, so it starts at 0.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class BaseModel {
    public int ErrorCode;
    public String ErrorMessage = null;
    public Boolean Enable = false;
}
