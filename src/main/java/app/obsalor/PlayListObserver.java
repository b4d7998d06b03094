/*
 * Routes the result of a play-list request to the presenter's view. A response is passed on to
 * showPlayList, and an error leads to showLoadError.
 */
package app.obsalor;

import app.network.ErrorObserver;
import app.net.http.ErrorMsg;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import java.util.List;

public final class PlayListObserver extends ErrorObserver<NetData<List<OffLinePlayModelInfo>>> {

    public final BasePlayPresenter presenter;

    public PlayListObserver(BasePlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(NetData<List<OffLinePlayModelInfo>> data) {
        // The payload list goes to the view with no success or null check.
        presenter.getView().showPlayList(data.data);
    }

    @Override
    public void logError(ErrorMsg msg) {
        presenter.getView().showLoadError();
    }
}
