/*
 * Lazily created single holder for one SpaceActivity reference, letting other code check whether
 * that activity is still usable. Setting null marks it unusable.
 */
package com.obtevio.live.util;

import com.obtevio.live.activity.SpaceActivity;

public class SpaceActivityHolder {
    private SpaceActivity activity;

    private static SpaceActivityHolder instance = null;

    private SpaceActivityHolder() {

    }

    public static SpaceActivityHolder getInstance() {
        if (instance == null) {
            instance = new SpaceActivityHolder();
        }
        return instance;
    }

    public void setActivity(SpaceActivity activity) {
        this.activity = activity;
    }

    /**
     * True if no activity is set, or if it is finishing or already destroyed.
     */
    public boolean isActivityInvalid() {
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed();
    }
}
