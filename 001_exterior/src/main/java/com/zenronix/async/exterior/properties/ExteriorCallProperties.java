package com.zenronix.async.exterior.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Where calls are sent, and how long a call waits for its reply, in milliseconds.
 */
@Data
@ConfigurationProperties(prefix = "async.exterior.call")
public class ExteriorCallProperties {
    private String topic;
    private String tag;
    /**
     * In milliseconds; CallTimeoutTests sets it to 300.
     */
    private Long timeout;
}
