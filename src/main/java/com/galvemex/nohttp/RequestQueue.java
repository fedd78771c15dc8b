/*
 * Runs HTTP requests on a fixed set of daemon worker threads that take work from one blocking
 * queue, and delivers each request's callbacks through a Handler on the main looper. add() records
 * a Work in the shared active list and then queues it. A worker opens an HttpURLConnection, maps
 * the status or exception to a result or an error, and posts onStart, then onSucceed or onFailed,
 * then onFinish. Cancelling marks the Work, pulls it from the queue, disconnects any open
 * connection and drops it from the active list, and each posted callback checks that mark when it
 * runs. Nothing is processed until start() has made the threads.
 */
package com.galvemex.nohttp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galvemex.nohttp.error.ClientError;
import com.galvemex.nohttp.error.NetworkError;
import com.galvemex.nohttp.error.ServerError;
import com.galvemex.nohttp.error.TimeoutError;
import com.galvemex.nohttp.error.URLError;
import com.galvemex.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs requests on worker threads with HttpURLConnection (so the JVM proxy settings apply) and
 * delivers each request's callbacks on the main thread: onStart, onSucceed or onFailed, onFinish.
 * A cancelled request gets no callback after the cancel.
 */
public class RequestQueue {

    /**
     * Bound to the main looper, so every listener call runs on the main thread in the order it was
     * posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Unbounded and shared by all workers; each Work is taken by exactly one of them.
     */
    private final LinkedBlockingQueue<Work<?>> queue = new LinkedBlockingQueue<>();
    /** Requests added and not finished yet (waiting or running). */
    private final List<Work<?>> active = new ArrayList<>();
    /**
     * Entries stay null until start() runs, which is why stop() checks each one.
     */
    private final Thread[] workers;

    RequestQueue(int threadCount) {
        workers = new Thread[threadCount];
    }

    void start() {
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The interrupt flag is checked before each take; stop()'s interrupt
                        // during a blocked take throws InterruptedException and ends the thread.
                        while (!Thread.currentThread().isInterrupted()) {
                            queue.take().run();
                        }
                    } catch (InterruptedException e) {
                        // stop()
                    }
                }
            }, "NoHttp-" + i);
            // Daemon threads do not keep the process alive once the app's own threads end.
            workers[i].setDaemon(true);
            workers[i].start();
        }
    }

    /**
     * Queues the request. {@code what} is handed back in every callback and is the sign that
     * {@link #cancelBySign} matches.
     */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        Work<T> work = new Work<>(what, request, listener);
        // The work enters active before the queue, so a worker cannot finish it and call done()
        // before it is listed, and a cancel issued right after add() finds it.
        synchronized (active) {
            active.add(work);
        }
        queue.add(work);
    }

    /** Cancels the requests added with this what. */
    public void cancelBySign(Object sign) {
        synchronized (active) {
            // Iterates a copy because cancel() calls done(), which removes from active; the lock
            // is re-entered there, which Java monitors allow.
            for (Work<?> work : new ArrayList<>(active)) {
                // what is boxed to Integer, so an Integer 5 matches a request added with 5, but a
                // Long 5L does not, and a null sign matches nothing.
                if (sign != null && sign.equals(work.what)) {
                    work.cancel();
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (active) {
            for (Work<?> work : new ArrayList<>(active)) {
                work.cancel();
            }
        }
    }

    /** Cancels everything and ends the worker threads; the queue takes no more work. */
    public void stop() {
        // Cancelling first marks every Work, so no callback is delivered after stop() even if a
        // worker is mid-request.
        cancelAll();
        for (Thread worker : workers) {
            if (worker != null) {
                worker.interrupt();
            }
        }
    }

    private class Work<T> implements Runnable {
        final int what;
        final Request<T> request;
        final OnResponseListener<T> listener;
        /**
         * Written by cancel() on any thread and read by the worker and by posted callbacks on the
         * main thread, hence volatile.
         */
        volatile boolean canceled;
        /**
         * Set by the worker in open() and read by cancel() from another thread; disconnecting it
         * makes a blocked connect or read fail.
         */
        volatile HttpURLConnection connection;

        Work(int what, Request<T> request, OnResponseListener<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        void cancel() {
            canceled = true;
            // Removing a not-yet-taken Work means a worker never runs it.
            queue.remove(this);
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
            // For a cancelled Work this is the only call to done(), since the final posted
            // callback is skipped once canceled is set.
            done();
        }

        void done() {
            synchronized (active) {
                active.remove(this);
            }
        }

        /** Runs r on the main thread unless the request was cancelled by then. */
        void post(final Runnable r) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is read when the callback runs, not when it is posted, so a cancel
                    // between the two still suppresses it.
                    if (!canceled) {
                        r.run();
                    }
                }
            });
        }

        @Override
        public void run() {
            // Covers a cancel that lands after a worker has already taken the Work but before it
            // starts.
            if (canceled) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what);
                }
            });
            final long begin = SystemClock.elapsedRealtime();
            // Stays 0 when the request fails before a status arrives, and that 0 reaches onFailed.
            int code = 0;
            Exception error = null;
            T result = null;
            try {
                connection = open();
                code = connection.getResponseCode();
                // Status decides the outcome: 503 gives ServerError, 404 gives ClientError with
                // the message "HTTP 404 " plus the URL, and anything below 400 has its body
                // parsed.
                if (code >= 500) {
                    error = new ServerError("HTTP " + code + " " + request.url());
                } else if (code >= 400) {
                    error = new ClientError("HTTP " + code + " " + request.url());
                } else {
                    // The body is read fully into memory and decoded with the charset from the
                    // Content-Type header.
                    result = request.parse(readAll(connection.getInputStream()), charset(connection.getContentType()));
                }
            } catch (MalformedURLException e) {
                error = new URLError(e.getMessage());
            } catch (UnknownHostException e) {
                error = new UnKnownHostError(e.getMessage());
            } catch (SocketTimeoutException e) {
                error = new TimeoutError(e.getMessage());
            } catch (IOException e) {
                error = new NetworkError(e.toString());
            } finally {
                // Runs after a failure too; connection is non-null here whenever open() got as far
                // as creating it.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // elapsedRealtime is monotonic, so the duration is not skewed by wall-clock changes.
            final long millis = SystemClock.elapsedRealtime() - begin;
            Logger.d(request.method() + " " + request.url() + " -> " + code + " in " + millis + " ms");
            final int responseCode = code;
            final Exception exception = error;
            // Built on both paths but only handed to onSucceed.
            final Response<T> response = new Response<>(result);
            post(new Runnable() {
                @Override
                public void run() {
                    if (exception == null) {
                        listener.onSucceed(what, response);
                    } else {
                        listener.onFailed(what, request.url(), null, exception, responseCode, millis);
                    }
                }
            });
            // Posted last, so onFinish always follows onSucceed or onFailed; done() runs here, so
            // the Work stays cancellable until its final callback.
            post(new Runnable() {
                @Override
                public void run() {
                    done();
                    listener.onFinish(what);
                }
            });
        }

        private HttpURLConnection open() throws IOException {
            String params = request.encodedParams();
            boolean post = request.method() == RequestMethod.POST;
            String url = request.url();
            if (!post && params.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + params;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Stored before connecting so that a cancel during the connect or the body write can
            // disconnect it.
            connection = c;
            c.setConnectTimeout(request.connectTimeout());
            c.setReadTimeout(request.connectTimeout());
            c.setRequestMethod(request.method().name());
            if (post) {
                byte[] body = params.getBytes("UTF-8");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The exact byte length is declared up front, so the body goes out with
                // Content-Length instead of being buffered.
                c.setFixedLengthStreamingMode(body.length);
                OutputStream out = c.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            return c;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even if a read throws.
            in.close();
        }
    }

    /** The charset= of a Content-Type, UTF-8 if none. */
    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                // Prefix check is case-insensitive: for text/plain; Charset="ISO-8859-1" the part
                // Charset="ISO-8859-1" matches, substring(8) leaves "ISO-8859-1" with quotes, and
                // the quotes are then removed.
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        // Also returned when the header is missing or has no charset part.
        return "UTF-8";
    }
}
