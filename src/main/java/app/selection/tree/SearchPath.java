/*
 * A queued trie-search step: the node to walk, the key index to resume at, the previous segment's
 * length, the progress MatchSet and the parent chain.
 */
package app.selection.tree;

public class SearchPath {
	SearchPath parent;
	TrieNode node;
	MatchSet matchSet;
	int index;
	int length;
	int depth;
	
	public SearchPath(SearchPath parent, TrieNode node, int index, int length, MatchSet matchSet, int depth) {
		this.parent = parent;
		this.node = node;
		this.index = index;
		this.length = length;
		this.matchSet = matchSet;
		this.depth = depth;
	}
}
