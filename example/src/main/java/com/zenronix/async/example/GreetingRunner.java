/*
 * At startup, calls GreetingService once for each non-option argument, in order, and prints the
 * reply's code and message.
 */
package com.zenronix.async.example;

import com.ohaotian.plugin.base.bo.RspBaseBO;
import com.zenronix.async.call.annotation.AsyncInvoker;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * Greets each name given on the command line through the MQ proxy.
 */
@Component
public class GreetingRunner implements ApplicationRunner {

    @AsyncInvoker
    private GreetingService greetingService;

    @Override
    public void run(ApplicationArguments args) {
        for (String name : args.getNonOptionArgs()) {
            RspBaseBO reply = greetingService.greet(name);
            System.out.println(name + ": code=" + reply.getCode() + ", message=" + reply.getMessage());
        }
    }
}
