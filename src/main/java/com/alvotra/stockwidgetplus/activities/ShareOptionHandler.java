/*
 * Acts on the share menu of the news activity. Position 0 opens newsLink in a browser, 1 shares it
 * as plain text through a chooser, and 2 copies the title and article text to the clipboard. Other
 * positions do nothing.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.IconItem;
import com.alvotra.stockwidgetplus.utils.ItemSelectedListener;

class ShareOptionHandler implements ItemSelectedListener {
    final YahooNewsContentActivity activity;

    ShareOptionHandler(YahooNewsContentActivity host) {
        this.activity = host;
    }

    @Override
    public void onItemSelected(IconItem item, int position) {
        switch (position) {
            case 0:
                // When no app can handle the view intent, ActivityNotFoundException is caught and
                // a styled error toast is shown instead.
                try {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.newsLink));
                    activity.startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "找不到瀏覽器，請安裝瀏覽器軟體", R.style.MyErrorToast).show();
                    e.printStackTrace();
                }
                break;
            case 1:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text is the link followed by a blank line and a fixed signature line.
                intent.putExtra(Intent.EXTRA_TEXT, activity.newsLink + "\n\n分享 BY 台灣股市小工具");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("text/plain");

                Intent chooser = Intent.createChooser(intent, "分享至");
                // The chooser starts only if some activity resolves the send intent; otherwise the
                // tap does nothing.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(chooser);
                }
                break;
            case 2:
                // Copies the title, a dashed separator line and whatever contentView currently
                // shows. This may be the fetch-error or no-content text if the article never
                // loaded.
                activity.copyToClipboard(activity.newsTitle + "\n--------------------------------------------\n" + activity.contentView.getText().toString());
                Toast.makeText(activity.getApplicationContext(), "已複製到剪貼簿", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
