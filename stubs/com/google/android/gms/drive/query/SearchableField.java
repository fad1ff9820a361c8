// Stand-in for the Drive Android API's searchable fields (see ../Drive); only the title.
package com.google.android.gms.drive.query;

public final class SearchableField {
    public static final SearchableField TITLE = new SearchableField();

    private SearchableField() {
    }
}
