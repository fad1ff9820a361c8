package loopback;

import com.alvotra.stockwidgetplus.utils.TestApp;

import org.junit.rules.ExternalResource;

/**
 * Starts the loopback servers (once) before a test and, once the app's background tasks are done,
 * puts their tables back after it:
 * {@code @Rule public LoopbackServerRule servers = new LoopbackServerRule();}
 */
public class LoopbackServerRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        LoopbackServer.start();
    }

    @Override
    protected void after() {
        TestApp.awaitBackgroundTasks();
        LoopbackServer.reset();
    }
}
