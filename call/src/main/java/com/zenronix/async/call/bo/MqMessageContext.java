package com.zenronix.async.call.bo;

import lombok.Data;

/**
 * An MQ message: of type "BEAN" it carries an MqMethodMeta, of any other a CallReqContext.
 */
@Data
public class MqMessageContext<T> {
    /**
     * Either BEAN or any other value; the tests send WEB.
     */
    private String msgType;
    private T data;
}
