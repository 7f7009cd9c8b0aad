/*
 * Contract for a feedback view: set level, show simple or full, dismiss.
 */
package app.util;

/**
 * 客服/反馈模块。
 */
public interface FeedbackModule {
    void updateLevel(int level);

    void showSimple();

    void showFull();

    void dismiss();
}
