/*
 * Consumes MQ messages that describe a call, performs that call and publishes the outcome through
 * InternalMqProvider. Each message body is parsed into an MqMessageContext. Type "BEAN" sends its
 * data to a reflective call on a Spring bean, and any other type sends it as an HTTP request
 * through WebClientProtocolService. Both paths produce a JSONObject tagged with the incoming
 * messageId. Class-loading and invocation failures on the bean path become a code "1" RspBaseBO
 * reply instead of being thrown.
 */
package com.zenronix.async.internal.config.mq;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ohaotian.plugin.base.bo.RspBaseBO;
import com.ohaotian.plugin.mq.proxy.DefaultProxyMessageConfig;
import com.ohaotian.plugin.mq.proxy.ProxyMessage;
import com.ohaotian.plugin.mq.proxy.ProxyMessageConsumer;
import com.ohaotian.plugin.mq.proxy.status.ProxyConsumerStatus;
import com.zenronix.async.call.bo.CallReqContext;
import com.zenronix.async.call.bo.MqMessageContext;
import com.zenronix.async.call.bo.MqMethodMeta;
import com.zenronix.async.call.webclient.WebClientProtocolService;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.util.ReflectionUtils;

public class InternalMqConsumer extends DefaultProxyMessageConfig implements ProxyMessageConsumer {

    private static final Logger log = LoggerFactory.getLogger(InternalMqConsumer.class);

    @Autowired
    private InternalMqProvider internalMqProvider;

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private WebClientProtocolService webClientProtocolService;

    @Override
    public ProxyConsumerStatus onMessage(ProxyMessage proxyMessage) {

        // The guard skips building the concatenated string when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("Internal get the message is :" + proxyMessage.toString());
        }

        /** 获取mq消息包装对象*/
        MqMessageContext<?> msgCtx = JSONObject.parseObject(proxyMessage.getContent(), MqMessageContext.class);

        JSONObject jsonObject = null;

        // The comparison is exact and case-sensitive, so "bean" or any other value takes the HTTP
        // branch.
        if (msgCtx.getMsgType().equals("BEAN")) {

            // After the first parse, data is a generic object, so it is written back to JSON and
            // reparsed into the concrete MqMethodMeta; the same round trip turns it into a
            // CallReqContext below.
            MqMethodMeta methodMeta = JSONObject.parseObject(JSONObject.toJSONString(msgCtx.getData()), MqMethodMeta.class);
            try {
                jsonObject = dealBeanMessage(methodMeta);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // Class.forName in dealBeanMessage runs before that method's own try block, so an
                // unknown interface or parameter type is caught here and still answered with a
                // failure reply carrying the messageId.
                jsonObject = (JSONObject) JSONObject.toJSON(failure(e.getMessage()));
                jsonObject.put("messageId", methodMeta.getMessageId());
            }
        } else {

            CallReqContext reqContext = JSONObject.parseObject(JSONObject.toJSONString(msgCtx.getData()), CallReqContext.class);

            jsonObject = dealWebMessage(reqContext);
        }

        if (log.isDebugEnabled()) {
            log.debug("this req msgType is :" + msgCtx.getMsgType());
            log.debug("After calling the service, encapsulate the request object, and the encapsulation result is：" + jsonObject);
        }

        // Both branches publish their result here, and the provider serializes the JSONObject to a
        // string again.
        internalMqProvider.provideMessage(jsonObject);

        // Success is returned only after the reply is sent; a send failure throws from
        // provideMessage and this line is not reached.
        return ProxyConsumerStatus.CONSUME_SUCCESS;
    }


    /**
     * @param methodMeta 消息元数据对象
     * @description: 进行反射调用
     * @return: com.alibaba.fastjson.JSONObject
     */
    private JSONObject dealBeanMessage(MqMethodMeta methodMeta) throws ClassNotFoundException {
        /** 获取消息要调用的服务接口*/
        Class<?> serviceClz = Class.forName(methodMeta.getInterfaceName());
        /** 通过spring容器 获取对应bean*/
        Object service = applicationContext.getBean(serviceClz);
        /** 服务接口方法的参数*/
        Class<?> clz = Class.forName(methodMeta.getParamTypeNames()[0]);
        /** 调用传递的参数对象*/
        Object obj = JSONObject.parseObject(JSONObject.toJSONString(methodMeta.getArgs()[0]), clz);
        /** 要调用的服务接口method方法名*/
        String methodName = methodMeta.getMethodName();
        // Only the first entries of getParamTypeNames and getArgs are read above, so the lookup
        // below matches a method with exactly one parameter of that class. For example, name save
        // with type Foo finds save(Foo) but not save(Foo, Bar).
        Object result = null;
        try {
            /** Java反射获取服务接口中的方法*/
            Method method = ReflectionUtils.findMethod(serviceClz, methodName, clz);

            // findMethod returns null rather than throwing when nothing matches, and that case
            // becomes a failure naming the interface.
            if (null != method) {
                /** 反射调用方法*/
                result = ReflectionUtils.invokeMethod(method, service, obj);
            } else {
                result = failure("no this method in bean name " + methodMeta.getInterfaceName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // ReflectionUtils.invokeMethod rethrows checked exceptions from the target as
            // unchecked ones, so errors raised inside the bean method end up here too.
            result = failure(e.getMessage());
        }
        // The bean's return value, or the failure object, is turned into a JSON tree so messageId
        // can be added next to its fields.
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(result);
        /** mq消息id设置*/
        jsonObject.put("messageId", methodMeta.getMessageId());

        return jsonObject;
    }

    // a call that could not be made is answered in the caller's failure form
    private static RspBaseBO failure(String message) {
        RspBaseBO rspBaseBO = new RspBaseBO();
        // Only code and message are set; the other RspBaseBO fields keep their defaults.
        rspBaseBO.setCode("1");
        rspBaseBO.setMessage(message);
        return rspBaseBO;
    }


    /**
     * @param callReqContext 接收到的消息内容
     * @description: 进行http调用
     * @return: com.alibaba.fastjson.JSONObject
     */
    private JSONObject dealWebMessage(CallReqContext callReqContext) {
        if (log.isDebugEnabled()) {
            log.debug("send http request ,the method is :" + callReqContext.getMethod() + ", the url is :"
                    + callReqContext.getUrl() + ", the call data is：" + JSON.toJSONString(callReqContext.getReqObj()));
        }

        // The response body arrives as a string and must be a JSON object, because it is parsed
        // and extended with messageId below.
        String result = webClientProtocolService.sendHttpReq(callReqContext);

        JSONObject jsonObject = JSONObject.parseObject(result);

        jsonObject.put("messageId", callReqContext.getMessageId());

        return jsonObject;
    }

}
