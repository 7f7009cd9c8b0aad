/*
 * Declares callbacks for an activity starting, for its loading together with a PickCallback, and
 * for result delivery with request code, result code and intent.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultHandler {

    void onActivityStarted(Activity activity);

    void onActivityLoaded(Activity activity, PickCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
