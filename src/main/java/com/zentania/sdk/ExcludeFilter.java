package com.zentania.sdk;

/** Hides the mini app in the contexts its entries name (list type 3). */
class ExcludeFilter extends AllowAllFilter {
    private static final long serialVersionUID = 1L;

    ExcludeFilter() {
        super(3);
    }
}
