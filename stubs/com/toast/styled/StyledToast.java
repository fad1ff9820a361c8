// Stand-in for a styled-toast UI library that no registry serves: makeText(...).show() shows the
// text as a plain Toast; the style resource is taken and not applied.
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
}
