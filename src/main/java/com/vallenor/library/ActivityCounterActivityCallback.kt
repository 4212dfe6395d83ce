package com.vallenor.library

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps track of the app's activity in the foreground (and tells each of the app's activities whether it is resumed)
 * and of the user having exited the app.
 */
class ActivityCounterActivityCallback(libApplication: LibApplication) :
    Application.ActivityLifecycleCallbacks {

    /** The resumed activity, null while none is. */
    var currentActivity: LibAbstractActivity<*>? = null
        private set

    /** Set when the user exits from the last screen, cleared when an activity starts again. */
    var isExited = false
        private set

    fun setExited() {
        isExited = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        isExited = false
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        if (activity is LibAbstractActivity<*>) {
            currentActivity = activity
            activity.isActivityResumed = true
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity is LibAbstractActivity<*>) {
            activity.isActivityResumed = false
        }
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
