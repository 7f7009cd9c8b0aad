/*
 * Shows a draggable floating icon with a hidden-by-default red dot, placed through absolute layout
 * params and kept within the screen width and the height the callback reports. Touch events move
 * the icon by the finger's travel, treat a press that never moves 10 px on either axis as a click,
 * and on release push it to the nearer side and notify the callback. snapToEdge clamps the params
 * and sets nearEdge and onLeft, which pick the delayed hint animation or the plain fade that
 * scheduleAutoHide queues; show cancels both. The callback must be set before setParams, and
 * params before any touch.
 */
package app.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatView extends FrameLayout {
    public final int iconSize;
    public final ImageView iconView;
    public final Button redDot;
    public final int screenWidth;
    /**
     * Which half of the screen the icon is in, set by snapToEdge; it decides the direction of the
     * hint animation's rotation and slide.
     */
    public boolean onLeft = true;
    public boolean touchable = true;
    /**
     * True from the first move past the 10 px threshold until the finger lifts; both queued
     * runnables read it when they run.
     */
    public boolean dragging;
    public int downRawX;
    public int downY;
    public int lastRawX;
    public int lastRawY;
    /**
     * Finger position minus the view's left/top at press time; subtracting it from later raw
     * coordinates keeps the same point of the icon under the finger.
     */
    public int touchOffsetX;
    public int touchOffsetY;

    /**
     * Params position saved at each press for restorePosition; it is null until the first press.
     */
    public Point lastPosition;
    public boolean nearEdge = true;
    public FloatCallback callback;
    /**
     * Drag and release write x/y here, while moveTo only lays the view out and never writes its
     * clamped values back.
     */
    public AbsoluteLayout.LayoutParams positionParams;

    public FloatView(Activity ctx, int size) {
        super(ctx);
        // 软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        iconSize = size;
        iconView = new ImageView(ctx);
        int padding = DimenUtil.dp2px(ctx, 2.0F);
        iconView.setImageResource(ResourceUtil.getDrawable(ctx, "quatetia_float_icon"));
        iconView.setPadding(padding, padding, padding, padding);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 小红点，小红点不显示（单独写个布局，以后方便改）
        LayoutInflater layoutInflater = LayoutInflater.from(iconView.getContext());
        int layout = ResourceUtil.getLayout(iconView.getContext(), "quatetia_view_float_red_dot");
        Button redDot = (Button) layoutInflater.inflate(layout, null);
        this.redDot = redDot;

        // 小红点该放置的位置
        FrameLayout.LayoutParams redDotLP = new FrameLayout.LayoutParams(
                DimenUtil.dp2px(ctx, 12.0F), DimenUtil.dp2px(ctx, 12.0F),
                Gravity.RIGHT);
        // 设置它的外边距
        redDotLP.setMargins(0, 16, 16, 0);
        // The 16 top and right margins are raw pixels, while the dot itself is sized in dp.
        addView(redDot, redDotLP);

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Captured once; snapToEdge and moveTo bound x with it, so a later change in width is not
        // seen by them.
        screenWidth = dm.widthPixels;

        // 默认隐藏小红点
        redDot.setVisibility(INVISIBLE);
    }

    private int getScreenHeight() {
        return callback.getAreaHeight();
    }

    /**
     * ImageView.setAlpha(int) takes 0 to 255, so 255 is fully opaque.
     */
    private void setViewAlpha(int alpha) {
        // 设置透明度
        iconView.setAlpha(alpha);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public Point getLastPosition() {
        return lastPosition;
    }

    public AbsoluteLayout.LayoutParams getParams() {
        return positionParams;
    }

    /**
     * 这个方法手势或者 touch 事件，可能会捕捉到的事件不全（如多指）
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 是否支持移动
        if (!touchable) {
            return false;
        }
        // 获取当前事件的坐标
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Saved before any movement so restorePosition can return the icon to where this
                // press began.
                lastPosition = new Point(positionParams.x, positionParams.y);

                // 恢复不透明并取消自动隐藏
                show();

                // 记录按下时的位置
                downRawX = rawX;
                downY = rawY;
                lastRawX = rawX;
                lastRawY = rawY;

                // Example: left 0 and a press at rawX 40 give offset 40; a move to rawX 140 then
                // sets x to 100, the starting left plus the finger's 100 px of travel.
                touchOffsetX = rawX - getLeft();
                touchOffsetY = rawY - getTop();

                break;
            case MotionEvent.ACTION_MOVE:
                // 移动的偏移量
                int dx = (int) event.getRawX() - downRawX;
                int dy = (int) event.getRawY() - downY;
                // 极小的滑动偏移量，不做处理，大的才做处理，像参数验证，提前返回（前置验证）
                if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                    break;
                }

                dragging = true;

                // 记录最新的原始坐标 x y
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();

                positionParams.x = rawX - touchOffsetX;
                positionParams.y = rawY - touchOffsetY;

                // 移动到具体某个位置
                moveTo(positionParams.x, positionParams.y);

                // 通知回调正在拖动
                callback.onDrag();
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;

                int dx1 = downRawX - lastRawX;
                int dy1 = downY - lastRawY;

                // lastRawX and lastRawY change only after a move passes the threshold, so a press
                // that wandered up to 9 px on both axes still counts as a click.
                if (Math.abs(dx1) == 0 && Math.abs(dy1) == 0)
                {
                    // 点击某个view的事件
                    performClick();
                    return true;
                }

                // This local width comes from DimenUtil.getScreenSize and shadows the field
                // captured in the constructor.
                int[] screenSize = DimenUtil.getScreenSize(getContext());
                int screenWidth = screenSize[0];

                // 吸附到左边和右边
                if (positionParams.x < screenWidth / 2)
                {
                    positionParams.x = 0;
                }
                else
                {
                    // The params take the full width; moveTo lays the view out at that width minus
                    // its measured width, but the params keep this value.
                    positionParams.x = screenWidth;
                }

                // y轴不变
                positionParams.y = getTop();
                // 移动到某个位置
                moveTo(positionParams.x, positionParams.y);
                // 通知回调已松手
                callback.onRelease();

                callback.confirmRemove();

                break;
        }

        return true;
    }

    public void setIconCallback(FloatCallback iconCallback) {
        callback = iconCallback;
    }

    /**
     * snapToEdge calls callback.getAreaHeight(), so setIconCallback has to be called first.
     */
    public void setParams(AbsoluteLayout.LayoutParams params) {
        positionParams = params;
        snapToEdge();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void show() {
        // Removing the queued runnables stops a pending hint or fade, and clearAnimation drops any
        // fill-after state, undoing rotation, slide and fade at once.
        cancelAutoHide();
        clearAnimation();
        setViewAlpha(255);
    }

    public final Runnable fadeRunnable = new Runnable() {
        public void run() {
            // 没跟手的情况下
            if (!dragging){
                fadeOut();
            }

        }
    };

    public final Runnable hintRunnable = new Runnable() {
        public void run() {
            // 没跟手的情况下  提示
            if (!dragging) {
                playHintAnimation();
            }
        }
    };

    public final void playHintAnimation() {
        // 一套动画：旋转和平移同时进行，750ms 后再变半透明
        AnimationSet as = new AnimationSet(true);

        // On the left it rotates 45 degrees and slides half its own width left, toward the edge;
        // on the right both are mirrored.
        float rotate = onLeft ? 45f : -45f;
        Animation a1 = new RotateAnimation(0f, rotate, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a1.setDuration(300);
        as.addAnimation(a1);

        float translateTo = onLeft ? -.5f : .5f;
        Animation a2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, translateTo,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        a2.setDuration(300);

        // Starts at 750 ms, after the 300 ms rotate and slide have ended, and fades to about half
        // opacity.
        Animation a3 = new AlphaAnimation(1.0f, 0.5f * 0.98039216f);
        a3.setStartOffset(750);
        a3.setDuration(300);

        as.addAnimation(a3);
        as.addAnimation(a2);
        // 最终状态
        as.setFillAfter(true);

        // Fill-after keeps the icon rotated, shifted and faded until show() clears the animation.
        startAnimation(as);
    }


    /**
     * 恢复到按下时的位置
     */
    public void restorePosition() {
        // snapToEdge runs again so the restored point is clamped and nearEdge and onLeft are
        // recomputed before layout.
        positionParams.x = lastPosition.x;
        positionParams.y = lastPosition.y;

        snapToEdge();
        moveTo(positionParams.x, positionParams.y);
    }

    /**
     * 自动隐藏
     */
    public void scheduleAutoHide() {
        // Nothing is cancelled first, so each call adds another pending runnable unless
        // cancelAutoHide or show runs before it.
        if (nearEdge) {
            // 靠边 1.5s后做动画 透明和翻转
            postDelayed(hintRunnable, 1500L);
        } else {
            // 非靠边，3s后做自动隐藏 透明
            postDelayed(fadeRunnable, 3000L);
        }
    }

    /**
     * 取消排队中的自动隐藏
     */
    public void cancelAutoHide() {
        removeCallbacks(hintRunnable);
        removeCallbacks(fadeRunnable);
    }

    /**
     * 靠边
     */
    public void snapToEdge() {
        // 不能移出屏幕的负向
        if (positionParams.x < 0) {
            positionParams.x = 0;
        }
        // 不能移出屏幕的正向
        if (positionParams.x > screenWidth - iconSize) {
            positionParams.x = screenWidth - iconSize;
        }
        // 不能移出屏幕的底部
        if (getScreenHeight() > 0 && positionParams.y > getScreenHeight() - iconSize) {
            // An area height of zero or less skips this bottom clamp; y below zero is not clamped
            // here but in moveTo.
            positionParams.y = getScreenHeight() - iconSize;
        }

        // 距离两边阈值：24dp 如果位置非常靠近两边，吸附到两边
        int thresholdPx = DimenUtil.dp2px(getContext(), 24.0F);
        // Example: width 1080, icon 150, threshold 72 px: x 900 is 30 px from the right limit 930,
        // so it snaps to 930 with nearEdge true; x 500 stays and nearEdge becomes false.
        if (positionParams.x < thresholdPx) {
            positionParams.x = 0;
            nearEdge = true;
        } else if ((screenWidth - iconSize) - positionParams.x < thresholdPx) {
            positionParams.x = screenWidth - iconSize;
            nearEdge = true;
        } else {
            nearEdge = false;
        }
        // Compares the icon's left x with half the full width, so x 500 on a 1080 px screen counts
        // as left.
        onLeft = positionParams.x < screenWidth / 2;
    }

    /**
     * 设置小红点是否可见
     */
    public void setRedDotVisible(boolean visible) {
        redDot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isOnLeft() {
        return onLeft;
    }

    /**
     * 移动到某个位置
     */
    public void moveTo(int x, int y) {
        // 不可见时不做处理
        if (getVisibility() != VISIBLE) {
            // A view that is not VISIBLE is not moved at all, so its laid-out position stays as it
            // was.
            return;
        }
        // x轴的处理
        if (x < 0)
            x = 0;
        if (x > screenWidth - getMeasuredWidth())
            x = screenWidth - getMeasuredWidth();
        // y轴的处理
        if (y < 0)
            y = 0;
        if (y > callback.getAreaHeight() - getMeasuredHeight()) {
            y = callback.getAreaHeight() - getMeasuredHeight();
        }
        // Calling layout directly moves the view without a layout pass; invalidate then redraws it
        // at the new bounds.
        layout(x, y, x + getMeasuredWidth(), y + getMeasuredHeight());
        // 通知重画
        invalidate();
    }

    /**
     * 做淡出的动画
     */
    public final void fadeOut() {
        Animation animation = new AlphaAnimation(1f, .5f * .98039216f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    /**
     * 回调
     */
    public interface FloatCallback {
        /**
         * Bottom limit for snapToEdge and moveTo; snapToEdge ignores values of zero or less,
         * moveTo uses them as given.
         */
        int getAreaHeight();

        void onDrag();

        void onRelease();

        boolean confirmRemove();
    }
}
