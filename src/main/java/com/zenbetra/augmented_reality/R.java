package com.zenbetra.augmented_reality;

public final class R {
    public static final class drawable {
        public static final int buzz=0x7f02008e;
        public static final int icon=0x7f0200cc;
        public static final int twitter=0x7f020111;
        public static final int wikipedia=0x7f020118;
    }
    public static final class id {
        public static final int exit=0x7f090144;
        public static final int showRadar=0x7f090142;
        public static final int showZoomBar=0x7f090143;
    }
    public static final class menu {
        public static final int menu=0x7f100003;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
    }
}
