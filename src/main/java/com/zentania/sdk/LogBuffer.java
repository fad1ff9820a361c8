/*
 * Keeps the last 100 timestamped log lines in a fixed ring, shared as one lazily created instance.
 * append and dump synchronize on that instance, so a dump always sees a consistent write position.
 */
package com.zentania.sdk;

class LogBuffer {
    private static final Object LOCK = new Object();
    private static final int MAX_ENTRIES = 100;
    private static LogBuffer instance = null;
    private String[] entries;
    private int nextIndex;

    private LogBuffer() {
        this.reset();
    }

    static LogBuffer getInstance() {
        Object lock = LOCK;
        synchronized(lock) {
            if(instance == null) {
                instance = new LogBuffer();
            }
        }

        return instance;
    }

    private void reset() {
        this.entries = new String[100];
        this.nextIndex = 0;
    }

    /**
     * Each line is prefixed with epoch milliseconds. After slot 99 the index wraps to 0 and
     * overwrites the oldest line.
     */
    synchronized void append(String text) {
        this.entries[this.nextIndex] = System.currentTimeMillis() + " " + text;
        if(this.nextIndex < 99) {
            ++this.nextIndex;
        } else {
            this.nextIndex = 0;
        }

    }

    /**
     * Before the ring wraps, the slot at nextIndex is still null, so the first loop stops at once;
     * after 3 appends only slots 0 to 2 print. After 105 appends, slots 5 to 99 print, then 0 to
     * 4.
     */
    synchronized String dump() {
        StringBuilder builder = new StringBuilder();
        boolean found = true;

        // Oldest entries first: from the write position to the end, then from the start
        int i;
        for(i = this.nextIndex; i < 100 && found; ++i) {
            if(this.entries[i] != null && this.entries[i].length() != 0) {
                builder.append(this.entries[i]);
                builder.append("\n");
            } else {
                found = false;
            }
        }

        for(i = 0; i <= this.nextIndex - 1; ++i) {
            if(this.entries[i] != null) {
                builder.append(this.entries[i]);
                builder.append("\n");
            }
        }

        return builder.toString();
    }
}
