/*
 * Used as a chain: with(activity), then permissions, requestCode and lisener, then request.
 * request checks each permission; if all are already granted it calls the success method at once,
 * otherwise it asks the system for the missing ones only. The system answers the activity, which
 * must pass the result and the listener object to the static onRequestPermissionsResult. invoke
 * then uses reflection to find the public method whose annotation matches the result and the code.
 */
package com.jd.lib.unification.album.utils.permission.core;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jd.lib.unification.album.utils.permission.annotation.PermissionFail;
import com.jd.lib.unification.album.utils.permission.annotation.PermissionSuccess;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and answers through the listener's methods annotated with
 * {@link PermissionSuccess} / {@link PermissionFail} for the request code. Already granted
 * permissions answer at once; otherwise the activity must pass onRequestPermissionsResult on to
 * {@link #onRequestPermissionsResult}.
 */
public final class PermissionHelper {
    private final Activity activity;
    /**
     * Empty by default, so calling request without permissions counts as all granted and calls the
     * success method at once.
     */
    private String[] permissions = new String[0];
    private int requestCode;
    private Object listener;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper permissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public PermissionHelper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHelper lisener(Object listener) {
        this.listener = listener;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Without a listener, the activity's own annotated methods are searched.
            invoke(listener == null ? activity : listener, PermissionSuccess.class, requestCode);
        } else {
            // Only the missing permissions are requested, so the later grantResults cover only
            // those.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object listener, int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request was interrupted, counts as refused. A single denial
        // fails the whole request: [GRANTED, DENIED] calls the PermissionFail method.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        invoke(listener, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        if (target == null) {
            return;
        }
        // getMethods lists only public methods, inherited ones included, so non-public annotated
        // methods are never called. Its order is unspecified.
        for (Method method : target.getClass().getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation == null) {
                continue;
            }
            int code = annotation instanceof PermissionSuccess ? ((PermissionSuccess) annotation).requestCode()
                    : ((PermissionFail) annotation).requestCode();
            // Methods with parameters are passed over even when their code matches.
            if (code == requestCode && method.getParameterTypes().length == 0) {
                try {
                    method.invoke(target);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // An unchecked exception thrown by the called method is rethrown as it is; a
                    // checked one is wrapped in IllegalStateException.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                }
                // Stops after the first matching method, so at most one method runs per result.
                return;
            }
        }
    }
}
