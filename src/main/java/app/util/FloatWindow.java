package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

public class FloatWindow {
    public boolean hasNewMessage = false;
    public int screenWidth;
    public int bannerWidth;
    public int bannerHeight;
    public int screenHeight;
    public FloatView icon;
    public DeleteFloatIcon banner;
    public AbsoluteLayout.LayoutParams iconParams;
    public AbsoluteLayout.LayoutParams bannerParams;
    public AbsoluteLayout rootLayout;
    public FloatMessageView messageTip;

    public static FloatWindow getInstance() {
        return SingletonHolder.getInstance();
    }

    public abstract static class SingletonHolder {
        public static final FloatWindow instance = new FloatWindow();

        public static FloatWindow getInstance() {
            return instance;
        }
    }

    public FloatWindow() {
    }

    public final boolean confirmRemoveIcon() {
        if (banner != null) {
            banner.view.setVisibility(View.GONE);

            if (banner.isSelected()) {
                new AlertDialog.Builder(ActivityTracker.getTopActivity())
                        .setCancelable(false)
                        .setMessage(ResourceUtil.getString(icon.getContext(), "quatetia_removing_float_icon_notice_content"))
                        .setNegativeButton(ResourceUtil.getString(icon.getContext(), "quatetia_cancel_btn_text"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                banner.setSelected(false);
                                icon.scheduleAutoHide();
                                icon.snapToEdge();
                            }
                        })
                        .setPositiveButton(ResourceUtil.getString(icon.getContext(), "quatetia_confirm_btn_text"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                icon.setVisibility(View.GONE);
                                banner.setSelected(false);
                            }
                        })
                        .show();
                return true;
            }
        }
        icon.scheduleAutoHide();
        icon.snapToEdge();
        return false;
    }


    public int pendingIconX = -1;

    public void refreshLayout() {
        if (icon != null) {
            icon.invalidate();
            if (pendingIconX >= 0) {
                iconParams.x = pendingIconX;
                pendingIconX = -1;

                icon.moveTo(iconParams.x, iconParams.y);
            }
        }
        if (rootLayout != null) {
            rootLayout.invalidate();
        }
    }

    public void removeIcon() {
        if (icon != null) {
            removeFromParent(icon);
            icon = null;
        }
    }

    public final void removeFromParent(View view) {
        ViewGroup viewParent = (ViewGroup) view.getParent();
        if (viewParent == null) {
            return;
        }
        viewParent.removeView(view);
    }

    public final void addIcon(final Activity activity) {
        if (icon != null) {
            if (icon.getVisibility() != View.VISIBLE) {
                icon.setVisibility(View.VISIBLE);
                icon.restorePosition();
            }
            return;
        }

        if (rootLayout == null) {
            rootLayout = new AbsoluteLayout(activity);
            rootLayout.setTag("SDFSDFGameMenu");
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        int size = DimenUtil.dpToPx(activity, 56);

        icon = new FloatView(activity, size);
        icon.setId(ResourceUtil.getId(activity, "float_icon"));

        icon.setIconCallback(new FloatView.FloatCallback() {

            @Override
            public void onRelease() {
                refreshLayout();
            }

            @Override
            public void onDrag() {
                refreshLayout();

                realignBanner();
            }

            @Override
            public boolean confirmRemove() {
                return canRemoveBanner(FloatWindow.this);
            }

            @Override
            public int getAreaHeight() {
                return getRootHeight(FloatWindow.this);
            }
        });

        iconParams = new AbsoluteLayout.LayoutParams(size, size, 0, 200);
        icon.setParams(iconParams);
        icon.snapToEdge();

        iconParams = icon.getParams();
        rootLayout.addView(icon, iconParams);

        icon.moveTo(iconParams.x, iconParams.y);
        icon.invalidate();

        icon.scheduleAutoHide();

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIcon(FloatWindow.this).scheduleAutoHide();
                dismissMessageTip();
            }
        });

    }

    public static boolean canRemoveBanner(FloatWindow floatWindow) {
        return floatWindow.confirmRemoveIcon();
    }

    public static DeleteFloatIcon getBanner(FloatWindow instance) {
        return instance.banner;
    }

    public static FloatMessageView getMessageTip(FloatWindow instance) {
        return instance.messageTip;
    }

    public static void realignBanner(FloatWindow instance) {
        instance.realignBanner();
    }

    public final void realignBanner() {
        if (banner != null) {
            if (banner.view.getVisibility() != View.VISIBLE) {
                banner.view.setVisibility(View.VISIBLE);
            }
            int margin = DimenUtil.dpToPx(banner.view.getContext(), 20);

            boolean nearTop = icon.getY() < margin + banner.view.getHeight();

            // Mark the remove target selected while the icon overlaps it horizontally near the top
            banner.setSelected(icon.getX() + icon.getWidth() > margin + banner.view.getX() && icon.getX() < banner.view.getX() + banner.view.getWidth() - margin && nearTop);
        }
    }

    public static int getRootHeight(FloatWindow instance) {
        return instance.measureRootHeight();
    }

    public final int measureRootHeight() {
        if (rootLayout != null) {
            int height = rootLayout.getMeasuredHeight();
            if (height == 0) {
                return screenHeight;
            }
            return height;
        }

        return screenHeight;
    }

    public final void addBanner(final Activity activity) {
        if (banner != null) {
            return;
        }

        int[] screenSize = DimenUtil.getScreenSize(activity);

        bannerWidth = DimenUtil.dpToPx(activity, 200);
        bannerHeight = DimenUtil.dpToPx(activity, 70);

        banner = DeleteFloatIcon.create(activity);

        bannerParams = new AbsoluteLayout.LayoutParams(bannerWidth, bannerHeight, (screenSize[0] - bannerWidth) / 2, 0);

        rootLayout.addView(banner.view, bannerParams);

        confirmRemoveIcon();
    }

    public void attachToWindow(Activity activity) {

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        if (rootLayout.getParent() != null) {
            if (rootLayout.getParent() == decorView) {
                return;
            }
            try {
                removeFromParent(rootLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        decorView.addView(rootLayout, new WindowManager.LayoutParams(-1, -1));


        if (icon != null) {
            icon.scheduleAutoHide();
        }

    }

    public void show(Activity activity) {

        addIcon(activity);

        addBanner(activity);

    }

    public void setUnreadCount(int count) {
        if (SdkController.getInstance().getServiceCallback() != null) {
            SdkController.getInstance().getServiceCallback().onNewMessageComing(count);
        }

        if ((count > 0) == hasNewMessage) return;

        if (icon == null || icon.getVisibility() != View.VISIBLE) return;

        hasNewMessage = count > 0;

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getIcon(FloatWindow.this).setRedDotVisible(hasNewMessage(FloatWindow.this));

                showMessageTip(ActivityTracker.getTopActivity(), getIcon(FloatWindow.this).getContext().getString(ResourceUtil.getString(getIcon(FloatWindow.this).getContext(), "quatetia_new_message_coming_in_notice_text")));
            }
        });
    }

    public static FloatView getIcon(FloatWindow instance) {
        return instance.icon;
    }

    public static boolean hasNewMessage(FloatWindow instance) {
        return instance.hasNewMessage;
    }

    public void showMessageTip(Activity topActivity, String message) {
        if (icon == null || icon.getVisibility() != View.VISIBLE) {
            return;
        }

        if (messageTip != null && messageTip.view.getVisibility() == View.VISIBLE) {
            return;
        }
        icon.show();

        messageTip = FloatMessageView.create(topActivity);
        messageTip.setMessage(message);

        messageTip.view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int x;
        float y;

        if (icon.isOnLeft()) {
            x = (int) (icon.getX() + icon.getMeasuredWidth());
            y = icon.getY();
        } else {
            x = screenWidth - (icon.getMeasuredWidth() + messageTip.view.getMeasuredWidth());
            y = icon.getY();
        }

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, x, (int) y);

        rootLayout.addView(messageTip.view, params);

        messageTip.view.setVisibility(View.VISIBLE);

        messageTip.showAnimated(icon.isOnLeft());

        messageTip.view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getMessageTip(FloatWindow.this).view.getVisibility() != View.VISIBLE) {
                    return;
                }
                getIcon(FloatWindow.this).scheduleAutoHide();
                getMessageTip(FloatWindow.this).refresh();
            }
        }, 3000L);
    }

    public void dismissMessageTip() {
        if (messageTip != null) {
            if (messageTip.view.getVisibility() == View.VISIBLE) {
                messageTip.refresh();
            }
        }
        CustomerServiceDialog.show(ActivityTracker.getTopActivity());
    }

}
