/*
 * Runs the whole loop in one context. GreetingRunner and a local JoinService are called through
 * @AsyncInvoker fields, and hand-built BEAN and WEB messages are published straight onto the
 * internal invoke topic. publish registers a DefaultAsyncFuture under the request id before
 * sending, so the reply that ExteriorMqConsumer receives completes it. An HttpServer on a local
 * port is the target of the WEB message.
 */
package com.zenronix.async.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ohaotian.plugin.base.bo.RspBaseBO;
import com.ohaotian.plugin.mq.proxy.ProxyMessage;
import com.ohaotian.plugin.mq.proxy.ProxyMessageBus;
import com.sun.net.httpserver.HttpServer;
import com.zenronix.async.call.annotation.AsyncInvoker;
import com.zenronix.async.call.bo.AsyncRequest;
import com.zenronix.async.call.bo.CallReqContext;
import com.zenronix.async.call.bo.MqMessageContext;
import com.zenronix.async.call.bo.MqMethodMeta;
import com.zenronix.async.call.future.DefaultAsyncFuture;
import com.zenronix.async.internal.properties.InternalInvokeProperties;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.DefaultApplicationArguments;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Bean;
import org.springframework.util.StreamUtils;

@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTests {

    @Autowired
    private GreetingRunner greetingRunner;

    @Autowired
    private InternalInvokeProperties invokeProperties;

    @AsyncInvoker
    private JoinService joinService;

    public interface JoinService {
        RspBaseBO join(Collection<String> names);
    }

    @TestConfiguration
    static class JoinConfig {
        @Bean
        JoinService joinService() {
            // An empty collection throws, which the second test expects back as code "1" with this
            // message; otherwise names are joined with commas, so [Alice, Bob] gives "Alice,Bob",
            // and code stays null.
            return names -> {
                if (names.isEmpty()) {
                    throw new IllegalArgumentException("no names");
                }
                RspBaseBO rspBaseBO = new RspBaseBO();
                rspBaseBO.setMessage(String.join(",", names));
                return rspBaseBO;
            };
        }
    }

    @Test
    void callThroughAsyncInvokerReturnsTheServiceReply(CapturedOutput output) {
        greetingRunner.run(new DefaultApplicationArguments("Alice"));
        assertThat(output).contains("Alice: code=0, message=Hello, Alice");
        // an ArrayList for a Collection parameter
        assertThat(joinService.join(Arrays.asList("Alice", "Bob")).getMessage()).isEqualTo("Alice,Bob");
    }

    @Test
    void failedBeanCallsAreAnsweredWithCodeOne() throws Exception {
        // The exception does not reach this caller: the reply carries code "1" and the exception's
        // message.
        RspBaseBO thrown = joinService.join(Collections.emptyList());
        assertThat(thrown.getCode()).isEqualTo("1");
        assertThat(thrown.getMessage()).isEqualTo("no names");

        AsyncRequest request = new AsyncRequest();
        MqMethodMeta methodMeta = new MqMethodMeta();
        methodMeta.setInterfaceName(GreetingService.class.getName());
        // GreetingService has no method named wave, yet the failed call must still be answered
        // with code "1" and the same messageId.
        methodMeta.setMethodName("wave");
        methodMeta.setParamTypeNames(new String[]{String.class.getName()});
        methodMeta.setArgs(new Object[]{"Alice"});
        // Must equal the request id, since ExteriorMqConsumer matches the reply to the future by
        // messageId.
        methodMeta.setMessageId(request.getId());
        JSONObject reply = publish("BEAN", methodMeta, request);
        assertThat(reply.getString("code")).isEqualTo("1");
        assertThat(reply.getString("messageId")).isEqualTo(request.getId());
    }

    // the reply comes back on the exterior invoke topic, whose consumer completes the future
    private JSONObject publish(String msgType, Object data, AsyncRequest request) throws Exception {
        // Registered before sending: the bus delivers on another thread, and a reply arriving
        // before registration would find no future, leaving get to time out.
        DefaultAsyncFuture future = DefaultAsyncFuture.newFuture(request);
        MqMessageContext<Object> msgCtx = new MqMessageContext<>();
        msgCtx.setMsgType(msgType);
        msgCtx.setData(data);
        // Goes onto the internal invoke topic directly, so no @AsyncInvoker proxy is involved.
        ProxyMessageBus.producer().send(new ProxyMessage(
                invokeProperties.getTopic(), invokeProperties.getTag(), JSON.toJSONString(msgCtx)));
        // Waits at most 5 seconds; no reply throws TimeoutException and fails the test. setResult
        // stores the reply via JSON.toJSON, so the cast is expected to hold.
        return (JSONObject) future.get(5, TimeUnit.SECONDS);
    }

    @Test
    void webMessageIsSentAndItsAnswerPublished() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress() when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // Echoes the method and raw body, so POST with {"name":"Alice"} answers
            // {"method":"POST","body":{"name":"Alice"}}.
            byte[] answer = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"body\":"
                    + StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            AsyncRequest request = new AsyncRequest();
            CallReqContext reqContext = new CallReqContext();
            reqContext.setMethod("POST");
            reqContext.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
            reqContext.setReqObj(Collections.singletonMap("name", "Alice"));
            reqContext.setMessageId(request.getId());
            // The assertions expect the HTTP answer's fields in the reply, with messageId
            // alongside them.
            JSONObject reply = publish("WEB", reqContext, request);
            assertThat(reply.getString("method")).isEqualTo("POST");
            assertThat(reply.getJSONObject("body").getString("name")).isEqualTo("Alice");
            assertThat(reply.getString("messageId")).isEqualTo(request.getId());
        } finally {
            // Runs in finally, so a failed assertion still stops the server and frees the port.
            server.stop(0);
        }
    }
}
