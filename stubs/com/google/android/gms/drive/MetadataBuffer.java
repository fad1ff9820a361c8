// Stand-in for the Drive Android API's query result (see Drive).
package com.google.android.gms.drive;

import java.util.Collections;
import java.util.List;

public class MetadataBuffer {
    private List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Metadata get(int index) {
        return items.get(index);
    }

    /** Lets the results go; the buffer reads as empty after it. */
    public void release() {
        items = Collections.emptyList();
    }
}
