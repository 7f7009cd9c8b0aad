/*
 * Click listener base that logs what was clicked and then calls the subclass's onItemClick.
 * onClick is final, so every subclass logs before its own handling. It records the view's resource
 * entry name and, for a TextView, its text; when the name lookup throws, for example for a view
 * without an id, it falls back to the view's tags.
 */
package app.util;

import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackingClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        JSONObject object = new JSONObject();
        try {
            object.put("str1", v.getResources().getResourceEntryName(v.getId()));
            if (v instanceof TextView) {
                object.put("str2", ((TextView) v).getText());
            }
        } catch (Exception e) {
            // The tag stored under the "tag_item_click" id takes precedence; the plain tag is used
            // only when that one is absent.
            if (v.getTag(ResourceUtil.getId(v.getContext(), "tag_item_click")) != null) {
                try {
                    object.put("str1", v.getTag(ResourceUtil.getId(v.getContext(), "tag_item_click")));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            } else if (v.getTag() != null) {
                try {
                    object.put("str1", getTagText(v));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

        }
        // Logs only when something was recorded; onItemClick is called either way.
        if (object.length() > 0) {
            LogUtil.logLong("BaseOnClick " + object);
        }
        onItemClick(v);
    }

    public abstract void onItemClick(View v);

    /**
     * Subclasses can override this to log something other than the tag's string form; a null tag
     * is never passed in here.
     */
    public String getTagText(View v) {
        return v.getTag() + "";
    }
}
