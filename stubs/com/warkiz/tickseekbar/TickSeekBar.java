// Stand-in for TickSeekBar (com.github.warkiz.tickseekbar:tickseekbar, not on Maven Central): only
// the members the app calls, under the obfuscated names it calls them by. A platform SeekBar
// (android:min/android:max from the layout) that reports through c_2.
package com.warkiz.tickseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class TickSeekBar extends AppCompatSeekBar {
    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the progress. */
    public void b(int progress) {
        setProgress(progress);
    }

    /** Sets the listener. */
    public void a(final c_2 listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.a(new f(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.a(TickSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.b(TickSeekBar.this);
            }
        });
    }
}
