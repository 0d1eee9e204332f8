/*
 * Models a selection as a multi-way tree keyed by int ids, where each node holds its own checked
 * keys and its child subtrees. getSelectedKeys flattens the tree: the root's keys become true,
 * then every key found anywhere below the root is overwritten with false.
 */
package app.selection.tree;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * 抽象一个对象为树结构。
 *
 * 选择的对象是个多重树结构。
 */
public class SelectionTree {

    /**
     * 子树
     */
    SparseArray<SelectionTree> children = null;

    /**
     * 已选中条目
     */
    private SparseBooleanArray checkedKeys = null;

    /**
     * Walks the tree depth-first and writes every stored key as false, whatever value that key
     * holds in the node.
     */
    private void putFalseRecursive(SparseBooleanArray dest, SelectionTree tree) {
        if (tree.checkedKeys != null) {
            int size = tree.checkedKeys.size();
            for (int i = 0; i < size; i++) {
                // 所有已添加的到false
                dest.put(tree.checkedKeys.keyAt(i), false);
            }
        }

        if (tree.children != null) {
            int size = tree.children.size();
            for (int i = 0; i < size; i++) {
                putFalseRecursive(dest, tree.children.valueAt(i));
            }
        }
    }

    /**
     * The false pass runs last, so it wins on overlap. For example, root keys {1, 2} and one child
     * with keys {2, 3} give 1=true, 2=false and 3=false.
     */
    public SparseBooleanArray getSelectedKeys() {
        SparseBooleanArray keys = new SparseBooleanArray();
        if (checkedKeys != null) {
            int size = checkedKeys.size();
            for (int i = 0; i < size; i++) {
                keys.put(checkedKeys.keyAt(i), true);
            }
        }

        if (children != null) {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                putFalseRecursive(keys, children.valueAt(i));
            }
        }

        return keys;
    }

}
