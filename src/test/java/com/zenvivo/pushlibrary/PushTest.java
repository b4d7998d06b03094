/*
 * Tests the push library's start-up for each phone maker and the handling of incoming push
 * messages under Robolectric. ShadowBuild's manufacturer decides whether start goes through MiPush
 * commands, through the "com.huawei.android.push.intent.REGISTRATION" broadcast, or through
 * nothing at all. Registrations reach the server off the main thread, so registration polls for
 * them. The message tests inject broadcasts through send and check either the PushMessage a
 * listener receives or the MainActivity intent built when a notification is tapped. State is
 * shared across tests: the PushManager singleton, the application's broadcast history and the
 * server's registration list, which is why the samsung test counts registrations before it starts.
 */
package com.zenvivo.pushlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zenvivo.pushlibrary.hw.HuaweiPushIntentHandlerActivity;
import com.zenvivo.pushlibrary.push.dto.PushMessage;
import com.zenvivo.velvenor.activity.MainActivity;
import com.zenvivo.velvenor.push.PushListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.DebugConfig;
import app.testing.StandInServerTest;
import app.update.DeviceInfoUtils;
import push.core.PushManager;
import push.core.PushMessageListener;
import push.core.PushWorker;
import push.core.ServerConfig;

/**
 * Push from the app's sign-up with the phone's push service and the receivers the push services call, through
 * PushMessageCenter, to the server and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInServerTest {

    /**
     * One payload serves every message test. Its "m" object carries route and a param that is
     * itself an escaped JSON string, so the param arrives as {"id":"7"}.
     */
    private static final String MESSAGE = "{\"id\":\"m1\",\"title\":\"早报\",\"description\":\"今日新闻\","
            + "\"pushDataPackageInfo\":{\"m\":{\"route\":\"collection/detail\",\"param\":\"{\\\"id\\\":\\\"7\\\"}\"}}}";

    private final Application app = RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        // Limiting the broadcast to this package delivers it only to the app's own receivers. The
        // idle then runs their onReceive.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one registration of this token on the push server, once it has come. */
    private static Map<String, Object> registration(String token) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart. It asserts exactly one match so that a duplicate
        // registration of the same token fails instead of passing, and it throws AssertionError if
        // none arrives in about 5 s.
        for (int i = 0; i < 100; i++) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> registration : server.registrations()) {
                if (token.equals(registration.get("token"))) {
                    found.add(registration);
                }
            }
            if (!found.isEmpty()) {
                assertEquals(1, found.size());
                return found.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no registration of " + token);
    }

    private List<String> miPushCommands() {
        List<String> commands = new ArrayList<>();
        // Keeps every broadcast whose "message" extra is a MiPushCommandMessage and renders each
        // as the command plus its first argument, for example "subscribe-topic alluser". A command
        // with no arguments would throw on get(0).
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getSerializableExtra("message") instanceof MiPushCommandMessage) {
                MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("message");
                commands.add(command.getCommand() + " " + command.getCommandArguments().get(0));
            }
        }
        return commands;
    }

    /** The push library's start, with the arguments MyApplication.onCreate gives it. */
    private void start() {
        // The production flag is the opposite of the debug flag. The user id is the device id,
        // which the MiPush test expects back as uid.
        PushManager.getInstance().init(new PushListener(app), !DebugConfig.isDebug(), new ServerConfig(app.getPackageName()),
                DeviceInfoUtils.getDeviceId(app), new PushWorker(app));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOnXiaomiRegistersMiPushsTokenSubscribesAllUsersAndSetsAliasAndTags() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        start();

        String device = DeviceInfoUtils.getDeviceId(app);
        List<String> commands = miPushCommands();
        // Assumes the first command sent is register. Cutting off the "register " prefix leaves
        // its argument, the token.
        String token = commands.get(0).substring("register ".length());
        Map<String, Object> registration = registration(token);
        assertEquals(device, registration.get("uid"));
        assertEquals(device, registration.get("device_id"));
        // With notifications left on, the status is "7". The next test turns notifications off and
        // expects "0".
        assertEquals("7", registration.get("status"));
        assertEquals(app.getPackageName(), registration.get("channel_code"));
        // containsAll ignores order and extra commands, and the message prints the full command
        // list when the check fails.
        assertTrue(commands.toString(), commands.containsAll(List.of("subscribe-topic alluser", "set-alias " + device,
                "subscribe-topic 1.3.1", "subscribe-topic Android", "subscribe-topic prod")));
    }

    @Test
    public void startOnHuaweiRegistersHmsTokenWithNotificationsOffAsStatusZero() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        // Notifications are turned off before start so that the registration's status reflects it.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        start();

        // The first broadcast the app sends must be the registration intent, and its "token" extra
        // is the token looked up on the server.
        Intent tokenIntent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.huawei.android.push.intent.REGISTRATION", tokenIntent.getAction());
        Map<String, Object> registration = registration(tokenIntent.getStringExtra("token"));
        assertEquals(DeviceInfoUtils.getDeviceId(app), registration.get("uid"));
        assertEquals("0", registration.get("status"));
        assertTrue(miPushCommands().isEmpty());
    }

    @Test
    public void startOnAnotherPhoneRegistersNothing() {
        ShadowBuild.setManufacturer("samsung");
        // Registrations persist across tests, so only an increase from this count would count as a
        // new registration.
        int registered = server.registrations().size();
        start();

        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals(registered, server.registrations().size());
    }

    @Test
    public void arrivingMessageReachesTheListenerParsedAndAMalformedOneIsIgnored() {
        List<PushMessage> received = new ArrayList<>();
        PushManager manager = PushManager.getInstance();
        // Re-initialises the singleton with a listener that collects messages. It passes back the
        // manager's own current settings, so only the listener changes.
        manager.init(new PushMessageListener() {
            @Override
            public void onNotificationClicked(PushMessage message) {
            }

            @Override
            public void onMessageReceived(PushMessage message) {
                received.add(message);
            }
        }, manager.isProduction(), manager.getServerConfig(), manager.getUserId(), manager.getPushWorker());

        send(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("message", new MiPushMessage(MESSAGE, "alluser", null, null, true)));
        // A truncated JSON body must still reach the listener, as a message with null fields,
        // rather than being dropped or throwing.
        send(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("message", new MiPushMessage("{\"id\":", "alluser", null, null, true)));

        assertEquals(2, received.size());
        PushMessage message = received.get(0);
        assertEquals("m1", message.id);
        assertEquals("早报", message.title);
        assertEquals("今日新闻", message.description);
        assertEquals("collection/detail", message.getRoute());
        assertEquals("{\"id\":\"7\"}", message.getParam());
        assertNull(received.get(1).title);
        assertNull(received.get(1).getRoute());
    }

    /**
     * Checks that the intent targets MainActivity with a "parameter" bundle holding from="push",
     * route and param. It then starts MainActivity with that intent to show the activity accepts
     * it.
     */
    private static void assertOpensHomeWithPushParameters(Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        Bundle parameter = started.getBundleExtra("parameter");
        assertEquals("push", parameter.getString("from"));
        assertEquals("collection/detail", parameter.getString("route"));
        assertEquals("{\"id\":\"7\"}", parameter.getString("param"));
        Robolectric.buildActivity(MainActivity.class, started).setup();
    }

    @Test
    public void tappingANotificationOpensTheHomeScreenWithTheMessagesRouteAndParam() {
        // RECEIVE_MESSAGE is the tap path for MiPush, and it starts MainActivity straight from the
        // application.
        send(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("message", new MiPushMessage(MESSAGE, "alluser", null, null, true)));
        assertOpensHomeWithPushParameters(shadowOf(app).getNextStartedActivity());

        // The other tap path goes through a handler activity that takes the payload in its
        // "protocol" extra. The handler finishes itself, and the home screen starts only after the
        // looper idles.
        HuaweiPushIntentHandlerActivity handler = Robolectric.buildActivity(HuaweiPushIntentHandlerActivity.class,
                new Intent(app, HuaweiPushIntentHandlerActivity.class).putExtra("protocol", MESSAGE)).setup().get();
        assertTrue(handler.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensHomeWithPushParameters(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tappingANotificationWhoseRouteHoldsABarePercentSignOpensTheHomeScreen() {
        // A bare "%" is not a valid percent escape. The route must therefore pass through
        // unchanged rather than break the start of the home screen.
        String message = MESSAGE.replace("collection/detail", "collection/detail?title=100%");
        send(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("message", new MiPushMessage(message, "alluser", null, null, true)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("collection/detail?title=100%", started.getBundleExtra("parameter").getString("route"));
    }
}
