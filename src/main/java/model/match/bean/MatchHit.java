/*
 * One matched piece of text, with its type and its start and end positions.
 */
package model.match.bean;

public class MatchHit {
    public String text;
    public int type;
    public int start;
    public int end;

    public MatchHit() {
        type = 1;
    }

    /**
     * Counts as equal when this hit's range encloses the other's and its text contains the
     * other's. For example, 0–5 "abcde" equals 1–3 "bc", but not the reverse.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MatchHit) {
            MatchHit o = (MatchHit) obj;
            if (start <= o.start && end >= o.end && null != text && null != o.text) {
                return text.contains(o.text);
            }
            return false;
        }
        return super.equals(obj);
    }
}
