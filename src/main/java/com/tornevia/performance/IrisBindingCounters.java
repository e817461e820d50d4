/*
 * Counts hook calls and cancelled binds, incremented by calls that IrisFramebufferPatch inserts
 * into bytecode.
 */
package com.tornevia.performance;

public final class IrisBindingCounters {
    public static long requests;
    public static long avoided;

    private IrisBindingCounters() {
    }

    public static void request() {
        requests++;
    }

    public static void avoided() {
        avoided++;
    }
}
