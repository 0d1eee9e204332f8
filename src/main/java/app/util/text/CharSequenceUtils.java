/*
 * Null-safe emptiness checks: both null and zero-length sequences count as empty.
 */
package app.util.text;

public class CharSequenceUtils {

    public static boolean isEmpty(CharSequence sequence) {
        return sequence == null || sequence.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence sequence) {
        return !isEmpty(sequence);
    }
}
