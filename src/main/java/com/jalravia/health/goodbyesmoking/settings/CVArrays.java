/*
 * Copies a slice of an array into a new array of the same component type, like
 * java.util.Arrays.copyOfRange: with length 3, start 1 and end 5 it returns four slots, two copied
 * and two left null. A start after end throws IllegalArgumentException; a start below 0 or past
 * the length throws ArrayIndexOutOfBoundsException.
 */
package com.jalravia.health.goodbyesmoking.settings;

import java.lang.reflect.Array;

class CVArrays {

    static public <T> T[] copyOfRange(T[] original, int start, int end) {
        int originalLength = original.length;
        if (start <= end) {
            if (start >= 0 && (start <= originalLength)) {
                int resultLength = end - start;
                int copyLength = Math.min(resultLength, originalLength - start);
                T[] result = (T[]) Array
                        .newInstance(original.getClass().getComponentType(), resultLength);
                System.arraycopy(original, start, result, 0, copyLength);
                return result;
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } else {
            throw new IllegalArgumentException();
        }
    }
}
