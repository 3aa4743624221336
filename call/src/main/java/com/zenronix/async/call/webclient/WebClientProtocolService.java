/*
 * Performs one blocking HTTP request built from a CallReqContext and returns the response body as
 * text.
 */
package com.zenronix.async.call.webclient;

import com.alibaba.fastjson.JSON;
import com.zenronix.async.call.bo.CallReqContext;

import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.reactive.function.client.WebClient;

/**
 * Sends the HTTP request that a CallReqContext describes and gives back the response body.
 */
public class WebClientProtocolService {
    private final WebClient webClient = WebClient.create();

    public String sendHttpReq(CallReqContext callReqContext) {
        // The method name must match an HttpMethod, for example "POST".
        WebClient.RequestBodySpec request = webClient.method(HttpMethod.valueOf(callReqContext.getMethod()))
                .uri(callReqContext.getUrl());
        // Without a request object neither body nor content type is sent; otherwise the object
        // goes out as JSON text, for example {"name":"Alice"}.
        WebClient.RequestHeadersSpec<?> withBody = callReqContext.getReqObj() == null ? request
                : request.contentType(MediaType.APPLICATION_JSON).bodyValue(JSON.toJSONString(callReqContext.getReqObj()));
        // block() waits on the calling thread; an error status fails the call, and an empty body
        // gives null.
        return withBody.retrieve().bodyToMono(String.class).block();
    }
}
