/*
 * A stored message with an id, title, text, event name and a creation time held as a long.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

public class MessageModel {
        public int _id = 0 ;
        public String _titlemessage = null;
        public String _messge = null;
        public long _createddate =0 ;
        public String _eventname = null;
    }
