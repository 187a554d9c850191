/*
 * Draws random distinct integers from a range by listing every value in it, shuffling the list
 * with Collections.shuffle and keeping the first count values.
 */
package com.dallalin.bookreader.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RandomUtils {

    private RandomUtils() {
    }

    /**
     * Picks count distinct indexes from min..maxInclusive in random order, or all of them when the
     * range holds fewer. An empty range or a count below 1 gives null.
     */
    public static int[] randomIndexes(int min, int maxInclusive, int count) {
        if (maxInclusive < min || count < 1) {
            return null;
        }
        List<Integer> range = new ArrayList<>();
        for (int i = min; i <= maxInclusive; i++) {
            range.add(i);
        }
        Collections.shuffle(range);
        // The result is capped at the range's size: min 3, maxInclusive 5 and count 10 give the
        // three values 3, 4 and 5 in shuffled order.
        int size = Math.min(count, range.size());
        int[] indexes = new int[size];
        for (int i = 0; i < size; i++) {
            indexes[i] = range.get(i);
        }
        return indexes;
    }
}
