package com.jd.mrd.jdhelp.base.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for Android runtime permissions and reports which of them the app holds afterwards.
 * Permissions already granted are not asked for again. When some are missing, a small headless
 * fragment is added to the activity to ask for them and receive the answer, so the activity needs
 * no code of its own.
 */
public class PermissionRequester {

    static final String FRAGMENT_TAG = "base_permission_requester";
    static final int REQUEST_CODE = 0x5045;

    /**
     * Gets the permissions (of those asked for) that are granted once the user has answered.
     */
    public interface Callback {
        void onResult(List<String> grantedPermissions);
    }

    /**
     * Asks for the permissions the app does not hold yet. The callback (may be null) gets the
     * granted ones: at once when nothing needs asking (all granted, or Android before 6), otherwise
     * after the user answers. A finishing activity is not asked and reports what is held now.
     */
    public void request(Activity activity, Callback callback, String... permissions) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || activity.isFinishing()) {
            if (callback != null) {
                callback.onResult(granted);
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.granted = granted;
        fragment.missing = missing.toArray(new String[0]);
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /**
     * Whether the app holds the permission. If not, asks for it and runs whenGranted once the user
     * grants it: the system refuses some screens, such as the camera's, to an app that declares a
     * permission without holding it.
     */
    public static boolean holdsOrAsks(Activity activity, final String permission, final Runnable whenGranted) {
        if (isGranted(activity, permission)) {
            return true;
        }
        new PermissionRequester().request(activity, new Callback() {
            @Override
            public void onResult(List<String> grantedPermissions) {
                if (grantedPermissions.contains(permission)) {
                    whenGranted.run();
                }
            }
        }, permission);
        return false;
    }

    static boolean isGranted(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks once when created and removes itself when the answer comes.
     */
    public static class RequestFragment extends Fragment {

        Callback callback;
        List<String> granted;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (missing == null) {
                // Re-created by the system after the process died: the request is gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> result = new ArrayList<>(granted);
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    result.add(permissions[i]);
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            Callback target = callback;
            callback = null;
            if (target != null) {
                target.onResult(result);
            }
        }
    }
}
