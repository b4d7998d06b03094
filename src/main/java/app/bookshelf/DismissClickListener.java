/*
 * Click listener that dismisses the CommonDialog it was constructed with, whichever view was
 * clicked.
 */
package app.bookshelf;

import android.view.View;

import app.dialog.CommonDialog;

public class DismissClickListener implements View.OnClickListener {

    public final VelveNorFragment velveNor;
    public final CommonDialog dialog;
    
    public DismissClickListener(VelveNorFragment velveNor, CommonDialog dialog) {

        this.velveNor = velveNor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
