/*
 * The contract GreetingRunner calls over MQ and GreetingServiceImpl implements.
 */
package com.zenronix.async.example;

import com.ohaotian.plugin.base.bo.RspBaseBO;

public interface GreetingService {

    RspBaseBO greet(String name);
}
