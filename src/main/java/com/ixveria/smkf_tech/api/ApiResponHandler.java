/*
 * Reduces every JsonHttpResponseHandler callback to two hooks: onData for a non-null JSON object,
 * and onFailure(int) for everything else. All the other overrides reroute to the four-argument
 * string onFailure. Its default passes only the status code on, so a subclass can override either
 * the detailed failure hook or the simple one.
 */
package com.ixveria.smkf_tech.api;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口响应处理：JSON对象响应交给 onData，其余情况（网络错误、HTTP错误、非对象响应、解析失败）都先交给
 * onFailure(int, Header[], String, Throwable)（非文本时 responseString 为 null），其默认实现再交给 onFailure(int)
 */
public class ApiResponHandler extends JsonHttpResponseHandler {

    /**
     * 收到JSON对象响应
     */
    public void onData(JSONObject response) throws JSONException {
    }

    /**
     * 请求失败，statusCode 为HTTP状态码，0 表示未连接到服务器
     */
    public void onFailure(int statusCode) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A null object, such as an empty body with status 200, is reported as a failure carrying
        // the success status code.
        if (response == null) {
            onFailure(statusCode, headers, (String) null, null);
            return;
        }
        try {
            onData(response);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(statusCode, headers, (String) null, e);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // A top-level JSON array is not an accepted response shape.
        onFailure(statusCode, headers, (String) null, null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Plain text that did not parse as JSON reaches the failure hook with the text attached.
        onFailure(statusCode, headers, responseString, null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onFailure(statusCode, headers, (String) null, throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onFailure(statusCode, headers, (String) null, throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(statusCode);
    }
}
