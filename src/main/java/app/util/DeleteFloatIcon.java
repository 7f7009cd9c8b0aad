/*
 * Wraps a view inflated from a named layout and its bin icon child, whose selected state serves as
 * the wrapper's selected state.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class DeleteFloatIcon {
  public final View icon;

  public DeleteFloatIcon(View view) {
    this.view = view;
    icon = view.findViewById(ResourceUtil.getId(view.getContext(), "ic_bin"));
  }

  public View view;

  public void setSelected(boolean selected) {
    icon.setSelected(selected);
  }

  public boolean isSelected() {
    return icon.isSelected();
  }

  public static DeleteFloatIcon create(Context context) {
    // Inflates with a null parent, so no layout params from a container are applied.
    View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayout(context, "quatetia_view_delete_float_icon"), null);
    return new DeleteFloatIcon(view);
  }
}
