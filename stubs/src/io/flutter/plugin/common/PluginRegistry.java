// Stand-in for Flutter's engine/embedding (io.flutter.plugin.common.PluginRegistry): not the real
// Flutter library, only the types and members this app calls.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

public interface PluginRegistry {

    /** Older registration entry point handed to a plugin's static registerWith. */
    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();

        Registrar addActivityResultListener(ActivityResultListener listener);
    }

    /** Gets the host activity's results; true means the result was handled here. */
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
