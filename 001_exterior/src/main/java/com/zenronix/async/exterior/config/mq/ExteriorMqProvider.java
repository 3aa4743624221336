/*
 * Publishes a bean method call for another process to serve. The MqMethodMeta is wrapped in an
 * MqMessageContext, serialized with fastjson and sent through the exterior producer. The returned
 * ProxySendResult only reports the send; the reply arrives later through ExteriorMqConsumer under
 * the meta's messageId.
 */
package com.zenronix.async.exterior.config.mq;

import com.alibaba.fastjson.JSONObject;
import com.ohaotian.plugin.base.exception.ZTBusinessException;
import com.ohaotian.plugin.mq.proxy.ProxyMessage;
import com.ohaotian.plugin.mq.proxy.ProxyMessageProducer;
import com.ohaotian.plugin.mq.proxy.ProxySendResult;
import com.zenronix.async.call.bo.MqMessageContext;
import com.zenronix.async.call.bo.MqMethodMeta;
import com.zenronix.async.exterior.properties.ExteriorCallProperties;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExteriorMqProvider {

    @Autowired
    private ExteriorCallProperties callProperties;

    /**
     * Injected by name because InternalMqConfig declares a second ProxyMessageProducer bean,
     * internalProvider, so injection by type alone would be ambiguous when both are in one
     * context.
     */
    @Resource(name = "exteriorProvider")
    private ProxyMessageProducer proxyMessageProducer;

    /**
     * @description: sends the call as a "BEAN" message to the call topic and tag
     */
    public ProxySendResult provideMessage(MqMethodMeta mqMethodMeta) {
        MqMessageContext<MqMethodMeta> msgCtx = new MqMessageContext<>();
        msgCtx.setMsgType("BEAN");
        msgCtx.setData(mqMethodMeta);
        try {
            return proxyMessageProducer.send(
                    new ProxyMessage(callProperties.getTopic(), callProperties.getTag(), JSONObject.toJSONString(msgCtx)));
        } catch (Exception e) {
            // Any exception from send, unchecked ones included, reaches the caller as a
            // ZTBusinessException with this fixed message.
            throw new ZTBusinessException("Exterior send message failed!");
        }
    }
}
