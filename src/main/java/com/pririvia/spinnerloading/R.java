package com.pririvia.spinnerloading;

public final class R {
    private R() {}

    public static final class drawable{

        public static final int gradient = 0x7f080282;

        private drawable() {}

    }

    public static final class string{

        public static final int app_name = 0x7f10006c;

        private string() {}

    }
}
