/*
 * Turns start, update, end and cancel events, each carrying two coordinates and an id, into calls
 * on the subclass that run later through the scheduler's post rather than on the caller's stack.
 * Each post method captures its arguments in a new Runnable. The matching abstract callback
 * therefore runs whenever the scheduler runs its posted work, with the values the event had when
 * it was posted.
 */
package com.zentania.sdk;

/**
 * Runs its callbacks on the given scheduler.
 */
abstract class DeferredTask {

    TaskScheduler executor;

    DeferredTask(TaskScheduler executor) {
        this.executor = executor;
    }

    void postStart(final float x, final float y, final int id) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                // The qualified this reaches the task's callback rather than a member of the
                // anonymous Runnable.
                DeferredTask.this.onStart(x, y, id);
            }
        });
    }

    void postUpdate(final float x, final float y, final int id) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                DeferredTask.this.onUpdate(x, y, id);
            }
        });
    }

    void postEnd(final float x, final float y, final int id) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                DeferredTask.this.onEnd(x, y, id);
            }
        });
    }

    void postCancel(final float x, final float y, final int id) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                DeferredTask.this.onCancel(x, y, id);
            }
        });
    }

    protected abstract void onStart(float x, float y, int id);

    protected abstract void onUpdate(float x, float y, int id);

    protected abstract void onEnd(float x, float y, int id);

    protected abstract void onCancel(float x, float y, int id);
}
