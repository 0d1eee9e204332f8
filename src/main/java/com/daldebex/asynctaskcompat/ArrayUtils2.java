/*
 * Copies arrays into new arrays of a requested length, like the JDK Arrays.copyOf and copyOfRange.
 * Each copyOf checks its length, then hands off to the matching copyOfRange. copyOfRange allocates
 * the result, copies as many elements as the source still has after start, and leaves the rest as
 * zeros or nulls.
 */
package com.daldebex.asynctaskcompat;

import java.lang.reflect.Array;

public class ArrayUtils2 {

    public static byte[] copyOf(byte[] original, int newLength) {
        // Checked here because copyOfRange(original, 0, -1) would throw IllegalArgumentException
        // rather than NegativeArraySizeException.
        if (newLength < 0) {
            throw new NegativeArraySizeException(Integer.toString(newLength));
        }
        return copyOfRange(original, 0, newLength);
    }

    public static <T> T[] copyOf(T[] original, int newLength) {
        if (original == null) {
            throw new NullPointerException("original == null");
        }
        if (newLength < 0) {
            throw new NegativeArraySizeException(Integer.toString(newLength));
        }
        return copyOfRange(original, 0, newLength);
    }

    public static byte[] copyOfRange(byte[] original, int start, int end) {
        if (start > end) {
            throw new IllegalArgumentException();
        }
        int originalLength = original.length;
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int resultLength = end - start;
        // The result may run past the source and is padded: a length-3 source with start 1 and end
        // 5 gives resultLength 4 and copyLength min(4, 2) = 2, so two copied elements follow two
        // zeros.
        int copyLength = Math.min(resultLength, originalLength - start);
        byte[] result = new byte[resultLength];
        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }

    public static <T> T[] copyOfRange(T[] original, int start, int end) {
        // Read before the range checks, so a null source throws NullPointerException first.
        int originalLength = original.length;
        if (start > end) {
            throw new IllegalArgumentException();
        }
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int resultLength = end - start;
        int copyLength = Math.min(resultLength, originalLength - start);
        // The array is built from the source's runtime component type, so a String[] source yields
        // a String[] and not an Object[].
        T[] result = (T[])Array.newInstance(original.getClass().getComponentType(), resultLength);
        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }
}
