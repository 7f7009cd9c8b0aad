package com.mitanix.bugly;

public final class R {
    private R() {
    }
}
