/*
 * The one model that findMatches reports, with every hit it found.
 */
package model.match.bean;

import java.util.List;

public class MatchedModel {
    public String modelId;
    public String modelName;
    public List<MatchHit> hits;
}
