/*
 * Builds a non-cancelable dialog that announces a successful login, then slides it upward and
 * dismisses it. show creates an instance and calls initViews, which inflates a frame view and the
 * success content, puts the content into the frame's body and wraps the frame in a dialog.
 * showSuccess then shows the dialog, sets the text and schedules slideOutAndDismiss on the main
 * thread. The dialog closes when that animation ends.
 */
package app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetia.ui_jp.UiJpHandler;

/**
 * 登录成功弹窗。
 */
public class LoginSuccessPopup {
    public View floatView;
    public View successView;
    public Dialog dialog;

    public TextView loginNowTv;

    public ViewGroup body;

    public static Dialog getDialog(LoginSuccessPopup popup) {
        return popup.dialog;
    }

    public static void scheduleSlideOut(LoginSuccessPopup popup) {
        popup.slideOutAndDismiss();
    }

    public final void showSuccess() {
        if (dialog != null) {
            dialog.show();
        }
        // The text reads 【channel】message, with the channel string from UiJpHandler and the
        // message from the string resource named login_success.
        loginNowTv.setText(String.format("【%s】%s", UiJpHandler.getLoginChannelString(loginNowTv.getContext().getApplicationContext()), loginNowTv.getContext().getString(ResourceUtil.getString(loginNowTv.getContext(), "login_success"))));

        // 延迟后滑出并关闭弹窗
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after the delay of 3 passed below, starting the
                // slide-out.
                LoginSuccessPopup.scheduleSlideOut(LoginSuccessPopup.this);
            }
        }, 3);
    }

    public final void slideOutAndDismiss() {
        // Moves floatView 300 pixels up over 600 milliseconds.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatView, "translationY",
                -300).setDuration(600);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissing in onAnimationEnd keeps the dialog open until the slide has finished.
                if (LoginSuccessPopup.getDialog(LoginSuccessPopup.this) != null) {
                    LoginSuccessPopup.getDialog(LoginSuccessPopup.this).dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    public static void show(Activity activity) {
            LoginSuccessPopup loginSuccessPopup = new LoginSuccessPopup();
            loginSuccessPopup.initViews(activity);
            // initViews must come first, because showSuccess uses loginNowTv and dialog, which in
            // this class only initViews assigns.
            loginSuccessPopup.showSuccess();
    }

    public final void initViews(Activity activity) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        floatView = FormUtils.inflateLayout(layoutInflater, "quatetia_view_jp_float_base3");
        successView = FormUtils.inflateLayout(layoutInflater, "quatetia_view_jp_account_login_success3");

        body = (ViewGroup) FormUtils.findViewByName(floatView, "body");

        onViewsReady();
        applyUiVisibility();
        body.addView(successView);
        dialog = new Dialog(activity, ResourceUtil.getStyle(activity, "quatetia_dialog_custom_style"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(floatView);
        // With both cancel paths turned off, back presses and outside taps do not close the
        // dialog, so the delayed slide-out is what closes it.
        dialog.setCancelable(false);
    }

    public final void applyUiVisibility() {
        loginNowTv = (TextView) FormUtils.findViewByName(successView, "login_now_tv");
        loginNowTv.setSystemUiVisibility(SystemUiFlags.immersiveFullscreen());
    }

    public final void onViewsReady() {
    }
}
