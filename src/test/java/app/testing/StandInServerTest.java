package app.testing;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.AppServer;

/**
 * A test class that talks to the stand-in server: the server runs for the whole class, and each test starts
 * from a reset app that uses the test environment.
 */
public abstract class StandInServerTest {

    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class. JUnit runs this before a subclass's
        // @BeforeClass, so a subclass can set data on it there.
        server = AppServer.start(8510);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void useStandInServer() {
        // Reset comes first; otherwise the environment would be read into instances that reset
        // then clears.
        AppTestState.reset();
        AppTestState.useTestEnvironment();
    }
}
