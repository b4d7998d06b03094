/*
 * Process-wide singleton that links UI components to RecordPlayService. connect first registers
 * the component on one shared local broadcast receiver for the playback actions. It then binds the
 * service once per listener and stores each ServiceConnection in a map keyed by listener, so
 * unbindService can find it again. unregisterReceiver only removes the listener and leaves the
 * receiver registered. stopPlayService stops the service through an explicit intent.
 */
package app.recordplay;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvivo.velvenor.play.RecordBroadcastReceiver;
import com.zenvivo.velvenor.play.RecordPlayService;

import java.util.HashMap;

public class PlayServiceManager {
    public static PlayServiceManager instance;
    public RecordBroadcastReceiver receiver;
    public HashMap<ServiceListener, ServiceConnection> connections = new HashMap<>();
    public static PlayServiceManager getInstance() {
        // The instance is created lazily on the first call, with no locking.
        if (instance == null) {
            instance = new PlayServiceManager();
        }
        return instance;
    }

    public void stopPlayService(Context context) {
        Intent service = new Intent(context, RecordPlayService.class);
        context.stopService(service);
    }

    public Intent connect(Context context, PlaybackControl listener) {
        PlayServiceManager.this.registerReceiver(context, listener);
        return PlayServiceManager.this.bindService(context, listener);
    }

    public final void registerReceiver(Context context, PlaybackControl listener) {
        // The receiver and its filter are created and registered only on the first call. Later
        // calls just add listeners to the existing receiver.
        if (PlayServiceManager.this.receiver == null) {
            PlayServiceManager.this.receiver = new RecordBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zenvivo.velvenor.receiver.prepare_play");
            filter.addAction("com.zenvivo.velvenor.receiver.start_play");
            filter.addAction("com.zenvivo.velvenor.receiver.pause_play");
            filter.addAction("com.zenvivo.velvenor.receiver.stop_play");
            filter.addAction("com.zenvivo.velvenor.receiver.complete_play");
            filter.addAction("com.zenvivo.velvenor.receiver.notice_play");
            filter.addAction("com.zenvivo.velvenor.receiver.audio_update");
            LocalBroadcastManager.getInstance(context).registerReceiver(PlayServiceManager.this.receiver, filter);
        }
        PlayServiceManager.this.receiver.addListener(listener);
    }

    public void unregisterReceiver(Context context, PlaybackControl listener) {
        if (PlayServiceManager.this.receiver != null) {
            PlayServiceManager.this.receiver.removeListener(listener);
        }
    }

    public final ServiceConnection createConnection(ServiceListener listener) {
        ServiceConnection connection = new ServiceConnectionAdapter(PlayServiceManager.this, listener);
        PlayServiceManager.this.connections.put(listener, connection);
        return connection;
    }

    public Intent bindService(Context context, ServiceListener serviceListener) {
        // A listener already in the map is not bound a second time and gets null instead of the
        // Intent.
        if (PlayServiceManager.this.connections.containsKey(serviceListener)) {
            return null;
        }

        Intent service = new Intent(context, RecordPlayService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The PlayBinder reaches the
        // listener later through ServiceConnectionAdapter.onServiceConnected.
        context.bindService(service, PlayServiceManager.this.createConnection(serviceListener), Context.BIND_AUTO_CREATE);
        return service;
    }

    public void unbindService(Context context, ServiceListener serviceListener) {
        ServiceConnection connection = PlayServiceManager.this.connections.get(serviceListener);
        if (connection != null) {
            context.unbindService(connection);
            // Removing the map entry lets the same listener bind again later.
            PlayServiceManager.this.connections.remove(serviceListener);
        }
    }
}
