/*
 * Runs on a bus thread for each reply and completes the waiting DefaultAsyncFuture whose id equals
 * the reply's messageId field.
 */
package com.zenronix.async.exterior.config.mq;

import com.alibaba.fastjson.JSONObject;
import com.ohaotian.plugin.mq.proxy.DefaultProxyMessageConfig;
import com.ohaotian.plugin.mq.proxy.ProxyMessage;
import com.ohaotian.plugin.mq.proxy.ProxyMessageConsumer;
import com.ohaotian.plugin.mq.proxy.status.ProxyConsumerStatus;
import com.zenronix.async.call.future.DefaultAsyncFuture;

/**
 * Consumes the replies and hands each to the call that waits for its message id.
 */
public class ExteriorMqConsumer extends DefaultProxyMessageConfig implements ProxyMessageConsumer {

    @Override
    public ProxyConsumerStatus onMessage(ProxyMessage proxyMessage) {
        JSONObject reply = JSONObject.parseObject(proxyMessage.getContent());
        // A reply whose id has no registered future, for example one after cancel(), is not handed
        // to any caller.
        DefaultAsyncFuture.received(reply.getString("messageId"), reply);
        // Success is reported whether or not a future took the reply; content that fails to parse
        // throws out of onMessage instead.
        return ProxyConsumerStatus.CONSUME_SUCCESS;
    }
}
