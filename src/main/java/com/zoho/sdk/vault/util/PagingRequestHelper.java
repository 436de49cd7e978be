/*
 * Keeps one slot per request type, holding the running request, the last failed wrapper, the last
 * error and the status. runIfNotRunning claims a slot under mLock and runs the request on the
 * caller's thread. The request reports back once through its Callback, and recordResult then frees
 * the slot, stores the outcome and notifies listeners. retryAllFailed takes every stored failure
 * and resubmits it through runIfNotRunning on the retry executor. Reports are built under the lock
 * but dispatched outside it, so listeners never run while it is held.
 */
package com.zoho.sdk.vault.util;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps track of the network requests of a paging boundary callback: at most one request runs per
 * {@link RequestType}, failed ones can be retried, and listeners get a {@link StatusReport} on each
 * change (the paging library's architecture-components sample helper).
 */
public class PagingRequestHelper {
    /**
     * Guards the three queues; the listener list is thread-safe on its own.
     */
    private final Object mLock = new Object();
    private final Executor mRetryService;
    @GuardedBy("mLock")
    private final RequestQueue[] mRequestQueues = new RequestQueue[]{
            new RequestQueue(RequestType.INITIAL),
            new RequestQueue(RequestType.BEFORE),
            new RequestQueue(RequestType.AFTER)};
    /**
     * Copy-on-write, so dispatch iterates a snapshot, and listeners may be added or removed during
     * a dispatch.
     */
    @NonNull
    final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * @param retryService the executor that failed requests are retried on
     */
    public PagingRequestHelper(@NonNull Executor retryService) {
        mRetryService = retryService;
    }

    @AnyThread
    public boolean addListener(@NonNull Listener listener) {
        return mListeners.add(listener);
    }

    public boolean removeListener(@NonNull Listener listener) {
        return mListeners.remove(listener);
    }

    /**
     * Runs the request unless one of the same type is already running.
     *
     * @return true when the request was run
     */
    @AnyThread
    public boolean runIfNotRunning(@NonNull RequestType type, @NonNull Request request) {
        // Read before the lock is taken, so a listener added after this point misses this RUNNING
        // report but gets later ones.
        boolean hasListeners = !mListeners.isEmpty();
        StatusReport report = null;
        synchronized (mLock) {
            RequestQueue queue = mRequestQueues[type.ordinal()];
            // A second call for a type that is already running is rejected without changing state;
            // of two AFTER loads in a row, only the first runs.
            if (queue.mRunning != null) {
                return false;
            }
            // Starting clears the stored failure, so retryAllFailed cannot resubmit an older
            // failure of this type.
            queue.mRunning = request;
            queue.mStatus = Status.RUNNING;
            queue.mFailed = null;
            queue.mLastError = null;
            if (hasListeners) {
                report = prepareStatusReportLocked();
            }
        }
        if (report != null) {
            dispatchReport(report);
        }
        final RequestWrapper wrapper = new RequestWrapper(request, this, type);
        // Runs synchronously on the caller's thread; the request may complete its callback before
        // this returns, which already frees the slot.
        wrapper.run();
        return true;
    }

    /**
     * The status of the given request type (read under the helper's lock).
     */
    public Status getStatusForLocked(RequestType type) {
        // Java monitors are reentrant, so prepareStatusReportLocked can call this while already
        // holding mLock.
        synchronized (mLock) {
            return mRequestQueues[type.ordinal()].mStatus;
        }
    }

    @GuardedBy("mLock")
    private StatusReport prepareStatusReportLocked() {
        // Errors are copied in ordinal order, which getErrorFor relies on.
        Throwable[] errors = new Throwable[]{
                mRequestQueues[0].mLastError,
                mRequestQueues[1].mLastError,
                mRequestQueues[2].mLastError
        };
        return new StatusReport(
                getStatusForLocked(RequestType.INITIAL),
                getStatusForLocked(RequestType.BEFORE),
                getStatusForLocked(RequestType.AFTER),
                errors
        );
    }

    /**
     * Runs on whichever thread started or finished the request.
     */
    private void dispatchReport(StatusReport report) {
        for (Listener listener : mListeners) {
            listener.onStatusChange(report);
        }
    }

    /**
     * Reached only through a Callback, at most once per run.
     */
    void recordResult(@NonNull RequestWrapper wrapper, @Nullable Throwable throwable) {
        StatusReport report = null;
        final boolean success = throwable == null;
        boolean hasListeners = !mListeners.isEmpty();
        synchronized (mLock) {
            RequestQueue queue = mRequestQueues[wrapper.mType.ordinal()];
            // Clearing mRunning lets the next runIfNotRunning for this type proceed.
            queue.mRunning = null;
            // A success stores null, so it also wipes the previous error from later reports.
            queue.mLastError = throwable;
            if (success) {
                queue.mFailed = null;
                queue.mStatus = Status.SUCCESS;
            } else {
                // The whole wrapper is kept so a retry reruns the same request under the same
                // type.
                queue.mFailed = wrapper;
                queue.mStatus = Status.FAILED;
            }
            if (hasListeners) {
                report = prepareStatusReportLocked();
            }
        }
        if (report != null) {
            dispatchReport(report);
        }
    }

    /**
     * Retries every request type whose last request failed.
     *
     * @return true when at least one request was retried
     */
    public boolean retryAllFailed() {
        final RequestWrapper[] toBeRetried = new RequestWrapper[RequestType.values().length];
        boolean retried = false;
        synchronized (mLock) {
            for (int i = 0; i < RequestType.values().length; i++) {
                toBeRetried[i] = mRequestQueues[i].mFailed;
                // Failures are taken out under the lock, so two concurrent calls never retry the
                // same one twice.
                mRequestQueues[i].mFailed = null;
            }
        }
        for (RequestWrapper failed : toBeRetried) {
            if (failed != null) {
                // Each retry goes through runIfNotRunning, so it is dropped if that type has
                // started another request in the meantime.
                failed.retry(mRetryService);
                retried = true;
            }
        }
        // True means a retry was submitted, not that it ran.
        return retried;
    }

    static class RequestWrapper implements Runnable {
        @NonNull
        final Request mRequest;
        @NonNull
        final PagingRequestHelper mHelper;
        @NonNull
        final RequestType mType;

        RequestWrapper(@NonNull Request request, @NonNull PagingRequestHelper helper,
                       @NonNull RequestType type) {
            mRequest = request;
            mHelper = helper;
            mType = type;
        }

        @Override
        public void run() {
            // Each run gets a new Callback, so a retried request can report again after its
            // earlier callback was used.
            mRequest.run(new Request.Callback(this, mHelper));
        }

        void retry(Executor service) {
            // Runs on the executor's thread and goes through the usual one-per-type check and
            // RUNNING report.
            service.execute(() -> mHelper.runIfNotRunning(mType, mRequest));
        }
    }

    /**
     * A request run by the helper; it must call one of its callback's methods exactly once.
     */
    @FunctionalInterface
    public interface Request {
        void run(Callback callback);

        class Callback {
            /**
             * Set by the first record call; any later call throws IllegalStateException instead of
             * recording twice.
             */
            private final AtomicBoolean mCalled = new AtomicBoolean();
            private final RequestWrapper mWrapper;
            private final PagingRequestHelper mHelper;

            Callback(RequestWrapper wrapper, PagingRequestHelper helper) {
                mWrapper = wrapper;
                mHelper = helper;
            }

            public final void recordSuccess() {
                if (mCalled.compareAndSet(false, true)) {
                    mHelper.recordResult(mWrapper, null);
                } else {
                    throw new IllegalStateException(
                            "already called recordSuccess or recordFailure");
                }
            }

            public final void recordFailure(@NonNull Throwable throwable) {
                //noinspection ConstantConditions
                if (throwable == null) {
                    throw new IllegalArgumentException("You must provide a throwable describing"
                            + " the error to record the failure");
                }
                if (mCalled.compareAndSet(false, true)) {
                    mHelper.recordResult(mWrapper, throwable);
                } else {
                    throw new IllegalStateException(
                            "already called recordSuccess or recordFailure");
                }
            }
        }
    }

    /**
     * The statuses of all request types, and their last errors, at one moment.
     */
    public static final class StatusReport {
        @NonNull
        public final Status initial;
        @NonNull
        public final Status before;
        @NonNull
        public final Status after;
        /**
         * Indexed by RequestType ordinal; an entry is null when that type has not failed since it
         * last started.
         */
        @NonNull
        private final Throwable[] mErrors;

        StatusReport(@NonNull Status initial, @NonNull Status before, @NonNull Status after,
                     @NonNull Throwable[] errors) {
            this.initial = initial;
            this.before = before;
            this.after = after;
            this.mErrors = errors;
        }

        public boolean hasRunning() {
            return initial == Status.RUNNING
                    || before == Status.RUNNING
                    || after == Status.RUNNING;
        }

        /**
         * Based on current statuses, so a type that failed and is running again counts as running,
         * not as failed.
         */
        public boolean hasError() {
            return initial == Status.FAILED
                    || before == Status.FAILED
                    || after == Status.FAILED;
        }

        @Nullable
        public Throwable getErrorFor(@NonNull RequestType type) {
            return mErrors[type.ordinal()];
        }

        @Override
        public String toString() {
            return "StatusReport{"
                    + "initial=" + initial
                    + ", before=" + before
                    + ", after=" + after
                    + ", mErrors=" + Arrays.toString(mErrors)
                    + '}';
        }
    }

    @FunctionalInterface
    public interface Listener {
        /**
         * Called on the thread that changed the status, which need not be the main thread.
         */
        void onStatusChange(@NonNull StatusReport report);
    }

    public enum Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    /**
     * Their ordinals are the array indices used for queues and errors.
     */
    public enum RequestType {
        INITIAL,
        BEFORE,
        AFTER
    }

    /**
     * Per-type slot whose fields are touched only under mLock; mStatus starts as SUCCESS, so a
     * type that never ran reports SUCCESS.
     */
    class RequestQueue {
        @NonNull
        final RequestType mRequestType;
        @Nullable
        RequestWrapper mFailed;
        @Nullable
        Request mRunning;
        @Nullable
        Throwable mLastError;
        @NonNull
        Status mStatus = Status.SUCCESS;

        RequestQueue(@NonNull RequestType requestType) {
            mRequestType = requestType;
        }
    }
}
