/*
 * Acts on the share menu of a NewsContentActivity, choosing by the selected position: 0 opens the
 * news link in an external viewer, 1 sends the link as plain text through a chooser, 2 copies
 * title and body to the clipboard. Other positions do nothing, and the IconItem argument is not
 * read.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.IconItem;

class ShareMenuListener implements com.alvotra.stockwidgetplus.utils.ItemSelectedListener
{
    final NewsContentActivity activity;

    ShareMenuListener(final NewsContentActivity aca) {
        activity = aca;
    }

    @Override
    public void onItemSelected(IconItem idx, int position) {
        switch (position) {
            case 0:
                try {
                    // ACTION_VIEW goes to whatever app handles the link's URI; when there is none,
                    // the toast asks the user to install a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.newsLink));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "找不到瀏覽器，請安裝瀏覽器軟體", R.style.MyErrorToast).show();
                    e.printStackTrace();
                }
                break;
            case 1:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, activity.newsLink + "\n\nShared from my 台灣股市小工具");
                shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                shareIntent.setType("text/plain");

                Intent chooser = Intent.createChooser(shareIntent, "分享至");
                // The chooser is started only when some app can take the plain-text intent, so on
                // a device with none the tap does nothing.
                if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(chooser);
                }
                break;
            case 2:
                activity.copyToClipboard(activity.newsTitle + "\n--------------------------------------------\n" + activity.contentText.getText().toString());
                Toast.makeText(activity.getApplicationContext(), "已複製到剪貼簿",Toast.LENGTH_LONG).show();
                break;
        }
    }
}
