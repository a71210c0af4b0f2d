package sdk.pnt.com.pntsdk_core;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_noti_large = 2131231020;
        public static int ic_noti_small = 2131231021;

        private drawable() {}
    }

    public static final class string {
        public static int basement_str = 2131820590;
        public static int currPosition = 2131820651;
        public static int floor_str = 2131820689;
        public static int outdoor_str = 2131820816;
        public static int position_str = 2131820829;

        private string() {}
    }
}
