package com.zenrevo.spider.driveapi;

public final class R {

    private R() {
    }

    public static final class style {
        public static int AppBaseTheme = 2132017166;
        public static int AppTheme = 2132017167;

        private style() {
        }
    }
}
