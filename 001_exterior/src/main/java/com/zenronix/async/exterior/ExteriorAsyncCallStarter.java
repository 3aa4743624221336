/*
 * Marks the class that, once registered with Spring, scans the com.zenronix.async.exterior package
 * for components and binds ExteriorCallProperties and ExteriorInvokeProperties from configuration.
 */
package com.zenronix.async.exterior;

import com.zenronix.async.exterior.properties.ExteriorCallProperties;
import com.zenronix.async.exterior.properties.ExteriorInvokeProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;

@ComponentScan(value = "com.zenronix.async.exterior")
@EnableConfigurationProperties({ExteriorCallProperties.class, ExteriorInvokeProperties.class})
public class ExteriorAsyncCallStarter {
}
