package com.zenronix.async.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ohaotian.plugin.mq.proxy.ProxyMessage;
import com.ohaotian.plugin.mq.proxy.ProxyMessageBus;
import com.sun.net.httpserver.HttpServer;
import com.zenronix.async.call.bo.AsyncRequest;
import com.zenronix.async.call.bo.CallReqContext;
import com.zenronix.async.call.bo.MqMessageContext;
import com.zenronix.async.call.future.DefaultAsyncFuture;
import com.zenronix.async.internal.properties.InternalInvokeProperties;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.DefaultApplicationArguments;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.util.StreamUtils;

@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTests {

    @Autowired
    private GreetingRunner greetingRunner;

    @Autowired
    private InternalInvokeProperties invokeProperties;

    @Test
    void callThroughAsyncInvokerReturnsTheServiceReply(CapturedOutput output) {
        greetingRunner.run(new DefaultApplicationArguments("Alice"));
        assertThat(output).contains("Alice: code=0, message=Hello, Alice");
    }

    @Test
    void webMessageIsSentAndItsAnswerPublished() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] answer = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"body\":"
                    + StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            // the reply comes back on the exterior invoke topic, whose consumer completes this future
            AsyncRequest request = new AsyncRequest();
            DefaultAsyncFuture future = DefaultAsyncFuture.newFuture(request);
            CallReqContext reqContext = new CallReqContext();
            reqContext.setMethod("POST");
            reqContext.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
            reqContext.setReqObj(Collections.singletonMap("name", "Alice"));
            reqContext.setMessageId(request.getId());
            MqMessageContext<CallReqContext> msgCtx = new MqMessageContext<>();
            msgCtx.setMsgType("WEB");
            msgCtx.setData(reqContext);
            ProxyMessageBus.producer().send(new ProxyMessage(
                    invokeProperties.getTopic(), invokeProperties.getTag(), JSON.toJSONString(msgCtx)));

            JSONObject reply = (JSONObject) future.get(5, TimeUnit.SECONDS);
            assertThat(reply.getString("method")).isEqualTo("POST");
            assertThat(reply.getJSONObject("body").getString("name")).isEqualTo("Alice");
            assertThat(reply.getString("messageId")).isEqualTo(request.getId());
        } finally {
            server.stop(0);
        }
    }
}
