package com.aliyun.alink.business.devicecenter;

public final class R {
    public static final class raw {
        public static final int version=0x7f0d0002;
    }
    public static final class string {
        public static final int app_name = 0x7f0e00b4;
    }
    public static final class style {
        public static final int Style_Transparent = 0x7f0f00d3;
    }
}
