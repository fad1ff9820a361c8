// Stand-in for Facebook Audience Network's banner size (an ad service: not rebuilt), under the
// obfuscated name the app calls: f.c = 50 dp high, f.d = 90 dp high.
package com.facebook.ads;

public class f {
    public static final f c = new f(50);
    public static final f d = new f(90);

    final int height;

    f(int height) {
        this.height = height;
    }
}
