package loopback;

import org.junit.rules.ExternalResource;

/**
 * Starts the loopback servers (once) before a test and puts their tables back after it:
 * {@code @Rule public LoopbackServerRule servers = new LoopbackServerRule();}
 */
public class LoopbackServerRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        LoopbackServer.start();
    }

    @Override
    protected void after() {
        LoopbackServer.reset();
    }
}
