/*
 * Class details for nomination, all held as strings that start null, even the id and the entry
 * fee.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class ClassNominateModel {

    public String classid = null;
    public String classnumber = null;
    public String classname = null;
    public String closedate = null;
    public String classentryfee = null;
    public String classtest = null;
}
