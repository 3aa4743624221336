/*
 * Declares the producer that exterior calls are sent through, and the reply consumer, subscribed
 * to the exterior invoke topic and tag.
 */
package com.zenronix.async.exterior.config.mq;

import com.ohaotian.plugin.mq.proxy.ProxyMessageBus;
import com.ohaotian.plugin.mq.proxy.ProxyMessageProducer;
import com.zenronix.async.exterior.properties.ExteriorInvokeProperties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ExteriorMqConfig {

    @Bean
    public ProxyMessageProducer exteriorProvider() {
        return ProxyMessageBus.producer();
    }

    @Bean
    public ExteriorMqConsumer exteriorMqConsumer(ExteriorInvokeProperties invokeProperties) {
        ExteriorMqConsumer consumer = new ExteriorMqConsumer();
        // The consumer joins the bus in its constructor, before topic and tag are set; this still
        // works because the bus reads both at each send.
        consumer.setTopic(invokeProperties.getTopic());
        consumer.setTag(invokeProperties.getTag());
        return consumer;
    }
}
