/*
 * Answers one search key with a list of SearchInfo results: unactivated person groups first, then
 * groups matched by name or by member, then public accounts. Person ids come from name and phone
 * lookups in PersonCacheDao2 plus a breadth-first walk of a pinyin trie, whose queued SearchPath
 * objects carry MatchSet progress into one sorted MatchSet. Each list source is asked for one row
 * past the limit, so the last kept row can be flagged with ifNextUpToLimit. init sets the building
 * flag and saveMessages clears it.
 */
package app.selection.tree;

import android.content.ContentValues;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.ListUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SearchEngine {

	private static SearchEngine instance;
	/**
	 * Sorts newest send time first. Entries with a missing group or time sort after all
	 * entries that have a time.
	 */
	private static Comparator<SearchInfo> sendTimeComparator = new Comparator<SearchInfo>() {

		@Override
		public int compare(SearchInfo lhs, SearchInfo rhs) {
			if (lhs.group != null && lhs.group.lastMsgSendTime != null) {
				if (rhs.group != null && rhs.group.lastMsgSendTime != null) {
					return rhs.group.lastMsgSendTime.compareTo(lhs.group.lastMsgSendTime);
				}
				return -1;
			}
			if (rhs.group != null && rhs.group.lastMsgSendTime != null) {
				return 1;
			}

			return 0;
		}
	};
	
	private TrieNode root = null;
	private boolean building = false;
	private boolean cancelled = false;
	private Context context;
	
	private SearchEngine(){}
	
	/**
	 * Tries every variant of chars[index] under tree. At the last character it turns the path
	 * chain into segment lengths and merges the final transition into matches. Otherwise it first
	 * continues the same segment with the next character. Then, if the prefix still matches
	 * someone, it queues a path at each child trie node so the next character starts a new
	 * segment.
	 */
	private void walk(MatchSet matches, char[] chars, List<SearchPath> paths, SearchPath parent, int index, SelectionTree tree){
		if(index < chars.length && !cancelled){
			TrieNode pnode = parent.node;
			MatchSet pms = parent.matchSet;
			
			char[] variants = PinyinUtils.getCharVariants(chars[index]);
			for (char variant : variants) {
				int key = PinyinUtils.getKey(variant);
				SelectionTree leaf = tree.children == null ? null : tree.children.get(key, null);
				if(leaf != null){
					int len = index - parent.index + 1;
					if(index == chars.length - 1){
						// Example: one segment from a root path over three characters builds [0,3]
						// and keeps [3] once the root's 0 is dropped. A split after one character
						// builds [0,1,2] and keeps [1,2].
						List<Integer> order = new LinkedList<Integer>();
						order.add(0, len);
						SearchPath path = parent;
						while(path != null){
							order.add(0, path.length);
							path = path.parent;
						}
						order.remove(0);
						MatchSet ms = pms.transition(leaf.getSelectedKeys());
						Integer[] os = new Integer[order.size()];
						matches.merge(ms, order.toArray(os));
					}else{
						int nextIndex = index + 1;
						walk(matches, chars, paths, parent, nextIndex, leaf);
						
						// The recursive call can take long, so a cancel seen after it stops this
						// walk before any more paths are queued.
						if(cancelled) return ;
						
						MatchSet cur = pms.transition(leaf.getSelectedKeys());
						if(!cur.isEmpty() && pnode.children != null){
							int count = pnode.children.size();
							for (int i = 0; i < count; i++) {
								TrieNode child = pnode.children.valueAt(i);
								paths.add(new SearchPath(parent, child, nextIndex, len, cur, parent.depth + 1));
							}
						}
					}
				}
				if(cancelled) return ;
			}
		}
		
	}

    public static SearchEngine getInstance(){
        if (instance == null){
            instance = new SearchEngine();
        }

        return instance;
    }

    /**
     * Examples with limit 10: 3 found gives 8 (7 plus one probe row), 10 found gives 1, and 0
     * found gives 11. A limit of 0 or less is returned unchanged, and 12 found gives -2.
     */
    public int remainingLimit(int limit, List<SearchInfo> matchedGroups) {
        int found = matchedGroups != null ? matchedGroups.size() : 0;
        int r = limit > 0 ? (limit - found) : limit;
        if (limit > 0 && found != 0 && r == 0) {
            r = 1;
        }
        else if (r > 0) {
            r = r+1;
        }
        return r;
    }

    /**
     * Returns null for a null key, a null root or a cancelled walk. Otherwise it returns
     * name-lookup ids followed by trie-matched ids. When the building flag is clear, the root is
     * first reset by init.
     */
    private List<Integer> searchPersonIds(String key){
        if (key == null){
            return null;
        }

        List<Integer> oids = PersonCacheDao2.getInstance().getIdsByName(key);

        if (!isBuilding()){
            init();
        }

        if (root == null){
            return null;
        }

        MatchSet matches = new MatchSet(true);
        char[] chars = key.toCharArray();
        List<SearchPath> paths = new LinkedList<SearchPath>();

        if(root.children != null){
    	    int count = root.children.size();
    	    for (int i = 0; i < count; i++) {
    	    	TrieNode node = root.children.valueAt(i);
    	    	// Each top-level trie node starts a path at key index 0 with the shared empty
    	    	// MatchSet.
    	    	paths.add(new SearchPath(null, node, 0, 0, MatchSet.EMPTY, 0));
    	    }
        }

        while(!paths.isEmpty() && !cancelled){
        	SearchPath parent = paths.remove(0);
        	TrieNode pnode = parent.node;
        	
        	if(pnode == null) continue;
        	
        	int index = parent.index;
        	walk(matches, chars, paths, parent, index, pnode.matches);
        	// Paths still at index 0 also queue their trie children at index 0, so a match may
        	// begin at any trie depth.
        	if(parent.index == 0 && pnode.children != null){
        		int count = pnode.children.size();
        		for (int i = 0; i < count; i++) {
					TrieNode child = pnode.children.valueAt(i);
					paths.add(new SearchPath(parent, child, 0, 0, MatchSet.EMPTY, parent.depth + 1));
				}
        	}
        }

        if(cancelled){
        	return null;
        }
        
        Set<Integer> matchedIds = new HashSet<Integer>();
        Iterator<MatchItem> itr = matches.matchMap.keySet().iterator();
        if (oids == null){
            oids = new LinkedList<Integer>();
        }
        while(itr.hasNext()){
        	MatchItem item = itr.next();
        	int id = item.id;
        	// Trie ids come out in MatchItem order, and the set keeps each one to a single entry
        	// after the name-lookup ids.
        	if(matchedIds.add(id)){
                oids.add(id);
        	}
        }
        
        // For keys of two or more characters, phone matches are appended, and name matches not yet
        // in the list are put at the front.
        if (key.length()>= 2){
            List<Integer> uids = PersonCacheDao2.getInstance().getIdsByPhone(key);
            if (oids == null){
                oids = new LinkedList<Integer>();
            }
            if (uids != null){
                oids.addAll(uids);
            }
            List<Integer> tids = PersonCacheDao2.getInstance().getIdsByName(key);
            for (Integer i : tids){
                if (!oids.contains(i)){
                    oids.add(0, i);
                }
            }
        }

        return oids;
    }

    /**
     * Does nothing and returns the incoming list when noPersonGroups is true. Otherwise it fetches
     * type-1 groups and keeps those whose first participant is a cached person who is not
     * activated and has a name. Kept groups go into both the returned list and results, so search
     * has to take them back out of results before it reorders them.
     */
    @Nullable
    private List<SearchInfo> searchUnactivatedGroups(String key, boolean noPersonGroups, int limit, List<SearchInfo> results, List<SearchInfo> unactivatedGroups, XTMessageDataHelper helper) {
        if (!noPersonGroups) {
            List<SearchInfo> uagroups = helper.searchType1Groups(key, limit > 0 ? limit + 1 : limit, false);
            // Getting limit + 1 rows means more exist, so the extra row is dropped and the last
            // kept row is flagged.
            if (ListUtils.hasAtLeast(uagroups, limit > 0 ? limit + 1 : limit)) {
                uagroups.remove(uagroups.size()-1);
                SearchInfo lastMatchedGroup = uagroups.get(uagroups.size() - 1);
                lastMatchedGroup.ifNextUpToLimit = true;
                uagroups.set(uagroups.size() - 1, lastMatchedGroup);
            }
            // search for unactivated person
            List<SearchInfo> uapgroups = new ArrayList<>();
            PersonDetail pd = null;
            if (uagroups != null){
                for (SearchInfo si : uagroups) {
                    // Only the first participant id is checked for each group.
                    List<String> pids = XTMessageDataHelper.getParticipantIds(si.group.groupId);
                    if (pids != null && pids.size() > 0){
                        pd = PersonCacheDao2.getInstance().findByPersonId(pids.get(0), false);
                    }
                    if (pd != null && !pd.isAcitived() && !StringUtils2.isEmpty(pd.name)){
                        uapgroups.add(si);
                    }
                }
            }

            if (uapgroups.size() > 0) {
                if (unactivatedGroups == null)
                    unactivatedGroups = new ArrayList<SearchInfo>();
                unactivatedGroups.addAll(uapgroups);
            }

            if (unactivatedGroups != null) {
                results.addAll(unactivatedGroups);
            }

        }
        return unactivatedGroups;
    }

    private void appendMessageResults(String key, int limit, List<SearchInfo> results) {
        List<SearchInfo> publicAccounts = new XTMessageDataHelper(context, 0, null).searchPublicAccountsByKey(key, limit > 0 ? limit + 1 : limit);
        // Uses the same probe as the group search: one row past the limit marks the last kept
        // public account with ifNextUpToLimit.
        if (ListUtils.hasAtLeast(publicAccounts, limit > 0 ? limit + 1 : limit)) {
            publicAccounts.remove(publicAccounts.size()-1);
            SearchInfo lastMatchedPA = publicAccounts.get(publicAccounts.size() - 1);
            lastMatchedPA.ifNextUpToLimit = true;
            publicAccounts.set(publicAccounts.size() - 1, lastMatchedPA);
        }
        if (publicAccounts != null){
            results.addAll(publicAccounts);
        }
    }

    /**
     * Replaces the root with a new node and sets the building flag until saveMessages clears it.
     */
    public void init(){
        Logger.info("dalvikvm-T9", "init begin");

        building = true;
        long t1 = System.currentTimeMillis();
        
        root = new TrieNode();

        long t2 = System.currentTimeMillis();
        Logger.info("dalvikvm-T9", "init cache use:" + (t2-t1));
    }

    /**
     * Writes person rows through PersonCacheDao2 and then clears the building flag, which lets the
     * next person search call init again.
     */
    public void saveMessages(List<ContentValues> pdCVs, boolean firstTime){
        PersonCacheDao2.getInstance().bulkUpsert(pdCVs, firstTime, false, true);

        building = false;
    }

    public boolean isBuilding(){
    	return building;
    }

    public List<SearchInfo> search(String key, boolean withGroups,
                                   boolean withPersons, boolean withPublicAccount,
                                   boolean strictMatching, boolean ignoreDeletedGroup, boolean noPersonGroups, int limit){
        List<SearchInfo> results = new ArrayList<>();
        List<SearchInfo> matchedGroups = null;
        List<SearchInfo> unactivatedGroups = null;

        if (withGroups){
            XTMessageDataHelper helper = new XTMessageDataHelper(context, 0, null);
            unactivatedGroups = searchUnactivatedGroups(key, noPersonGroups, limit, results, unactivatedGroups, helper);

            // search group cache
            if (!ListUtils.hasAtLeast(unactivatedGroups, limit > 0 ? limit + 1 : limit)) {
                // The name search runs only while the unactivated list has fewer than limit + 1
                // entries, and it asks for remainingLimit rows.
                matchedGroups = helper.searchGroupsByName(key, remainingLimit(limit, unactivatedGroups), strictMatching, ignoreDeletedGroup);
            }
        }

        if (withPersons && !ListUtils.hasAtLeast(unactivatedGroups, limit > 0 ? limit + 1 : limit)) {
            List<Integer> ids = searchPersonIds(key);
            List<String> pids = PersonCacheDao2.getInstance().toPersonIds(ids);

            XTMessageDataHelper helper = new XTMessageDataHelper(context, 0, null);
            List<SearchInfo> byPersons = helper.searchGroupsByPersonIds(pids, key, matchedGroups, remainingLimit(limit, unactivatedGroups), strictMatching, ignoreDeletedGroup);

            if (byPersons != null) {
                if (matchedGroups == null)
                    matchedGroups = new ArrayList<SearchInfo>();
                matchedGroups.addAll(byPersons);
                // All matched groups, whether found by name or by member, are re-sorted with the
                // newest send time first.
                Collections.sort(matchedGroups, sendTimeComparator);
            }
        }

        if (matchedGroups != null){
            if (unactivatedGroups == null)
                unactivatedGroups = new ArrayList<SearchInfo>();
            // group search result = unactivated + groups
            int remainingLimit = remainingLimit(limit, unactivatedGroups);
            if (remainingLimit > 0){
                // results only have personGroups when enter this process
                results.removeAll(unactivatedGroups);
                // At most remainingLimit matched groups follow the unactivated ones, so
                // unactivated groups stay at the front.
                if (matchedGroups.size() < remainingLimit)
                    unactivatedGroups.addAll(matchedGroups);
                else
                    unactivatedGroups.addAll(matchedGroups.subList(0, remainingLimit));
                results.addAll(unactivatedGroups);
            }else {
                // A limit of 0 or less, or a limit already exceeded, makes remainingLimit 0 or
                // below, so every matched group is appended.
                results.addAll(matchedGroups);
            }
        }

        if (withPublicAccount){
            appendMessageResults(key, limit, results);
        }
        return results;
    }

}
