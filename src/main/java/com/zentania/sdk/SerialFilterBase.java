/*
 * Abstract AllowAllFilter subtype that passes its list type up and leaves addFilter unchanged.
 */
package com.zentania.sdk;

abstract class SerialFilterBase extends AllowAllFilter {
    private static final long serialVersionUID = 3796215694784854668L;

    SerialFilterBase(int listType) {
        super(listType);
    }

    @Override
    public void addFilter(String filter) {
        super.addFilter(filter);
    }
}
