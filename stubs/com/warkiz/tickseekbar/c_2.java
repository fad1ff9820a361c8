// Stand-in for TickSeekBar (com.github.warkiz.tickseekbar:tickseekbar, not on Maven Central): the
// seek listener, under the obfuscated names the app implements.
package com.warkiz.tickseekbar;

public interface c_2 {
    /** Progress changed. */
    void a(f seekParams);

    /** Tracking started. */
    void a(TickSeekBar seekBar);

    /** Tracking stopped. */
    void b(TickSeekBar seekBar);
}
