// Stand-in for the Drive Android API's query filter (see ../Drive): field equals value.
package com.google.android.gms.drive.query;

public class Filter {
    final SearchableField field;
    final Object value;

    Filter(SearchableField field, Object value) {
        this.field = field;
        this.value = value;
    }
}
