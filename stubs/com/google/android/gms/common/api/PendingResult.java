package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' pending result. The stand-in services answer at once, so the
 * result is ready when this is made: await returns it, and a callback gets it on the main looper.
 */
public class PendingResult<R extends Result> {
    private final R m_Result;

    public PendingResult(R result) {
        m_Result = result;
    }

    public R await() {
        return m_Result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onResult(m_Result));
    }
}
