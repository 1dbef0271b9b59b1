// Stand-in for EasyHttp (com.zhouyou.http), an HTTP library no registry serves.
// A small working replacement written from the app's callers (ApiRequestUtils): get/post builders
// whose execute(String.class) performs the call with OkHttp 3 through one shared OkHttpClient.
package com.zhouyou.http;

import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

public final class EasyHttp {

    private EasyHttp() {
    }

    /**
     * GET 请求，参数放在查询串里
     */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * POST 请求，参数作为表单提交，或用 upJson / requestBody 指定的请求体
     */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
