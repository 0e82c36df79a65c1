// A small stand-in for the xUtils3 library's request callbacks, written from this project's callers.
package org.xutils.common;

/**
 * Callbacks of x.http().post. Every method is called on the main thread.
 */
public interface Callback {

    /**
     * Extends Callback so that anonymous implementations can name CancelledException unqualified.
     */
    interface CommonCallback<ResultType> extends Callback {

        void onSuccess(ResultType result);

        /**
         * A failed connection, or an HttpException for an HTTP status of 300 or more.
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /**
         * Comes last, after whichever of the others was called.
         */
        void onFinished();
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {

        void onWaiting();

        /**
         * Called before the request is sent.
         */
        void onStarted();

        /**
         * Called while the request body is written, with isUploading true.
         */
        void onLoading(long total, long current, boolean isUploading);
    }

    class CancelledException extends RuntimeException {
    }
}
