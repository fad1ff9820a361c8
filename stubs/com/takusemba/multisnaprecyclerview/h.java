// Stand-in for MultiSnapRecyclerView (com.github.takusemba:multisnaprecyclerview, not on Maven
// Central): its snap listener, under the obfuscated names the app calls.
package com.takusemba.multisnaprecyclerview;

public interface h {
    /** The list snapped to this position. */
    void a(int position);
}
