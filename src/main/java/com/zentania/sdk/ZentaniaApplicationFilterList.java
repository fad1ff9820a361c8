package com.zentania.sdk;

/** Lists of applications in whose context a mini app shows (WhiteList) or hides (BlackList). */
public abstract class ZentaniaApplicationFilterList extends SerialFilterBase {
    private static final long serialVersionUID = 1L;

    ZentaniaApplicationFilterList(int listType) {
        super(listType);
    }

    public static class WhiteList extends ZentaniaApplicationFilterList {
        private static final long serialVersionUID = 1L;

        public WhiteList() {
            super(1);
        }
    }

    public static class BlackList extends ZentaniaApplicationFilterList {
        private static final long serialVersionUID = 1L;

        public BlackList() {
            super(2);
        }
    }
}
