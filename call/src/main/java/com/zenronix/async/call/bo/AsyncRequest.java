package com.zenronix.async.call.bo;

import java.util.UUID;

import lombok.Data;

/**
 * One per call; its future is registered under the id.
 */
@Data
public class AsyncRequest {
    // unique across processes, as callers may share one reply topic
    private String id = UUID.randomUUID().toString();
    // in milliseconds
    private Long timeOut = 3000L;
}
