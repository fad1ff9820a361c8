// Stand-in for TickSeekBar (com.github.warkiz.tickseekbar:tickseekbar, not on Maven Central): the
// seek parameters, under the obfuscated names the app reads.
package com.warkiz.tickseekbar;

public class f {
    /** Progress. */
    public final int b;

    f(int progress) {
        b = progress;
    }
}
