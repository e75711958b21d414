/*
 * Sponsor id, name, web link, logo and event link, all held as strings that start null.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class SponsorsModel {
    public String sponsorsid = null;
    public String sponsorname = null;
    public String sponsorweblink = null;
    public String sponsorlogo = null;
    public String eventlink = null;
}
