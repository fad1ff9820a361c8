package com.zentania.sdk;

/** Shows the mini app only in the contexts its entries name (list type 4). */
class CustomFilterList extends AllowAllFilter {
    private static final long serialVersionUID = 1L;

    CustomFilterList() {
        super(4);
    }
}
