// Stand-in for the plugin framework's MQ consumer, which no registry serves.
package com.ohaotian.plugin.mq.proxy;

import com.ohaotian.plugin.mq.proxy.status.ProxyConsumerStatus;

public interface ProxyMessageConsumer {
    ProxyConsumerStatus onMessage(ProxyMessage message);
}
