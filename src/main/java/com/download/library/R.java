package com.download.library;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int download_click_open = 0x7f10017d;

        public static final int download_coming_soon_download = 0x7f10017e;

        public static final int download_current_downloaded_length = 0x7f100182;

        public static final int download_current_downloading_progress = 0x7f100183;

        public static final int download_download_fail = 0x7f100184;

        public static final int download_file_download = 0x7f100191;

        public static final int download_paused = 0x7f10019d;

        public static final int download_tips = 0x7f1001a7;

        public static final int download_trickter = 0x7f1001ab;
    }

    public static final class xml {
        private xml() {}

        public static final int download_files_public = 0x7f130001;
    }
}
