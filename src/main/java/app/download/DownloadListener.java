/*
 * Callbacks for one download: onStart, then either onSuccess with the file or onFailure.
 */
package app.download;

import java.io.File;

public interface DownloadListener {
    void onFailure(String message);

    void onStart();

    void onSuccess(File file);
}
