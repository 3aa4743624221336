package com.zenronix.async.call.bo;

import lombok.Data;

@Data
public class CallReqContext {
    // the HTTP method's name
    private String method;
    private String url;
    // the request body
    private Object reqObj;
    /**
     * Echoed in the reply so the caller's future can be found.
     */
    private String messageId;
}
