/*
 * Answers every name with code "0" and message "Hello, <name>", so Alice gives "Hello, Alice"; the
 * tests expect this text back over MQ.
 */
package com.zenronix.async.example;

import com.ohaotian.plugin.base.bo.RspBaseBO;

import org.springframework.stereotype.Service;

/**
 * Served by the internal part.
 */
@Service
public class GreetingServiceImpl implements GreetingService {

    @Override
    public RspBaseBO greet(String name) {
        RspBaseBO rspBaseBO = new RspBaseBO();
        rspBaseBO.setCode("0");
        rspBaseBO.setMessage("Hello, " + name);
        return rspBaseBO;
    }
}
