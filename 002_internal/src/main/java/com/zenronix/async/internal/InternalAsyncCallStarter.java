/*
 * Spring configuration entry point for the internal async call module: it component-scans its own
 * package and binds the call and invoke property classes from configuration.
 */
package com.zenronix.async.internal;

import com.zenronix.async.internal.properties.InternalCallProperties;
import com.zenronix.async.internal.properties.InternalInvokeProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;

@ComponentScan(basePackages = {"com.zenronix.async.internal"})
@EnableConfigurationProperties({InternalCallProperties.class, InternalInvokeProperties.class})
public class InternalAsyncCallStarter {

}
