package com.pelsarix.sdk.dock.compat;

public final class R {
	private R() {
	}
}
