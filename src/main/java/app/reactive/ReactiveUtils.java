/*
 * Static helpers built on RxJava types. They keep atomic request counters that saturate at
 * Long.MAX_VALUE, send errors that cannot be delivered to the current thread's uncaught-exception
 * handler, rethrow fatal JVM errors, and call a scheduler Callable with a null check on its
 * result.
 */
package app.reactive;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Scheduler;

import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;

public class ReactiveUtils {
    public static <T> io.reactivex.Flowable<T> identity(io.reactivex.Flowable<T> source) {
        return source;
    }

    public static int nextPowerOfTwo(int v) {
        // Rounds up to a power of two. For 5, the value 4 has 29 leading zeros, so the result is 1
        // << 3 = 8. An exact power such as 8 maps to itself.
        return 1 << (32 - Integer.numberOfLeadingZeros(v - 1));
    }

    public static void rethrowIfFatal(Throwable throwable) {
        // JVM errors that no caller should swallow are thrown again. Anything else returns
        // normally so the caller can handle it.
        if (throwable instanceof VirtualMachineError) {
            throw ((VirtualMachineError) throwable);
        } else if (throwable instanceof ThreadDeath) {
            throw ((ThreadDeath) throwable);
        } else if (throwable instanceof LinkageError) {
            throw ((LinkageError) throwable);
        }
    }

    public static long getAndAddCapped(AtomicLong queueSize, long count) {
        long current;
        long next;
        do {
            current = queueSize.get();
            // Long.MAX_VALUE stays fixed once reached and stands for an unbounded count, so it is
            // returned untouched.
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            next = current + count;
            // A sum that wraps negative saturates, so MAX_VALUE - 1 plus 5 becomes MAX_VALUE. The
            // value before the add is returned.
            if (next < 0) {
                next = Long.MAX_VALUE;
            }
        } while (!queueSize.compareAndSet(current, next));
        return current;
    }


    public static void onError(Throwable error) {
        if (error == null) {
            // 空值
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            // 判断是否为可直接上报的异常类型
            if (!(error instanceof OnErrorNotImplementedException || error instanceof MissingBackpressureException ||
                    error instanceof IllegalStateException || error instanceof NullPointerException ||
                    error instanceof IllegalArgumentException || error instanceof io.reactivex.exceptions.CompositeException)) {
                //其他异常需要再包装一层
                error = new UndeliverableException(error);
            }
        }
        error.printStackTrace();
        Thread currentThread = Thread.currentThread();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
        // Each error, whether wrapped or passed through, is printed and then handed to the current
        // thread's handler, not thrown to the caller.
        uncaughtExceptionHandler.uncaughtException(currentThread, error);
    }


    public static long subtractRequested(AtomicLong requested, long n) {
        long current;
        long update;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            // Unlike getAndAddCapped, this returns the value after the subtraction. If more is
            // produced than requested, such as 5 against 3, an error is reported and the count
            // clamps to 0.
            update = current - n;
            if (update < 0L) {
                onError(new IllegalStateException("More produced than requested: " + update));
                update = 0L;
            }
        } while (!requested.compareAndSet(current, update));

        return update;
    }


    public static Scheduler callScheduler(Callable<Scheduler> scheduler) {
        try {
            // Any throwable from the callable or the null check goes through ExceptionHelper.wrapOrThrow, and its
            // result is thrown.
            return io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler.call(), "Scheduler Callable result can't be null");
        } catch (Throwable ex) {
            throw io.reactivex.internal.util.ExceptionHelper.wrapOrThrow(ex);
        }
    }
}
