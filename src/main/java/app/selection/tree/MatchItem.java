/*
 * Holds a person id, a match score and the segment lengths of a match, and orders items for the
 * sorted result map in MatchSet. Higher scores come first when both are positive, then larger
 * order values, then pinyin, then the id.
 */
package app.selection.tree;

import com.dornemex.eas.eclite.cache.Cache;

public class MatchItem implements Comparable<MatchItem>  {
	public int id;
	public int score;
	public Integer[] order;

	public MatchItem(int id, int score) {
		this.id = id;
		this.score = score;
	}
	
	/**
	 * Compares the two pinyin arrays element by element. On a shared prefix the shorter array
	 * sorts first, and equal arrays fall back to the smaller id. Both ids must resolve to a person
	 * in Cache.
	 */
	private int comparePinyin(int id) {
		String[] local = Cache.getPersonById(this.id).pinyins;
		String[] remote = Cache.getPersonById(id).pinyins;
		for (int i = 0; i < local.length && i < remote.length; i++) {
			int result = local[i].compareTo(remote[i]);
			if(result != 0){
				return result;
			}
		}
		
		int result = local.length - remote.length;
		if(result != 0) return result;
		
		return this.id - id;
	}

	@Override
	public int compareTo(MatchItem another) {
		// Example: this score 5 against another score 3 gives 3 - 5 = -2, so this item sorts
		// first. A zero score on either side skips straight to the order step.
		int diff = (another.getScore() > 0 && getScore() > 0) ? another.getScore() 
				- getScore() : 0;
		if (diff == 0) {
			if (order != null && another.order != null) {
				for (int i = 0; i < order.length && i < another.order.length; i++) {
					// Larger values sort first. If one order is a prefix of the other, diff stays
					// 0 and pinyin decides.
					diff = another.order[i] - order[i];
					if (diff != 0)
						break;
				}
			}
		}
		if(diff == 0){
			return comparePinyin(another.id);
		}
		return diff;
	}

	public int getScore() {
		return score;
	}

	public void setOrder(Integer[] order) {
		this.order = order;
	}
	
	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public boolean equals(Object o) {
		// Equality looks only at the id, while compareTo also weighs score and order, so equal
		// items can sit at different TreeMap positions.
		if(o instanceof MatchItem == false) return false;
		return id == ((MatchItem) o).id;
	}

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(id);
        if (order != null) {
            buffer.append(" (");
            for (int i = 0; i < order.length; i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                buffer.append(order[i]);
            }
            buffer.append(")");
        }
        // Output looks like "42 (1,2) 7": the id, the order values in parentheses, then the score.
        buffer.append(" ").append(score);
        return buffer.toString();
    }

}
