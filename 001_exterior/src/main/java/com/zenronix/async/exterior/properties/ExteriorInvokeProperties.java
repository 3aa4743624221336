/*
 * Binds async.exterior.invoke.topic and tag, the pair ExteriorMqConsumer subscribes to; the bus
 * matches both exactly.
 */
package com.zenronix.async.exterior.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Where the replies come back.
 */
@Data
@ConfigurationProperties(prefix = "async.exterior.invoke")
public class ExteriorInvokeProperties {
    private String topic;
    private String tag;
}
