/*
 * Binds async.internal.call.topic and tag; ExteriorMqConsumer sees only messages whose pair equals
 * the exterior invoke one.
 */
package com.zenronix.async.internal.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Where the replies are sent.
 */
@Data
@ConfigurationProperties(prefix = "async.internal.call")
public class InternalCallProperties {
    private String topic;
    private String tag;
}
