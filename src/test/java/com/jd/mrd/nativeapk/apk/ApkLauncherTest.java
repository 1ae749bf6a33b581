/*
 * Builds a small plug-in archive with aapt, signs it with keytool and jarsigner, and passes it to
 * ApkLauncher from a host activity. setUp gives the host the certificate from host.p12, so signing
 * with "host" makes an archive the launcher accepts, while an unsigned archive or one signed with
 * another key is refused. On success the launcher keeps the plug-in's application and class loader
 * in the Cache singleton and starts ActivityShell with the extras and an activityInfo JSON. A
 * shell built from that intent creates and resumes PluginActivity. Further tests cover a plug-in
 * application whose onCreate throws once, where the next launch must set it up again.
 */
package com.jd.mrd.nativeapk.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.jd.mrd.nativeapk.apk.shell.ActivityShell;
import com.jd.mrd.nativeapk.apk.utils.Cache;
import com.jd.mrd.nativeapk.common.ZActivityInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;

/**
 * A host screen launches a plug-in APK: the archive (made with aapt, signed with jarsigner) must
 * carry the host's own signing certificate; then its activity is started in the shell.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkLauncherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A bare Activity is enough as host; its package info receives the signing certificate in
     * setUp.
     */
    private Activity host;
    private File archive;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The manifest names package com.example.plugin at versionCode 3 and the two nested
        // classes below as the plug-in's application and activity.
        File manifest = folder.newFile("AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.plugin\" android:versionCode=\"3\"><application android:name=\"" + PluginApp.class.getName() + "\">"
                + "<activity android:name=\"" + PluginActivity.class.getName() + "\"/></application></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        archive = new File(folder.getRoot(), "plugin.apk");
        // aapt packages only the manifest, compiled against the framework resources at that path,
        // so the archive holds no code of its own.
        run("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", archive.getPath());
        // The certificate is made here but the archive stays unsigned; each test decides what
        // signs it.
        keyPair("host");
        // the host app is signed with the "host" certificate
        KeyStore store = KeyStore.getInstance("PKCS12");
        // The keystore is loaded with the same password keyPair gave it.
        try (FileInputStream in = new FileInputStream(new File(folder.getRoot(), "host.p12"))) {
            store.load(in, "secret123".toCharArray());
        }
        // The host's package info is changed in place so that the host reports the "host"
        // certificate as its signature.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).signatures =
                new Signature[]{new Signature(store.getCertificate("host").getEncoded())};
    }

    private void keyPair(String name) throws Exception {
        // Writes an RSA key pair with alias name into name.p12 in the temporary folder, with one
        // password for store and key.
        run("keytool", "-genkeypair", "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + name,
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", new File(folder.getRoot(), name + ".p12").getPath(),
                "-storepass", "secret123", "-keypass", "secret123");
    }

    private void sign(String name) throws Exception {
        // Signs the archive in place with the key pair of that name.
        run("jarsigner", "-keystore", new File(folder.getRoot(), name + ".p12").getPath(), "-storepass", "secret123",
                archive.getPath(), name);
    }

    private static void run(String... command) throws Exception {
        // Error output is merged into standard output so a single read drains everything and the
        // failure message shows it all.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read before waitFor, so the process cannot block on a full pipe while the
        // test waits for it.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails with the command and its output as the message.
        assertEquals(Arrays.toString(command) + "\n" + output, 0, process.waitFor());
    }

    @Test
    public void archiveSignedByTheHostIsLoadedAndItsActivityStartedInTheShell() throws Exception {
        sign("host");
        Bundle extras = new Bundle();
        extras.putString("orderId", "O1");
        // Launch returns true only after the archive passes the signature check; orderId is passed
        // through to the started intent.
        assertTrue(new ApkLauncher(host).launch(archive.getPath(), extras));

        // The application is cached under the package name and the class loader under the package
        // name plus "_ClassLoader".
        assertNotNull("the plug-in's application is made once", Cache.getInstance().get("com.example.plugin"));
        assertTrue(Cache.getInstance().get("com.example.plugin_ClassLoader") instanceof ClassLoader);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityShell.class.getName(), started.getComponent().getClassName());
        assertEquals("O1", started.getStringExtra("orderId"));
        // The target activity is carried as JSON in the activityInfo extra.
        ZActivityInfo target = ZActivityInfo.fromJSONString(started.getStringExtra("activityInfo"));
        assertEquals(PluginActivity.class.getName(), target.name);

        // the shell makes the plug-in's activity, attached to the plug-in's application, and runs it
        ActivityShell shell = Robolectric.buildActivity(ActivityShell.class, started).setup().get();
        assertFalse(shell.isFinishing());
        // The shell creates the plug-in's activity; last is the only way to reach that instance.
        PluginActivity plugin = PluginActivity.last;
        assertEquals(Cache.getInstance().get("com.example.plugin"), plugin.getApplication());
        assertEquals("O1", ((TextView) plugin.getWindow().getDecorView().findViewById(android.R.id.text1)).getText().toString());
        assertTrue(plugin.isResumed());

        // Launching again with null extras must keep the same cached application rather than
        // making a new one.
        Application first = (Application) Cache.getInstance().get("com.example.plugin");
        assertTrue(new ApkLauncher(host).launch(archive.getPath(), null));
        assertEquals("the second launch of the version reuses it", first, Cache.getInstance().get("com.example.plugin"));
    }

    /** The plug-in's activity: shows the order it was started for. */
    public static class PluginActivity extends Activity {
        /**
         * Set at the end of onCreate, so it holds the most recently created instance.
         */
        static PluginActivity last;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView order = new TextView(this);
            order.setId(android.R.id.text1);
            order.setText(getIntent().getStringExtra("orderId"));
            setContentView(order);
            // Assigned after setContentView, so last is only set once the view is in place.
            last = this;
        }
    }

    /** The plug-in's application: its onCreate throws once when failOnce is set. */
    public static class PluginApp extends Application {
        /**
         * Static so a test can arm it before the launcher creates the application.
         */
        static boolean failOnce;
        boolean created;

        @Override
        public void onCreate() {
            if (failOnce) {
                // Cleared before throwing, so only the first onCreate fails and the next one
                // completes.
                failOnce = false;
                throw new IllegalStateException("plug-in start failed");
            }
            created = true;
        }
    }

    @Test
    public void versionWhoseFirstLaunchFailedIsSetUpAgainOnTheNextLaunch() throws Exception {
        sign("host");
        // A null is put under the versioned key before the first launch.
        Cache.getInstance().put("com.example.plugin:v3", null);
        PluginApp.failOnce = true;
        // The throwing onCreate makes the launch return false; the next launch of the same archive
        // must set the plug-in up again and return true.
        assertFalse(new ApkLauncher(host).launch(archive.getPath(), null));
        assertTrue(new ApkLauncher(host).launch(archive.getPath(), null));
        assertTrue(((PluginApp) Cache.getInstance().get("com.example.plugin")).created);
    }

    @Test
    public void versionWhoseFirstIndexedLaunchFailedIsSetUpAgainOnTheNextLaunch() throws Exception {
        sign("host");
        Cache.getInstance().put("com.example.plugin:v3", null);
        PluginApp.failOnce = true;
        // Same sequence through launchIndex with index 0.
        assertFalse(new ApkLauncher(host).launchIndex(archive.getPath(), null, 0));
        assertTrue(new ApkLauncher(host).launchIndex(archive.getPath(), null, 0));
        assertTrue(((PluginApp) Cache.getInstance().get("com.example.plugin")).created);
    }

    @Test
    public void unsignedOrForeignArchiveIsRefusedBeforeAnythingLoads() throws Exception {
        // The unsigned archive is refused first; then a new "other" key signs it and launchIndex
        // refuses it too.
        assertFalse("unsigned", new ApkLauncher(host).launch(archive.getPath(), null));
        keyPair("other");
        sign("other");
        assertFalse("signed by another key", new ApkLauncher(host).launchIndex(archive.getPath(), null, 0));
        assertNull(shadowOf(host).getNextStartedActivity());
        // No plug-in_lib entry for com.example.plugin_v3 exists, so refusal happens before
        // anything is unpacked.
        assertFalse("nothing of the plug-in was set up",
                new File(host.getDir("plugin_lib", 0), "com.example.plugin_v3").exists());
    }
}
