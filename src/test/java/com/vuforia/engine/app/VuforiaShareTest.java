/*
 * Robolectric tests of VuforiaShare.Share. A successful share must start a chooser that wraps
 * ACTION_SEND with a content URI and grant read access to the resolved app. The URI must then read
 * back through the provider with the right bytes, name and size. A missing file must return false
 * and start nothing.
 */
package com.vuforia.engine.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VuforiaShareTest {

    /**
     * Records the package passed to grantUriPermission instead of granting, so the test can check
     * which app received the grant.
     */
    public static class Host extends Activity {
        String granted;

        @Override
        public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            granted = toPackage;
        }
    }

    private final Host host = Robolectric.setupActivity(Host.class);

    @Test
    public void sharesEachFileThroughTheProvider() throws Exception {
        // Registers a fake app that resolves ACTION_SEND for video/mp4, giving Share a package to
        // grant the URI to.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.mail";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("video/mp4"), app);
        // The second name contains a space, which tests that the URI path is encoded and decoded.
        for (String name : new String[]{"clip.mp4", "my clip.mp4"}) {
            File file = new File(host.getFilesDir(), name);
            // Each file's content is its own name, so the bytes read back and the reported size
            // can both be checked against the name.
            Files.write(file.toPath(), name.getBytes());

            assertTrue(VuforiaShare.Share(host, file.getPath()));
            Intent chooser = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("video/mp4", send.getType());
            // assertEquals requires the read grant to be the only flag set on the send intent.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals("com.example.mail", host.granted);
            try (InputStream in = host.getContentResolver().openInputStream(uri)) {
                assertEquals(name, new String(in.readAllBytes()));
            }
            try (Cursor row = host.getContentResolver().query(uri, null, null, null, null)) {
                assertTrue(row.moveToFirst());
                assertEquals(name, row.getString(0));
                // The names are ASCII, so the byte count equals the character count; "clip.mp4"
                // gives 8.
                assertEquals(name.length(), row.getLong(1));
            }
        }
    }

    @Test
    public void missingFileStartsNothing() {
        // The path does not exist, so Share must return false before it starts any activity.
        assertFalse(VuforiaShare.Share(host, "/no/such/file.mp4"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
