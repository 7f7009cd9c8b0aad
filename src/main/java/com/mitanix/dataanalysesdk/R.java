package com.mitanix.dataanalysesdk;

public final class R {
    private R() {
    }
}
