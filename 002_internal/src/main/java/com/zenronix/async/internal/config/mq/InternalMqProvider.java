/*
 * Publishes any object as a JSON string to the topic and tag from InternalCallProperties, using
 * the producer bean named internalProvider. The consumer uses it to send back each call result.
 * Any exception from the producer is replaced by a ZTBusinessException with a fixed message.
 */
package com.zenronix.async.internal.config.mq;

import com.alibaba.fastjson.JSONObject;
import com.ohaotian.plugin.base.exception.ZTBusinessException;
import com.ohaotian.plugin.mq.proxy.ProxyMessage;
import com.ohaotian.plugin.mq.proxy.ProxyMessageProducer;
import com.ohaotian.plugin.mq.proxy.ProxySendResult;
import com.zenronix.async.internal.properties.InternalCallProperties;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InternalMqProvider {

    private static final Logger log = LoggerFactory.getLogger(InternalMqProvider.class);

    @Autowired
    private InternalCallProperties callProperties;

    @Resource(name = "internalProvider")
    private ProxyMessageProducer proxyMessageProducer;

    /**
     * @description: 消息提供者
     */
    public ProxySendResult provideMessage(final Object msg) {

        ProxySendResult send;
        // Topic and tag are read from the properties on every send, so the call result goes
        // wherever the current configuration points.
        try {
            /** 发送消息*/
            send = proxyMessageProducer.send(
                    new ProxyMessage(
                            callProperties.getTopic(),
                            callProperties.getTag(),
                            JSONObject.toJSONString(msg)
                    )
            );
        } catch (Exception e) {
            /** 抛出业务异常*/
            throw new ZTBusinessException("Internal send message failed ！");
        }
        if (log.isDebugEnabled()) {
            log.debug("Internal send message  success !");
        }

        // The producer's send result is returned unchanged; InternalMqConsumer does not use it.
        return send;
    }
}
