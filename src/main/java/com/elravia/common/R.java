package com.elravia.common;

public final class R {

    public static final class string {
        public static int app_name = 2131820581;
        private string() {}
    }




    private R() {}
}
