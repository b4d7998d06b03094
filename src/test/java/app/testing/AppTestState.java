package app.testing;

import app.db.VelveNorDbHelper;
import app.db.book.BookDao;
import app.synthesis.player.SynthesizeConfig;
import app.synthesis.player.TtsPlayer;
import app.velvenor.SynthesisManager;

/**
 * The app keeps singletons in static fields, which live on from one Robolectric test to the next
 * while each test gets a new application: tests call {@link #reset()} first.
 */
public final class AppTestState {

    private AppTestState() {
    }

    public static void reset() {
        VelveNorDbHelper.mInstance = null;
        BookDao.instance = null;
        SynthesisManager.instance = null;
        TtsPlayer.instance = null;
        SynthesizeConfig.mInstance = null;
    }
}
