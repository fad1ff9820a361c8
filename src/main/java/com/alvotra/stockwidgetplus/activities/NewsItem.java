/*
 * Plain holder for one news entry's title, summary and link, plus the activity that created it.
 */
package com.alvotra.stockwidgetplus.activities;

public class NewsItem {
    public String title;
    public String summary;
    public String link;
    final BaseActivity activity;
    public NewsItem(BaseActivity activity) {
        this.activity = activity;
    }
}
