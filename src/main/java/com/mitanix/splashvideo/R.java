package com.mitanix.splashvideo;

public final class R {
    private R() {}
}
