/* Stand-in for HMSAgent's GetTokenHandler (Huawei's HMS agent kit, not served): the token request's result code. */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
