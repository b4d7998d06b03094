/*
 * Runnable that sets an image resource on the play view's indicator, so the change runs on
 * whichever thread executes it.
 */
package app.playback.offline;

import com.zenvivo.velvenor.customview.manuscript.SelteNiaOperationView;

public class SetImageResourceTask implements Runnable {

    public final SelteNiaOperationView playView;
    public final int imageResId;

    public SetImageResourceTask(SelteNiaOperationView playView, int imageResId) {
        this.playView = playView;
        this.imageResId = imageResId;
    }

    @Override
    public void run() {
        SelteNiaOperationView.getPlayIndicator(playView).setImageResource(imageResId);
    }

}
