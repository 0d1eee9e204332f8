/*
 * Result of match: status 0, 1 or 2, JSON detail, and the hit texts.
 */
package model.match.bean;

import java.util.List;

public class MatchResult {
    public int status;
    public String detail;
    public List<String> matchTexts;
}
