// Stand-in for the plugin framework's consumer status, which no registry serves.
package com.ohaotian.plugin.mq.proxy.status;

public enum ProxyConsumerStatus {
    CONSUME_SUCCESS
}
