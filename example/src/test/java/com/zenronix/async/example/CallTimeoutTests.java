/*
 * Checks that a call no consumer answers ends as a printed code-1 reply carrying
 * DefaultAsyncFuture's timeout text instead of an exception.
 */
package com.zenronix.async.example;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.DefaultApplicationArguments;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

// nothing serves this call topic
@SpringBootTest(properties = {"async.exterior.call.topic=unserved", "async.exterior.call.timeout=300"})
@ExtendWith(OutputCaptureExtension.class)
class CallTimeoutTests {

    @Autowired
    private GreetingRunner greetingRunner;

    @Test
    void unansweredCallReturnsCodeOne(CapturedOutput output) {
        // The bus finds no subscriber whose topic is unserved, so the call message reaches nobody
        // and the wait runs out.
        greetingRunner.run(new DefaultApplicationArguments("Alice"));
        // \S+ matches the random UUID and \d+ the measured wait, both of which change from run to
        // run.
        assertThat(output).containsPattern("Alice: code=1, message=No reply to message \\S+ after waiting \\d+ ms");
    }
}
