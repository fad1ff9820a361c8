/*
 * Activity showing the same update-interval picker as ChooseIntervalDialog, but reading and
 * keeping its value under a separate key, so one widget id can hold a value here independent of
 * that activity's. onCreate reads the widget id from the intent and triggers onCreateDialog, which
 * preselects the stored choice and hands taps to TransparentIntervalClickListener and key events
 * to TransparentKeyListener. Cancel finishes with RESULT_CANCELED.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvotra.stockwidgetplus.R;

/**
 * Dialog Activity for picking interval.
 */
public class ChooseIntervalDialog_T extends AppCompatActivity implements DialogInterface.OnClickListener {

   /** the widget id */
   int widgetId;
   /** the preference of saving interval information */
   private SharedPreferences preferences;
   /** the dialog */
   private AlertDialog dialog;

   /**
    * Called when the activity is first created.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // A missing widget id yields 0 from getInt, and that 0 is then used in the preference key.
      this.widgetId = this.getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

      // show the dialog only on first creation, not when the activity is recreated
      if (savedInstanceState == null) {
         // 32768 goes to onCreateDialog, which ignores the id and always builds the interval
         // dialog.
         showDialog(32768);
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   /**
    * Load preference
    */
   public SharedPreferences loadPreferences(Context context) {
      // Cached after the first call, so a later context argument has no effect.
      if (preferences == null) {
         this.preferences = context.getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
      }

      return preferences;
   }

   /**
    * save the interval information of the widget.
    */
   final void saveInterval(String key, int interval) {
      // Depends on preferences having been loaded first, as onCreateDialog does; otherwise this
      // line throws a NullPointerException.
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt(key, interval);
      editor.commit();
   }

   @Override
   public Dialog onCreateDialog(int id) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyAppCompatDialogTheme);
      builder.setTitle("調整更新間隔");
      builder.setNegativeButton(android.R.string.cancel, this);
      preferences = loadPreferences(getApplicationContext());

      int defaultValue = 120000;
      // The key is the widget id plus "trans_widget_update_status", e.g.
      // "7trans_widget_update_status" for widget 7, so it never collides with
      // ChooseIntervalDialog's key. The fallback is 120000.
      int interval = preferences.getInt(this.widgetId + "trans_widget_update_status", defaultValue);

      // Chooses the preselected item of select_interval: 30000 to 0, 60000 to 1, 120000 to 2,
      // 180000 to 3, 300000 to 4, 600000 to 5, 1800000 to 6, and anything else to 7. E.g. a stored
      // 600000 preselects item 5.
      builder.setSingleChoiceItems(R.array.select_interval, interval == 30000 ? 0 : (interval == 60000 ? 1 : (interval == 120000 ? 2 : (interval == 180000 ? 3 : (interval == 300000 ? 4 : (interval == 600000 ? 5 : (interval == 1800000 ? 6 : 7))))))
            , new TransparentIntervalClickListener(this));

      dialog = builder.create();
      // Outside taps do not close the dialog.
      dialog.setCanceledOnTouchOutside(false);

      // TransparentKeyListener is given this activity so its key handling can act on it.
      dialog.setOnKeyListener(new TransparentKeyListener(this));

      return dialog;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Only the negative button reaches this branch; list item taps are handled by
      // TransparentIntervalClickListener.
      if (which == AlertDialog.BUTTON_NEGATIVE) {
         setResult(RESULT_CANCELED);
         finish();
      }
   }
}
