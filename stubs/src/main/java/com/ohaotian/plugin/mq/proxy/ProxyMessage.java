// Stand-in for the plugin framework's MQ message, which no registry serves.
package com.ohaotian.plugin.mq.proxy;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class ProxyMessage {
    private final String topic;
    private final String tag;
    private final String content;
}
