/*
 * Before each bean's initialization callbacks, fills its @AsyncInvoker fields with a JDK dynamic
 * proxy of the field's interface type that turns each method call into an MQ message. Proxies are
 * cached per interface name in proxyMap and shared by all fields of that type. Each proxied call
 * builds an AsyncRequest and an MqMethodMeta and creates a DefaultAsyncFuture for the request. It
 * then publishes through ExteriorMqProvider, waits up to the request timeout, and parses the
 * future's result as JSON into the method's return type.
 */
package com.zenronix.async.exterior.processer;

import com.alibaba.fastjson.JSONObject;
import com.ohaotian.plugin.base.bo.RspBaseBO;
import com.zenronix.async.call.annotation.AsyncInvoker;
import com.zenronix.async.call.bo.AsyncRequest;
import com.zenronix.async.call.bo.MqMethodMeta;
import com.zenronix.async.call.future.DefaultAsyncFuture;
import com.zenronix.async.exterior.config.mq.ExteriorMqProvider;
import com.zenronix.async.exterior.properties.ExteriorCallProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * This processor dynamically construct the implementation of service interface
 * with MQ capability for consumers.
 *
 */
@Component
public class AsyncInvokerBeanProcessor implements BeanPostProcessor {
    private static final Logger log = LoggerFactory.getLogger(AsyncInvokerBeanProcessor.class);

    // store the dynamic generated mq client proxy.
    private final ConcurrentMap<String, Object> proxyMap = new ConcurrentHashMap<>();

    /**
     * Publishes the call description built for each proxied method invocation.
     */
    @Autowired
    private ExteriorMqProvider exteriorMqProvider;

    /**
     * Supplies the optional timeout copied into each AsyncRequest.
     */
    @Autowired
    private ExteriorCallProperties exteriorProperties;

    /**
     * Only fields declared on the bean's own class are scanned, not inherited ones, and they are
     * set here so they are filled before the bean's initialization callbacks run.
     */
    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        // scan every declared field, looking for the @AsyncInvoker annotation.
        Field[] fields = bean.getClass().getDeclaredFields();
        for (Field field : fields) {
            // The try is per field: a failure, such as a non-interface field type, is logged and
            // leaves that field unset, while the remaining fields are still processed and bean
            // creation goes on.
            try {
                // make inaccessible fields accessible so they can be set
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                AsyncInvoker asyncInvoker = field.getAnnotation(AsyncInvoker.class);
                if (asyncInvoker != null) {
                    // dynamically create mq service, and associate mq service with the local field.
                    Object value = createProxy(field.getType());
                    if (value != null) {
                        field.set(bean, value);
                    }
                }
            } catch (Throwable e) {
                log.error("Failed to init remote mq service at filed " + field.getName() + " in class " + bean.getClass().getName() + ", cause: " + e.getMessage(), e);
            }
        }
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // The bean is returned unchanged after initialization.
        return bean;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Object createProxy(Class clz) {
        if (clz.isInterface()) {
            String interfaceName = clz.getName();
            // Looks up the cache by fully qualified interface name, so a second field of the same
            // type, in any bean, reuses the existing proxy.
            Object proxy = proxyMap.get(interfaceName);
            //使用线程的上下文类加载器为该接口创建代理，使用InvocationHandler去执行接口里面的方法。
            if (proxy == null) {
                Object newProxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),new Class[]{clz}, (proxyInstance, method, args) -> {
                    if (log.isDebugEnabled()) {
                        log.debug("Execute dynamic proxy! method:{} ,args: {}", method, args);
                    }

                    // currently only support single parameter mq method.
                    if (method.getParameters().length != 1) {
                        // IllegalAccessException is checked, so unless the interface method
                        // declares it, the caller receives it wrapped in
                        // UndeclaredThrowableException.
                        throw new IllegalAccessException("MQ Service Currently only single parameter object type methods are supported");
                    }

                    AsyncRequest request = new AsyncRequest();

                    // 如果配置里面设置了超时时间，那么就获取配置的超时时间。
                    if (!StringUtils.isEmpty(exteriorProperties.getTimeout())) {
                        request.setTimeOut(exteriorProperties.getTimeout());
                    }

                    MqMethodMeta mqMethodMeta=new MqMethodMeta();
                    mqMethodMeta.setInterfaceName(clz.getName());
                    mqMethodMeta.setMethodName(method.getName());
                    mqMethodMeta.setArgs(args);
                    Class<?> returnType=method.getReturnType();
                    //用于存储参数类型名称
                    String[] paramTypeNames=new String[args.length];
                    // The check above guarantees exactly one parameter, so args has length 1 and
                    // this loop runs once.
                    for (int i=0;i<args.length;i++) {
                        // the declared parameter types, by which the provider finds the method
                        paramTypeNames[i]=method.getParameterTypes()[i].getName();
                    }
                    mqMethodMeta.setParamTypeNames(paramTypeNames);
                    //设置消息id
                    mqMethodMeta.setMessageId(request.getId());

                    //这里进行异步化处理。
                    DefaultAsyncFuture future=DefaultAsyncFuture.newFuture(request);
                    try {
                        // published once the future waits, so that no fast reply is lost
                        exteriorMqProvider.provideMessage(mqMethodMeta);
                        DefaultAsyncFuture.sent(request);
                        // The timeout is taken as milliseconds; if publishing throws, or the wait
                        // ends by timeout or interruption, control goes to the catch block.
                        future.get(request.getTimeOut().intValue(),TimeUnit.MILLISECONDS);
                    }catch (Exception e){
                        log.error("future callback but catch this exception; the  message detail is "+e.getMessage());
                        // On failure the future is cancelled and its result is set to a RspBaseBO
                        // with code "1" and the exception message, and nothing is rethrown from
                        // here.
                        future.cancel();
                        RspBaseBO rspBaseBO=new RspBaseBO();
                        rspBaseBO.setCode("1");
                        rspBaseBO.setMessage(e.getMessage());
                        future.setResult(rspBaseBO);
                    }
                    // Success and failure results both go through this conversion: the result is
                    // turned into its string form and parsed as JSON into the declared return
                    // type.
                    return JSONObject.parseObject(String.valueOf(future.getResult()),returnType);

                });
                // putIfAbsent followed by get makes concurrent creators agree on one instance, and
                // a proxy built by a thread that loses the race is discarded.
                proxyMap.putIfAbsent(interfaceName, newProxy);
                proxy = proxyMap.get(interfaceName);
            }
            return proxy;
        } else {
            // Thrown for a non-interface field type and caught in postProcessBeforeInitialization,
            // where it is only logged.
            throw new IllegalStateException("The @MqInvoker property type " + clz.getName() + " is not a interface.");
        }
    }
}
