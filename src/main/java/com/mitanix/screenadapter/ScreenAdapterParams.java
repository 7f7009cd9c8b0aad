/*
 * Keeps the latest notch result in a lazily created singleton. ScreenAdaptation.init overwrites
 * both fields, and getNotchInfo reads them back. Before the first init the values are false and 0.
 */
package com.mitanix.screenadapter;

/**
 * 屏幕适配结果: ScreenAdaptation.init 写入刘海屏信息。
 */
public class ScreenAdapterParams {
    private static ScreenAdapterParams instance;

    private boolean isNotchScreen = false;
    private int notchScreenHeight = 0;

    public static ScreenAdapterParams getInstance() {
        if (instance == null) {
            instance = new ScreenAdapterParams();
        }
        return instance;
    }

    public boolean getIsNotchScreen() {
        return isNotchScreen;
    }

    public void setIsNotchScreen(boolean isNotchScreen) {
        this.isNotchScreen = isNotchScreen;
    }

    public int getNotchScreenHeight() {
        return notchScreenHeight;
    }

    public void setNotchScreenHeight(int notchScreenHeight) {
        this.notchScreenHeight = notchScreenHeight;
    }
}
