package com.mitanix.p1.quatetia.google;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f10001f;
        public static int default_notification_channel_id = 0x7f100064;

        private string() {
        }
    }

    public static final class xml {
        public static int network_security_config = 0x7f130008;

        private xml() {
        }
    }
}
