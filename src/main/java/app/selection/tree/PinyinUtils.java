package app.selection.tree;

/**
 * Character helpers for the pinyin search tree: which tree keys a typed character may match, the
 * key of a character, and how many segments a match order holds.
 */
final class PinyinUtils {

    private PinyinUtils() {
    }

    /**
     * The characters a typed one can stand for in the tree: a letter in either case, anything else
     * as it is.
     */
    static char[] getCharVariants(char c) {
        char lower = Character.toLowerCase(c);
        char upper = Character.toUpperCase(c);
        if (lower == upper) {
            return new char[]{c};
        }
        return new char[]{lower, upper};
    }

    /**
     * The key of a character among a tree node's children: its char code.
     */
    static int getKey(char c) {
        return c;
    }

    /**
     * The number of segments in a match order (its non-empty lengths).
     */
    static int countEntries(Integer[] order) {
        if (order == null) {
            return 0;
        }
        int count = 0;
        for (Integer length : order) {
            if (length != null && length > 0) {
                count++;
            }
        }
        return count;
    }
}
