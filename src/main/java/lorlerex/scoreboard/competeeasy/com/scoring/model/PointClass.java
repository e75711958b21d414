/*
 * A mutable integer x,y point that starts at the origin.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class PointClass {
    public int x =0;
    public int y =0;
}
