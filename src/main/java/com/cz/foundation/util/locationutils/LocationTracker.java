package com.cz.foundation.util.locationutils;

import android.location.Location;

/**
 * Interface that defines methods for getting location. These methods can be
 * used to get location or start or stop its calculation.
 */
public interface LocationTracker {

    public void start();

    public void start(LocationUpdateListener listener);

    public void stop();

    public boolean hasLocation();

    public boolean hasPossiblyStaleLocation();

    public Location getLocation();

    public Location getPossiblyStaleLocation();

    public interface LocationUpdateListener {
        /**
         * Gives both the previous and the new fix with their times, so a listener can compare them
         * before acting.
         */
        public void onUpdate(Location oldLoc, long oldLocTime, Location newLoc,
                long newLocTime);
    }
}
