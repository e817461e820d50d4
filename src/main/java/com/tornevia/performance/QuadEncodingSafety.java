/*
 * Holds one public static flag, hooksMatch, which starts false; this class never writes it.
 */
package com.tornevia.performance;

public final class QuadEncodingSafety {
    public static boolean hooksMatch;

    private QuadEncodingSafety() {
    }
}
