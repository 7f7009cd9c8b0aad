/*
 * Tracks the app's Application and the activity that most recently resumed, and forwards activity
 * lifecycle events to listeners. The state is kept in two static fields shared by every caller.
 * init must run first to register the lifecycle callbacks; until then currentActivity stays null.
 * Each callback asks ConfigManager for its listeners at the moment the event fires and passes them
 * the activity's application context, not the activity itself. getApplication can still find the
 * Application without init by reflection into framework classes, and caches what it finds.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.List;

public abstract class ActivityTracker {

    /**
     * Set only by onActivityResumed (or setCurrentActivity) and cleared only when that same
     * activity is destroyed, so it stays set while the activity is paused or stopped.
     */
    public static Activity currentActivity = null;
    /**
     * Filled by init or lazily by getApplication; once it is non-null, getApplication returns it
     * without reflection.
     */
    public static Application application = null;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns the same field as getCurrentActivity; there is no separate stack of activities.
     */
    public static Activity getTopActivity() {
        return currentActivity;
    }

    /**
     * Tries ActivityThread.currentApplication first, then AppGlobals.getInitialApplication, both
     * by reflection. A failure or a null result from the first moves on to the second; if both
     * fail, null is returned and the next call tries again.
     */
    public static Application getApplication() {
        if (application == null) {
            try {
                Class activityThreadClass = Class.forName("android.app.ActivityThread");
                Method method = activityThreadClass.getMethod("currentApplication");
                application = (Application) method.invoke(null, (Object[]) null);
                if (application != null) {
                    return application;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class appGlobalsClass = Class.forName("android.app.AppGlobals");
                Method method = appGlobalsClass.getMethod("getInitialApplication");
                application = (Application) method.invoke(null, (Object[]) null);
                if (application != null) {
                    return application;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }

    /**
     * Relies on getApplication having found an Application; otherwise there is nothing to call
     * getApplicationContext on.
     */
    public static Context getAppContext() {
        return getApplication().getApplicationContext();
    }

    public static Activity setCurrentActivity(Activity activity) {
        currentActivity = activity;
        return currentActivity;
    }

    /**
     * A null app only clears the cached application and registers nothing; exceptions from
     * registration are printed and swallowed.
     */
    public static void init(Application app) {
        try {
            application = app;

            if (application != null) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        List<LifecycleListener> list = ConfigManager.getInstance().getListeners();
                        if (list != null) {
                            for (LifecycleListener listener : list) {
                                listener.onCreate(activity.getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Compares by identity so that destroying an older activity does not clear
                        // a newer one that has already resumed.
                        if (getCurrentActivity() != null && getCurrentActivity() == activity) {
                            setCurrentActivity(null);
                        }
                        List<LifecycleListener> list = ConfigManager.getInstance().getListeners();
                        if (list != null) {
                            for (LifecycleListener listener : list) {
                                listener.onDestroy(activity.getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        List<LifecycleListener> list = ConfigManager.getInstance().getListeners();
                        if (list != null) {
                            for (LifecycleListener listener : list) {
                                listener.onPause(activity.getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Activities whose local class name contains "Util" or "Feedback" are
                        // ignored here: they never become the current activity and listeners get
                        // no onResume for them, though the other callbacks still fire.
                        if (!activity.getLocalClassName().contains("Util") && !activity.getLocalClassName().contains("Feedback")) {
                            setCurrentActivity(activity);
                            List<LifecycleListener> list = ConfigManager.getInstance().getListeners();
                            if (list != null) {
                                for (LifecycleListener listener : list) {
                                    listener.onResume(activity.getApplicationContext());
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        List<LifecycleListener> list = ConfigManager.getInstance().getListeners();
                        if (list != null) {
                            for (LifecycleListener listener : list) {
                                listener.onStart(activity.getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        List<LifecycleListener> list = ConfigManager.getInstance().getListeners();
                        if (list != null) {
                            for (LifecycleListener listener : list) {
                                listener.onStop(activity.getApplicationContext());
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
