package com.zenronix.async.call.future;

import com.alibaba.fastjson.JSON;
import com.zenronix.async.call.bo.AsyncRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Waits for the reply to one request; registered under the request id until it is answered or cancelled.
 */
public class DefaultAsyncFuture {
    /**
     * An entry leaves only through received or cancel.
     */
    private static final Map<String, DefaultAsyncFuture> FUTURES = new ConcurrentHashMap<>();

    private final String id;
    private final CountDownLatch replied = new CountDownLatch(1);
    private volatile long sentAt = System.currentTimeMillis();
    private volatile Object result;

    private DefaultAsyncFuture(String id) {
        this.id = id;
    }

    public static DefaultAsyncFuture newFuture(AsyncRequest request) {
        DefaultAsyncFuture future = new DefaultAsyncFuture(request.getId());
        // Registered before the message goes out, so a reply that arrives before get is called is
        // still caught.
        FUTURES.put(future.id, future);
        return future;
    }

    public static void sent(AsyncRequest request) {
        DefaultAsyncFuture future = FUTURES.get(request.getId());
        if (future != null) {
            future.sentAt = System.currentTimeMillis();
        }
    }

    // a reply that no future waits for, such as a late one, is dropped
    public static void received(String messageId, Object reply) {
        // Removed before completing, so a duplicate reply finds nothing and is dropped.
        DefaultAsyncFuture future = FUTURES.remove(messageId);
        if (future != null) {
            // The result is set before the countDown, so get sees it once await returns.
            future.setResult(reply);
            future.replied.countDown();
        }
    }

    public Object get(int timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        if (!replied.await(timeout, unit)) {
            throw new TimeoutException("No reply to message " + id + " after waiting "
                    + (System.currentTimeMillis() - sentAt) + " ms");
        }
        return result;
    }

    public void cancel() {
        FUTURES.remove(id);
    }

    // kept as JSON, so that String.valueOf(getResult()) is its JSON text
    public void setResult(Object result) {
        this.result = JSON.toJSON(result);
    }

    public Object getResult() {
        return result;
    }
}
