/*
 * Shows a floating message bubble: create inflates the layout, setMessage fills its text view,
 * showAnimated pops the bubble in and hideAnimated shrinks it away and hides it. Both animations
 * scale from a horizontal pivot near the left edge when selfRight is true and near the right edge
 * otherwise, and refresh hides using the side the last showAnimated recorded.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class FloatMessageView {
  public final TextView messageText;
  public View view;

  public FloatMessageView(View view) {
    this.view = view;
    messageText = view.findViewById(ResourceUtil.getId(view.getContext(), "msg"));
  }

  /**
   * Set only by showAnimated; refresh reads it so the hide shrinks toward the same side the show
   * grew from.
   */
  public boolean selfRight;


  public void showAnimated(boolean selfRight) {
    this.selfRight = selfRight;
    float pivotXValue = .1f;
    if (selfRight) {
      pivotXValue = .1f;
    } else {
      pivotXValue = .9f;
    }
    // First stage grows width from 0 to 1.1 and height from 0 to 1 over 150 ms, overshooting
    // horizontally; the listener below then runs the 1.1 to 1 settle over 100 ms.
    ScaleAnimation animation = new ScaleAnimation(0, 1.1f, 0, 1f, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(150);
    final ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setDuration(100);
    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Clears the finished grow before starting the settle so the two stages run one after the
        // other.
        view.clearAnimation();
        view.startAnimation(scaleAnimation);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    view.startAnimation(animation);
  }


  public void setMessage(String message) {
    messageText.setText(message);
  }

  public void refresh() {
    hideAnimated(selfRight);
  }

  public static FloatMessageView create(Context context) {
    View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayout(context, "quatetia_view_float_msg"), null);
    return new FloatMessageView(view);
  }

  public void hideAnimated(boolean selfRight) {
    float pivotXValue = .1f;
    if (selfRight) {
      pivotXValue = .1f;
    } else {
      pivotXValue = .9f;
    }
    ScaleAnimation animation = new ScaleAnimation(1f, 0, 1f, 0f, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(150);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Sets GONE at the end because the scale to 0 does not persist once the animation is
        // cleared, and the view would otherwise show again at full size.
        view.setVisibility(View.GONE);
        view.clearAnimation();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    view.startAnimation(animation);
  }
}
