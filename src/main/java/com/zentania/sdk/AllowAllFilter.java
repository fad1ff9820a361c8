package com.zentania.sdk;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A mini app's context filter: its list type (0 allow all, 1 white list, 2 black list, 3 exclude,
 * 4 custom) and its entries (package names, "Browser Application", or URL patterns). This base
 * allows every context.
 */
public class AllowAllFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    int listType;
    ArrayList<String> filters = new ArrayList<String>();

    public AllowAllFilter() {
        this(0);
    }

    AllowAllFilter(int listType) {
        this.listType = listType;
    }

    public void addFilter(String filter) {
        filters.add(filter);
    }
}
