// Stand-in for the MQ broker: an in-memory bus in this JVM. Each message goes to every subscriber
// whose topic and tag equal its own, on a daemon thread of the bus, never on the sender's thread.
package com.ohaotian.plugin.mq.proxy;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProxyMessageBus {
    private static final Logger log = LoggerFactory.getLogger(ProxyMessageBus.class);

    private static final List<DefaultProxyMessageConfig> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    private static final ExecutorService DISPATCHER = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "proxy-message-bus");
        thread.setDaemon(true);
        return thread;
    });

    private ProxyMessageBus() {
    }

    static void subscribe(DefaultProxyMessageConfig consumer) {
        SUBSCRIBERS.add(consumer);
    }

    public static ProxyMessageProducer producer() {
        return message -> {
            for (DefaultProxyMessageConfig subscriber : SUBSCRIBERS) {
                if (Objects.equals(subscriber.getTopic(), message.getTopic())
                        && Objects.equals(subscriber.getTag(), message.getTag())) {
                    DISPATCHER.execute(() -> {
                        try {
                            ((ProxyMessageConsumer) subscriber).onMessage(message);
                        } catch (RuntimeException e) {
                            log.error("Consumer failed on " + message, e);
                        }
                    });
                }
            }
            return new ProxySendResult();
        };
    }
}
