/*
 * Data of a BEAN message: one method call, whose messageId comes back in its reply.
 */
package com.zenronix.async.call.bo;

import lombok.Data;

@Data
public class MqMethodMeta {
    private String interfaceName;
    private String methodName;
    private Object[] args;
    private String[] paramTypeNames;
    private String messageId;
}
