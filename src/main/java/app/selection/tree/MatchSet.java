/*
 * Tracks per-person match progress for the pinyin search in two modes. The no-argument constructor
 * makes a counting set, keyed by person id, that transition advances one character at a time. The
 * boolean constructor, whose argument is not read, makes a sorted result set that merge fills.
 */
package app.selection.tree;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.Map;
import java.util.TreeMap;

public class MatchSet {
	SparseIntArray counts = null;
	Map<MatchItem, Integer> matchMap = null;
	SparseArray<MatchItem> items = null;

	public static MatchSet EMPTY = new MatchSet();

	public MatchSet(){
		counts = new SparseIntArray();
	}

	public MatchSet(boolean sort){
		matchMap = new TreeMap<>();
		items = new SparseArray<>();
	}

	/**
	 * merge acts only when this is a sorted set and ms is a counting set, and it does nothing when
	 * PinyinUtils.countEntries(order) is 1. An id is added when new, or replaced only when its
	 * score rises.
	 */
	public void merge(MatchSet ms, Integer[] order){
		if(matchMap != null && ms.counts != null){
			if(PinyinUtils.countEntries(order) == 1) return ;

			int count = ms.counts.size();
			for (int i = 0; i < count; i++) {
				int id = ms.counts.keyAt(i);
				MatchItem mi = new MatchItem(id, 0);
				MatchItem old = items.get(id);
				if(old == null){
					int score = ms.counts.valueAt(i);
					mi.setScore(score);
					mi.setOrder(order);
					matchMap.put(mi, score);
					items.put(id, mi);
				}else{
					Integer exsit = matchMap.get(old);
					int score = ms.counts.valueAt(i);
					if(score > exsit){
						// The old key must be removed first because its TreeMap position depends
						// on its score and order, which the new item changes.
						matchMap.remove(old);
						mi.setScore(score);
						mi.setOrder(order);
						matchMap.put(mi, score);
						items.put(id, mi);
					}
				}
			}
		}
	}

	public MatchSet transition(SparseBooleanArray selectedKeys) {
		MatchSet ms = new MatchSet();
		boolean isNew = counts.size() == 0;
		
		int size = selectedKeys.size();
		for (int i = 0; i < size; i++) {
			boolean link = selectedKeys.valueAt(i);
			int suffix = selectedKeys.keyAt(i);
			// Keys pack id * 100 + position, so key 4203 gives id 42 and position 3.
			int id = suffix / 100;
			int pos = suffix % 100;
			int count = counts.get(id, -1);
			if(count == -1) {
				// unknown ids only start a match on an empty set
				if(!isNew) continue;
				count = 0;
			}
			// Example: a count of 2 becomes 3, and a link adds 100 to make 103. Since 103 % 100
			// equals position 3, 1000 is added, giving 1103.
			int newCount = count + 1;
			if(link) newCount += 100;
			if(newCount % 100 == pos) {
				newCount += 1000;
			}
			ms.counts.put(id, newCount);
		}
		
		return ms;
	}

	/**
	 * Only valid on counting sets, because a sorted set has a null counts map.
	 */
	public boolean isEmpty() {
		return counts.size() == 0;
	}
}
