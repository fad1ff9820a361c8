/*
 * Frame layout for the sidebar that paints a border strip beside its content, reports size changes
 * to its BubbleSidebarController, and handles the back key before the input method sees it by
 * offering it first to the app views in owner.appsArea, then to owner.bubbleCallback.
 */
package com.zentania.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;

@SuppressLint("ViewConstructor")
class SidebarView extends FrameLayout {
    final BubbleSidebarController owner;

    SidebarView(final BubbleSidebarController owner, final Context context) {
        super(context);
        this.owner = owner;
        // FrameLayout skips onDraw by default; without this the border would never be painted.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Draw the layout border.
        canvas.save();
        // The strip spans x from contentWidth to contentWidth plus sidebarBorderLayoutWidth over
        // the full sidebarHeight; for example 300 and 4 give columns 300 to 304.
        canvas.clipRect(owner.contentWidth, 0, owner.contentWidth + owner.sidebarBorderLayoutWidth, owner.sidebarHeight);
        canvas.drawColor(owner.sidebarBorderWidth);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Update the layout size.
        owner.onSidebarSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Event interceptor.
     */
    @Override
    public boolean dispatchKeyEventPreIme(@NotNull final KeyEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "event", "com/zentania/sdk/ZentaniaMainUI$SidebarView", "dispatchKeyEventPreIme"));
        }
        boolean handled = false;
        // Only the back key's down event is handled here; its up event and other keys go straight
        // to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handled = false;
            // ask the app views whether they consume back
            for (int i = 0; i < owner.appsArea.getChildCount(); i++) {
                // Children are asked in index order and the first BaseView whose goBack returns
                // true stops the search.
                if (owner.appsArea.getChildAt(i) instanceof BaseView) {
                    handled = ((BaseView) owner.appsArea.getChildAt(i)).goBack();
                    if (handled) break;
                }
            }
            // back was not consumed, notify the callback
            if (!handled) {
                owner.bubbleCallback.onBack();
            }
        }
        // When no app view took it, onBack has already run and the event still continues through
        // the default dispatch.
        return handled || super.dispatchKeyEventPreIme(event);
    }
}
