// Stand-in for the plugin framework's consumer subscription, which no registry serves:
// a consumer that extends it is subscribed to the in-memory ProxyMessageBus when it is created.
package com.ohaotian.plugin.mq.proxy;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DefaultProxyMessageConfig {
    private String topic;
    private String tag;

    public DefaultProxyMessageConfig() {
        if (this instanceof ProxyMessageConsumer) {
            ProxyMessageBus.subscribe(this);
        }
    }
}
