// Stand-in for the Drive Android API's filter factory (see ../Drive).
package com.google.android.gms.drive.query;

public final class Filters {
    public static Filter eq(SearchableField field, Object value) {
        return new Filter(field, value);
    }
}
