// Stand-in for the plugin framework's MQ producer, which no registry serves.
package com.ohaotian.plugin.mq.proxy;

public interface ProxyMessageProducer {
    ProxySendResult send(ProxyMessage message);
}
