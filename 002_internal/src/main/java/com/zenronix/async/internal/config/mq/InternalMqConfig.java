/*
 * Declares the internal producer, the consumer subscribed to the internal invoke topic and tag,
 * and the WebClientProtocolService that performs the HTTP requests CallReqContext describes.
 */
package com.zenronix.async.internal.config.mq;

import com.ohaotian.plugin.mq.proxy.ProxyMessageBus;
import com.ohaotian.plugin.mq.proxy.ProxyMessageProducer;
import com.zenronix.async.call.webclient.WebClientProtocolService;
import com.zenronix.async.internal.properties.InternalInvokeProperties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class InternalMqConfig {

    @Bean
    public ProxyMessageProducer internalProvider() {
        return ProxyMessageBus.producer();
    }

    @Bean
    public InternalMqConsumer internalMqConsumer(InternalInvokeProperties invokeProperties) {
        InternalMqConsumer consumer = new InternalMqConsumer();
        // Set after construction, like the exterior consumer; the bus compares topic and tag at
        // each send, so a consumer with either unset matches only messages whose value is also
        // null.
        consumer.setTopic(invokeProperties.getTopic());
        consumer.setTag(invokeProperties.getTag());
        return consumer;
    }

    @Bean
    public WebClientProtocolService webClientProtocolService() {
        return new WebClientProtocolService();
    }
}
