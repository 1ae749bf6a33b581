// Stand-in for Flutter's engine/embedding (io.flutter.app.FlutterActivity, the older host screen):
// not the real Flutter library, only the members this app calls. It draws nothing.
package io.flutter.app;

import io.flutter.plugin.common.BinaryMessenger;

/** The older host screen: the same engine host, with its messenger reached through j(). */
public class FlutterActivity extends io.flutter.embedding.android.FlutterActivity {

    /** This screen's channel messenger (the name the callers use). Valid from onCreate on. */
    public BinaryMessenger j() {
        return getFlutterEngine().getDartExecutor();
    }
}
