// Stand-in for Flutter's engine/embedding (io.flutter.embedding.android.FlutterActivity): not the
// real Flutter library. A plain Activity that draws nothing; it owns an engine for its lifetime.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Hosts a Flutter engine: makes it in onCreate, lets subclasses add plugins in
 * configureFlutterEngine, attaches it to this activity, forwards activity results to the plugins
 * and destroys it in onDestroy.
 */
public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.setInitialRoute(getInitialRoute());
        configureFlutterEngine(flutterEngine);
        flutterEngine.attachToActivity(this);
    }

    /** Hook for subclasses to add their plugins. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The Dart route the page starts on. */
    public String getInitialRoute() {
        // Always "/" in this stub, whatever the launching intent carries; Flutter's
        // FlutterActivity first takes the route from the intent's "route" extra.
        return "/";
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (flutterEngine == null || !flutterEngine.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            flutterEngine.destroy();
            flutterEngine = null;
        }
        super.onDestroy();
    }
}
