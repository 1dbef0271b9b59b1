// Part of the EasyHttp stand-in (com.zhouyou.http, not served by any registry): the builder shared by
// GET and POST; execute(String.class) runs the call on OkHttp 3 and answers the body as an Observable.
package com.zhouyou.http.request;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    // 所有请求共用一个 OkHttpClient（连接池、线程池共用）
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected final String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /**
     * 参数原样保留（包括空名字的键）；null 值按空串发送
     */
    public R params(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return (R) this;
    }

    /**
     * 由子类按请求方式组装请求（地址、参数、请求体）
     */
    protected abstract Request.Builder buildRequest();

    /**
     * 订阅时发起请求；2xx 时发出响应体文本，其它状态码和网络错误都走 onError
     */
    public Observable<String> execute(Class<String> clazz) {
        return Observable.create(emitter -> {
            try {
                Request.Builder builder = buildRequest();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.header(entry.getKey(), valueOf(entry.getValue()));
                }
                Call call = CLIENT.newCall(builder.build());
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    ResponseBody body = response.body();
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message() + ": " + text);
                    }
                    emitter.onNext(text);
                    emitter.onComplete();
                }
            } catch (Throwable t) {
                emitter.tryOnError(t);
            }
        });
    }

    protected static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
