/*
 * Network observer for NetData responses that keeps a reference to the playback service. Both
 * overrides only pass the response or the error on to the ErrorObserver base class.
 */
package app.recordplay;

import app.network.ErrorObserver;
import app.net.http.ErrorMsg;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.play.RecordPlayService;

public class InformationSubscriber extends ErrorObserver<NetData<Object>> {
    public final RecordPlayService service;
    public InformationSubscriber(RecordPlayService service) {
        super();
        this.service = service;
    }

    @Override
    public void onNext(NetData<Object> data) {
        super.onNext(data);
    }

    @Override
    public void logError(ErrorMsg msg) {
        super.logError(msg);
    }
}
