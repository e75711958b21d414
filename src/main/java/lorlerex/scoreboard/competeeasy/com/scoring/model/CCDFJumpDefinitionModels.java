/*
 * Wraps a list of CCDF jump definitions that starts as an empty LinkedList rather than null.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.model;

import java.util.LinkedList;
import java.util.List;

public class CCDFJumpDefinitionModels {
    public List<CCDFJumpDefinitionModel> data = new LinkedList<CCDFJumpDefinitionModel>();
}
