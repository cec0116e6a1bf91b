/*
 * Derives bid notice prices in integer arithmetic, multiplying before dividing, so results round
 * down.
 */
package com.brilavan.ad.util;

public class CommonUtils {

    /**
     * The price a winning ad network is told it pays: a second price 10% below its own bid.
     */
    public static int getSecondWinNotice(int price) {
        return price * 9 / 10;
    }

    /**
     * The price a losing ad network is told beat it: 10% above its own bid.
     */
    public static int getLossNotice(int price) {
        // For example, 105 gives 1155 / 10 = 115, and getSecondWinNotice gives 945 / 10 = 94.
        return price * 11 / 10;
    }
}
