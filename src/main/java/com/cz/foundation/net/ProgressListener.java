/*
 * Callback for integer progress counts; NULL is a no-op instance for callers that ignore progress.
 */
package com.cz.foundation.net;

public interface ProgressListener {

    public static final ProgressListener NULL = new ProgressListener() {
        @Override
        public void progress(int current, int total) {

        }
    };

    public void progress(int current, int total);

}
