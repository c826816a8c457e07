package com.vuforia.engine.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * Class used to manage sharing Vuforia Engine content via
 * Android's standard mechanisms for Sharing
 * <p/>
 * To ensure 3rd-party apps are able to access the data while not granting
 * access to the entire file system, a ContentProvider is used, as implemented in {@link VuforiaContentProvider}
 */
public final class VuforiaShare {

    static final String TAG = "VuforiaShare";

    /**
     * Share the specified file using the default Share action
     * <p/>
     * Once {@link VuforiaShare#Share} is called, control will be transferred to
     * the sharing app of choice on the system. This app will be responsible for
     * relaying the success (or lack thereof) of the action, and can not be
     * monitored by the Vuforia Engine code
     *
     * @param activity
     *              the Activity from which to launch the sharing intent
     * @param sourcePath
     *              The path to the file that is to be shared
     * @return {@code false} if the file does not exist or is not readable,
     *              {@code true} once the chooser has been started
     */
    public static boolean Share(Activity activity, String sourcePath) {
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            Log.e(TAG, "File " + sourcePath + " does not exist");
            return false;
        }
        if (!sourceFile.canRead()) {
            Log.e(TAG, "File " + sourcePath + "is not readable");
            return false;
        }
        // Get a URI for the file - this has to be a content:// scheme.
        final Uri fileUri = VuforiaContentProvider.
                getUriForFile(activity,
                        sourceFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // The MIME type is always video/mp4, whatever the file actually holds.
        shareIntent.setType("video/mp4");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Find the apps that will respond to this intent
        PackageManager packageManager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that startActivity can reach. An empty list
        // means no grants, but the chooser still opens.
        List<ResolveInfo> candidateApps = packageManager.
                queryIntentActivities(shareIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // Grant URI permissions to each recipient
        grantUriPermissionsToShareIntentTargets(activity,
                candidateApps,
                fileUri);

        activity.startActivity(Intent.createChooser(shareIntent,
                activity.
                        getString(R.string.
                                vuforia_share_chooser_title)));

        // True means only that the chooser was launched, not that anything was shared.
        return true;
    }

    static void grantUriPermissionsToShareIntentTargets(Context ctx, List<ResolveInfo> resInfos, Uri uri) {
        // One try wraps the whole loop, so the first failing grant stops grants to the remaining
        // apps; the error is only logged and the chooser is still shown.
        try {
            // Grant permissions to each app that will respond to the sharing intent
            for (ResolveInfo resInfo : resInfos) {
                // Each candidate package gets its own read grant on the URI, so whichever app is
                // picked from the chooser can open the file.
                ctx.grantUriPermission(
                        resInfo.activityInfo.packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (Exception ex) {
            Log.e(TAG, "VuforiaShare could not call grantUriPermission", ex);
        }
    }
}
