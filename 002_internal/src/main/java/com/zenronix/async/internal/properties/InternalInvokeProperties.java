/*
 * Binds async.internal.invoke.topic and tag, where internalMqConsumer listens and the tests
 * publish calls.
 */
package com.zenronix.async.internal.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Where the calls come in.
 */
@Data
@ConfigurationProperties(prefix = "async.internal.invoke")
public class InternalInvokeProperties {
    private String topic;
    private String tag;
}
