/*
 * A two-value switch whose only constants are DRAW and ERASE.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.common;

public enum DrawMode {
    DRAW,ERASE;
}
