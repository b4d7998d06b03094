/*
 * Passes binding events for one listener from Android to that ServiceListener. It casts the
 * received IBinder to PlayBinder, so the service must return a PlayBinder from binding.
 */
package app.recordplay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceConnectionAdapter implements ServiceConnection {
    public final PlayServiceManager manager;
    public final ServiceListener listener;

    public ServiceConnectionAdapter(PlayServiceManager manager, ServiceListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        PlayBinder playBinder = (PlayBinder) service;
        listener.onConnected(playBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this when the service is lost unexpectedly, not on unbindService. The map
        // entry in PlayServiceManager stays in place.
        listener.onDisconnected();
    }
}
