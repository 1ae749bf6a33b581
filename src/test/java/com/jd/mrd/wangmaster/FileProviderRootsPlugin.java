package com.jd.mrd.wangmaster;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Before each test, forgets the folders that androidx's FileProvider keeps for good once it has
 * read them. Robolectric gives each test its own cache and external storage folders, so a test
 * would otherwise be handed the folders of the test before and refused its own files.
 */
public class FileProviderRootsPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field cache = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            cache.setAccessible(true);
            Map<?, ?> roots = (Map<?, ?>) cache.get(null);
            synchronized (roots) {
                roots.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
