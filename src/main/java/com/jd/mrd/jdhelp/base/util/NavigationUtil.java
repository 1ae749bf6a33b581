/*
 * Starts one of two activities named by string through a shared open helper. The helper adds
 * FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity.
 */
package com.jd.mrd.jdhelp.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the training screens from anywhere in the app. They live in the installandrepair module,
 * so they are started by class name and the base layer does not depend on that module.
 */
public final class NavigationUtil {

    /**
     * The training home: the on-site training screen (offline courses and my on-site training),
     * the college's course list beside the online courses.
     */
    static final String TRAINING_HOME =
            "com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.LiveTrainingActivity";

    /**
     * What a new engineer sees after the online courses: the coming on-site trainings, the next
     * step before taking orders.
     */
    static final String FINISH_PAGE =
            "com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnSiteTrainingCourseActivity";

    private NavigationUtil() {
    }

    public static void openTrainingHome(Context context) {
        open(context, TRAINING_HOME);
    }

    public static void openFinishPage(Context context) {
        open(context, FINISH_PAGE);
    }

    private static void open(Context context, String className) {
        Intent intent = new Intent();
        // setClassName looks the class up in the context's own package, so the screen must be
        // declared in this app's merged manifest; otherwise startActivity throws
        // ActivityNotFoundException.
        intent.setClassName(context, className);
        if (!(context instanceof Activity)) {
            // A non-Activity context cannot start an activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
