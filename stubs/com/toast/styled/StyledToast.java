// Stand-in for a styled-toast UI library that no registry serves: makeText(...).show() shows the
// text as a plain Toast; the style resource is taken and not applied. The Builder's icon and
// colours are taken and not applied either.
package com.toast.styled;

import android.content.Context;
import android.widget.Toast;

public class StyledToast {
    private final Toast toast;

    private StyledToast(Toast toast) {
        this.toast = toast;
    }

    public static StyledToast makeText(Context context, CharSequence text, int style) {
        return new StyledToast(Toast.makeText(context, text, Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }

    public static class Builder {
        private final Context context;
        private CharSequence text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder iconStart(int drawable) {
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder backgroundColor(int colorRes) {
            return this;
        }

        public void show() {
            makeText(context, text, 0).show();
        }
    }
}
