/*
 * Holds process-wide static state: two flags whose combination reports activity, an application
 * context, and a channel name. Nothing is initialised here, so the getters return null and
 * isActive returns false until the setters run.
 */
package logo;

import android.content.Context;

public class AppState {
    private static boolean primaryFlag;
    private static boolean secondaryFlag;

    private static Context appContext;

    private static String channelName;


    public static boolean isActive() {
        return primaryFlag || secondaryFlag;
    }

    public static void setPrimaryFlag(boolean primaryFlag) {
        AppState.primaryFlag = primaryFlag;
    }

    public static void setSecondaryFlag(boolean secondaryFlag) {
        AppState.secondaryFlag = secondaryFlag;
    }

    /**
     * Keeps the application context rather than the passed one, so holding it in a static field
     * does not retain an activity.
     */
    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setChannelName(String channelName) {
        AppState.channelName = channelName;
    }

    public static String getChannelName() {
        return channelName;
    }

}
