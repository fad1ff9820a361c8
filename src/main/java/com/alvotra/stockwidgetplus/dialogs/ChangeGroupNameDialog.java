/*
 * Renames one stock group in a fragment dialog. onCreateDialog loads the current name from
 * StockDatabaseHelper into an edit box and wires a GroupNameTextWatcher. The OK button writes the
 * edited name back and broadcasts a rename action. The group index and the current activity are
 * held in static fields, and the static validators show their toasts through that activity.
 * newInstance puts the index into the arguments; the empty constructor leaves only the static
 * value.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;

public class ChangeGroupNameDialog extends DialogFragment
        implements DialogInterface.OnClickListener
{
    /**
     * Static, and also stored in the fragment arguments, which onCreateDialog reads back so a
     * restored dialog renames its own group.
     */
    private static int groupIndex = 1;
    /**
     * Set in onCreateDialog and cleared in onDestroy; the static validators pass it to
     * StyledToast, so it is null before any dialog has been created.
     */
    private static Activity activity;
    private StockDatabaseHelper groupStore;
    AppCompatEditText nameEdit;

    public ChangeGroupNameDialog() {
    }


    public static ChangeGroupNameDialog newInstance(int group)
    {
        groupIndex = group;

        ChangeGroupNameDialog frag = new ChangeGroupNameDialog();
        Bundle args = new Bundle();
        args.putInt("groupIndex", group);
        frag.setArguments(args);


        return frag;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag)
    {
        try
        {
            // Removes any existing transaction of this fragment before showing. An exception from
            // either step, such as showing after state is saved, is printed, and the dialog simply
            // does not appear.
            fragmentManager.beginTransaction().remove(this).commit();
            super.show(fragmentManager, tag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        activity = getActivity();
        if (getArguments() != null)
        {
            groupIndex = getArguments().getInt("groupIndex", groupIndex);
        }
        this.groupStore = StockDatabaseHelper.getInstance((getActivity()).getApplicationContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.change_group_dialog, null);
        inflater.inflate(R.layout.dialog_change_group_title, null);
        this.nameEdit = dialogView.findViewById(R.id.change_stock);
        // The stored name must be non-null, since its length places the cursor; the cursor goes
        // after the last character so typing appends.
        String groupName = this.groupStore.getGroupName(groupIndex);
        this.nameEdit.setText(groupName);
        this.nameEdit.setSelection(groupName.length());
        this.nameEdit.addTextChangedListener(new GroupNameTextWatcher(this));

        int spacingLeft = (int)getResources().getDimension(R.dimen.dialog_layout_spacing_left);
        int spacingTop = (int)getResources().getDimension(R.dimen.dialog_layout_spacing_top);
        int spacingRight = (int)getResources().getDimension(R.dimen.dialog_layout_spacing_right);
        int spacingBottom = (int)getResources().getDimension(R.dimen.dialog_layout_spacing_bottom);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAppCompatDialogTheme);

        AlertDialog dialog = builder.setTitle("變更群組名稱")
                .setPositiveButton(android.R.string.ok, ChangeGroupNameDialog.this)
                .setNegativeButton(android.R.string.cancel, ChangeGroupNameDialog.this).create();
        dialog.setView(dialogView, spacingLeft, spacingTop, spacingRight, spacingBottom);
        return dialog;
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    public void onDestroy()
    {
        // Clears the shared static only while it still points at this fragment's activity, so a
        // value stored by an instance in another activity is left in place.
        if (activity == getActivity())
        {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no dialog exists, such as before it is created or after it is torn down.
     */
    void setPositiveEnabled(boolean enabled)
    {
        if (getDialog()!=null){
            ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
        }

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        // Cancel needs no work here.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // Reads the text from the dialog's own view tree rather than the nameEdit field and
            // saves it for the static groupIndex; the broadcast that follows carries no extras.
            EditText nameEdit = ((AlertDialog) dialogInterface).findViewById(R.id.change_stock);
            this.groupStore.renameGroup(nameEdit.getText().toString(), groupIndex);
            Intent intent = new Intent("com.alvotra.stockwidgetpro.CHANGE_GROUP_NAME");
            (getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Rejects empty names and names starting with a space or dot. It then maps each forbidden
     * character to '*' and rejects if any '*' remains, which also catches a literal '*'. For
     * example, "a/b" becomes "a*b" and returns true. Each rejection shows the same toast first.
     */
    public static boolean hasInvalidChars(String str)
    {
        if ((str.isEmpty()) || (str.startsWith(" ")) || (str.startsWith(".")))
        {
            com.toast.styled.StyledToast.makeText(activity, "不可包含空格或特殊字元", R.style.MyGreenToast).show();
            return true;
        }

        str = str.replace('/', '*');
        str = str.replace('\\', '*');
        str = str.replace('|', '*');
        str = str.replace('\n', '*');
        str = str.replace(':', '*');
        str = str.replace('?', '*');
        str = str.replace('"', '*');
        str = str.replace('<', '*');
        str = str.replace('#', '*');
        str = str.replace('%', '*');
        str = str.replace('>', '*');
        if (str.indexOf("*") != -1)
        {
            com.toast.styled.StyledToast.makeText(activity, "不可包含空格或特殊字元", R.style.MyGreenToast).show();
            return true;
        }
        return false;
    }

    public static boolean isNameTooLong(String str)
    {
        // A name is too long only when both limits are exceeded, with Android's default UTF-8
        // charset. Eight CJK characters (24 bytes, length 8) fail. Six CJK characters (18 bytes,
        // length 6) pass, and so do seventeen ASCII letters (17 bytes).
        if ((str.getBytes()).length > 17 && str.length() > 7)
        {
            com.toast.styled.StyledToast.makeText(activity, "名稱過長", R.style.MyGreenToast).show();
            return true;
        }
        return false;
    }

}
