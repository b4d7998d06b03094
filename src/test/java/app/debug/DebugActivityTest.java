/*
 * Tests DebugActivity's environment and log switches, checking both the label text and what each
 * click stores in KvStore. nextStart repeats what a new app start does with the stored
 * environment, so the environment test can check that the rebuilt RetrofitClient points where the
 * switch says. One AppServer on port 8510 serves the whole class, and AppTestState.reset clears
 * state before each test.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvivo.recorder.modules.debug.DebugActivity;
import com.zenvivo.velvenor.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.api.VoiceModelApi;
import app.network.EnvironmentConfig;
import app.network.RetrofitClient;
import app.screen.log.AppLog;
import app.storage.KvStore;
import app.testing.AppTestState;
import standin.AppServer;

/** The debug screen: its two switches, what they store, and the next start reading the environment. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * Shared by all tests in the class; it is started once before them and stopped once after
     * them.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(8510);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AppTestState.reset();
    }

    /** What the app does at its next start: MyApplication reads environment_state, RetrofitClient is built anew. */
    private static void nextStart() {
        EnvironmentConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // Clearing the static instance makes the next getInstance build a new Retrofit with the
        // base URL that init has just chosen.
        RetrofitClient.mInstance = null;
    }

    private static String text(DebugActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void environmentSwitchIsStoredAndTheNextStartUsesItsServer() {
        // Storing true before the activity starts makes it open with the switch on and the
        // test-environment label.
        KvStore.getStore().encode("environment_state", true);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        CompoundButton environment = debug.findViewById(R.id.environmentSwitch);
        assertTrue(environment.isChecked());
        assertEquals("当前环境为:测试环境", text(debug, R.id.environment_tv));

        // One click flips the switch to production, stores false, and changes the label at once.
        environment.performClick();
        assertFalse(KvStore.getStore().getBoolean("environment_state", true));
        assertEquals("当前环境为:正式环境", text(debug, R.id.environment_tv));
        nextStart();
        String production = RuntimeEnvironment.getApplication().getResources().getStringArray(com.zenvivo.network.R.array.pro_environment)[0];
        // Retrofit keeps its base URL with a trailing slash, so the expected value is the first
        // pro_environment entry plus "/".
        assertEquals(production + "/", RetrofitClient.getInstance().retrofit.baseUrl().toString());

        environment.performClick();
        assertTrue(KvStore.getStore().getBoolean("environment_state", false));
        nextStart();
        // After switching back, a blocking call through the rebuilt client gets the two voice
        // models that the listen tab also shows from the server on 8510.
        List<?> models = RetrofitClient.getInstance().create(VoiceModelApi.class).getVoiceModels().blockingFirst().data;
        assertEquals(2, models.size());
    }

    @Test
    public void logSwitchShowsTheStoredStateAndTurnsTheLogOnAndOff() {
        KvStore.getStore().encode("log_state", false);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        CompoundButton log = debug.findViewById(R.id.logSwitch);
        assertFalse(log.isChecked());
        assertEquals("当前日志状态关闭", text(debug, R.id.log_tv));

        log.performClick();
        assertTrue(KvStore.getStore().getBoolean("log_state", false));
        // Besides storing log_state, the click turns AppLog on at once; isEnabled("") reflects it
        // without a restart.
        assertTrue(AppLog.isEnabled(""));
        assertEquals("当前日志状态打开", text(debug, R.id.log_tv));

        log.performClick();
        assertFalse(KvStore.getStore().getBoolean("log_state", true));
        assertFalse(AppLog.isEnabled(""));
    }
}
