/*
 * Holds one compile-time constant, enabled, fixed at true.
 */
package com.midebex.cam;

public final class FeatureFlags {
    public static final boolean enabled = true;
}
