package com.alvotra.stockwidgetplus.activities;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.widget.StockWidgetProvider;

/**
 * Configure activity of the stock widget: asks for the widget's theme and stores its index under
 * "<id>_theme", which the widget reads when it colours its title.
 */
public class ChooseThemeDialog extends AppCompatActivity {

    /** the widget id, as the prefix of the theme key */
    String themePrefix;
    private int widgetId;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        themePrefix = String.valueOf(widgetId);
        preferences = getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
        // Leaving without a choice tells the host not to place the widget.
        setResult(RESULT_CANCELED);
        if (savedInstanceState == null) {
            showDialog(0x4000);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme);
        builder.setTitle("選擇小工具主題");
        builder.setSingleChoiceItems(R.array.select_widget_theme, preferences.getInt(themePrefix + "_theme", 0),
                choiceListener());
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keyListener());
        return dialog;
    }

    DialogInterface.OnClickListener choiceListener() {
        return new ThemeChoiceListener(this);
    }

    DialogInterface.OnKeyListener keyListener() {
        return new ThemeDialogKeyListener(this);
    }

    /** the broadcast that has this widget's provider rebuild it */
    Intent refreshIntent() {
        return new Intent("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND").setClass(this, StockWidgetProvider.class);
    }

    /**
     * Stores the theme, then has the provider rebuild the widget, as the host leaves the first
     * update of a widget with a configure activity to that activity.
     */
    final void saveChoice(String key, int theme) {
        preferences.edit().putInt(key, theme).commit();
        Intent refresh = refreshIntent();
        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        sendBroadcast(refresh);
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        finish();
    }
}
