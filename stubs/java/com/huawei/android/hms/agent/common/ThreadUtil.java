/* Stand-in for HMSAgent's ThreadUtil (Huawei's source kit, not served): runs work on a background thread. */
package com.huawei.android.hms.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadUtil {
    INST;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void excute(Runnable runnable) {
        executor.execute(runnable);
    }
}
