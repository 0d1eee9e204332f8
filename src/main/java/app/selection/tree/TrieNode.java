/*
 * A trie node: a SelectionTree of matches plus its child nodes keyed by int.
 */
package app.selection.tree;

import android.util.SparseArray;

public class TrieNode {

	SelectionTree matches = new SelectionTree();
	SparseArray<TrieNode> children;
	
}
