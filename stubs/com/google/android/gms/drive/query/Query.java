// Stand-in for the Drive Android API's query (see ../Drive): all filters must match.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final List<Filter> filters;

    Query(List<Filter> filters) {
        this.filters = filters;
    }

    /** Whether a file of this title passes every filter. */
    public boolean matches(String title) {
        for (Filter filter : filters) {
            if (filter.field == SearchableField.TITLE && !filter.value.equals(title)) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(filters);
        }
    }
}
