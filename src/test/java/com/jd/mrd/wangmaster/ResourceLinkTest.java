/*
 * Resolves ids from the hand-made R classes through the running application's Resources, so a test
 * fails if those ids stop matching what was linked.
 */
package com.jd.mrd.wangmaster;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources aapt linked are the ones Robolectric loads, and the hand-made R ids keep pointing at them. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLinkTest {

    @Test
    public void handMadeRIdsNameTheLinkedResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The com.qq.mta id must resolve to an entry of type string named app_name.
        assertEquals("string/app_name", res.getResourceTypeName(com.qq.mta.R.string.app_name)
                + "/" + res.getResourceEntryName(com.qq.mta.R.string.app_name));
        // The privacypolicy app_name string must equal the application label read from the package
        // manager.
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().loadLabel(
                RuntimeEnvironment.getApplication().getPackageManager()).toString(),
                res.getString(com.jd.mrd.privacypolicy.R.string.app_name));
    }
}
