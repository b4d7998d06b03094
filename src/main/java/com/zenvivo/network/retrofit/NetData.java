/*
 * Adds a typed data payload to ApiResponse and counts a response as successful only if the parent
 * check passes and data is non-null.
 */
package com.zenvivo.network.retrofit;

import app.network.ApiResponse;

/**
 * 网络数据返回额定格式
 *
 */
public class NetData<T> extends ApiResponse {

    public T data;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}
