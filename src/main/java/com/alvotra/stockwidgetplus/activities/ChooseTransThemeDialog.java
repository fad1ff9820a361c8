package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alvotra.stockwidgetplus.widget.TransparentWidgetProvider;

/**
 * Configure activity of the transparent widget: the stock widget's theme picker with this
 * widget's listeners, storing the index under "<id>_theme" and asking the transparent provider to
 * rebuild the widget.
 */
public class ChooseTransThemeDialog extends ChooseThemeDialog {

    /** the widget id, as the prefix of the theme key */
    String widgetKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetKey = themePrefix;
    }

    @Override
    DialogInterface.OnClickListener choiceListener() {
        return new ThemeClickListener(this);
    }

    @Override
    DialogInterface.OnKeyListener keyListener() {
        return new ChooseTransThemeKeyListener(this);
    }

    @Override
    Intent refreshIntent() {
        return new Intent("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND_T").setClass(this, TransparentWidgetProvider.class);
    }

    final void saveTheme(String key, int theme) {
        saveChoice(key, theme);
    }
}
