package org.cocos2dx.lib;

public final class R {
    private R() {
        super();
    }

    public static final class string {
        public static final int done = 2131230721;
        public static final int go = 2131230722;
        public static final int next = 2131230727;
        public static final int search = 2131230728;
        public static final int send = 2131230729;

        private string() {
            super();
        }
    }


}
