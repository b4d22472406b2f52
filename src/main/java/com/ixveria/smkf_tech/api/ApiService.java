/*
 * Turns each call on the IApiService proxy into at most one asynchronous HTTP request. init must
 * run first: it stores the context and base URL in static fields, builds the cookie-backed
 * AsyncHttpClient and puts ReqHandler behind the static service. For each call, ReqHandler reads
 * the verb and path from annotations, gathers the header and data arguments, and hashes the data
 * with the timestamp. It then sends the JSON pack as one form parameter and hands the response to
 * the call's last argument. All shared state is static, so a second init replaces the client and
 * proxy for every user.
 */
package com.ixveria.smkf_tech.api;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.ixveria.smkf_tech.annotation.ReqPackData;
import com.ixveria.smkf_tech.annotation.ReqPackHeader;
import com.ixveria.smkf_tech.annotation.RestMethod;
import com.ixveria.smkf_tech.utils.DeviceUtil;
import com.ixveria.smkf_tech.utils.Md5Util;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class ApiService {
    /**
     * Set by init and read by ReqHandler on every call for device details.
     */
    public static Context mContext = null;
    /**
     * Name of the single form parameter that carries the whole JSON request pack.
     */
    public static final String API_QUERY_KEY = "apiRequest";
    public static final String HTTP_METHOD_GET = "GET";
    public static final String HTTP_METHOD_POST = "POST";
    /**
     * client, cookieStore and service are created by init. Calling a method on service before init
     * throws NullPointerException.
     */
    public static AsyncHttpClient client = null;
    public static PersistentCookieStore cookieStore = null;
    public static IApiService service = null;
    /**
     * Base URL set by init. Paths are appended to it by plain concatenation with no separator
     * added, so any slash must sit on one side.
     */
    public static String prefix = "";
    private static ApiService instance = null;
    /**
     * When non-empty, each call uses it as the user agent and sets the default SSL socket factory.
     * It starts empty.
     */
    private String ssthttpsteing = "";
    private SSLContext sslContext = null;

    private ApiService() {
    }

    /**
     * The upload zone of the app's Qiniu uploads: the host of apiServerUrl, over HTTPS when that
     * address is (see uploadHttps). Qiniu's upload log is switched off, so nothing is sent
     * elsewhere.
     */
    public static com.qiniu.android.common.Zone uploadZone() {
        // Both flags are static fields of Config, so this affects every Qiniu client in the
        // process, not only the returned zone.
        com.qiniu.android.collect.Config.isRecord = com.qiniu.android.collect.Config.isUpload = false;
        // Only the authority part of prefix is kept, so the scheme comes from uploadHttps instead.
        return new com.qiniu.android.common.FixedZone(new String[]{android.net.Uri.parse(prefix).getAuthority()});
    }

    /** The uploads' useHttps: true when apiServerUrl is an https address. */
    public static boolean uploadHttps() {
        // The check is case-sensitive, so an address starting with "HTTPS:" gives false.
        return prefix.startsWith("https:");
    }

    /**
     * Creates the instance on first call. It holds no request state until init runs.
     */
    public static ApiService getInstance() {
        if (instance == null)
            instance = new ApiService();
        return instance;
    }

    public void init(Context context, String url) {
        mContext = context;
        prefix = url;
        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }).start();
        // Cookies go into a PersistentCookieStore tied to the context, so later requests on this
        // client send them back.
        cookieStore = new PersistentCookieStore(mContext);
        // false keeps the library's default SSL socket factory; 80 and 443 are the ports used for
        // http and https.
        client = new AsyncHttpClient(false, 80, 443);
        client.setCookieStore(cookieStore);
        // 60000 ms, which is a 60-second connect timeout.
        client.setConnectTimeout(60000);
        ReqHandler reqHandler = new ReqHandler(prefix, client);
        // ReqHandler copied prefix and client when it was built, so later changes to the static
        // prefix do not reach this proxy.
        service = (IApiService) Proxy.newProxyInstance(mContext.getClassLoader(), new Class[]{IApiService.class}, reqHandler);
    }

    /**
     * Inner class, so each call sees the outer instance's current ssthttpsteing.
     */
    class ReqHandler implements InvocationHandler {

        AsyncHttpClient client;
        String rootUrl = "";

        public ReqHandler(String prefix, AsyncHttpClient client) {
            rootUrl = prefix;
            this.client = client;
        }

        /**
         * Always returns null, so any primitive return type on an IApiService method would throw
         * when the proxy unboxes the result.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            String type = "";
            String url = "";
            ApiReqPack reqPack = new ApiReqPack();
            // The default header holds the device id, OS version, app version and a timestamp. A
            // ReqPackHeader argument replaces it whole, including the timestamp that goes into the
            // hash.
            Header reqHeader = new Header();
            reqHeader.setDeviceId(DeviceUtil.getDeviceId(mContext));
            reqHeader.setOSVersion(DeviceUtil.getSystemVersion());
            reqHeader.setAppVersion(DeviceUtil.getCurrVersion(mContext));
            // Whole seconds, not milliseconds: for example, 12345 ms becomes 12.
            Long tsLong = System.currentTimeMillis() / 1000;
            reqHeader.setTimestamp(tsLong);
            Map<String, Object> reqData = new HashMap<String, Object>();
            RequestParams params = new RequestParams();
            // Parameter scanning is nested in this loop, so it repeats once per method annotation,
            // and each repeat puts the same keys again. With no annotations, type stays empty.
            for (Annotation a : method.getAnnotations()) {
                Class annotationType = a.annotationType();
                // 通过 @RestMethod 元注解确定请求方式和路径
                for (Annotation anntation : annotationType.getAnnotations()) {
                    // Only an annotation that is itself marked with RestMethod sets the verb and
                    // path. For example, @GET("user/info") gives type GET and url user/info. If
                    // several qualify, the last one reflection returns wins.
                    if (anntation.annotationType() == RestMethod.class) {
                        RestMethod restMethod = (RestMethod) anntation;
                        type = restMethod.value();
                        url = (String) annotationType.getMethod("value")
                                .invoke(a);
                    }
                }
                Class[] methodParameterTypes = method.getParameterTypes();
                Annotation[][] methodParameterAnnotationArrays = method.getParameterAnnotations();
                for (int i = 0; i < methodParameterTypes.length; i++) {
                    Annotation[] methodAnnotationArray = methodParameterAnnotationArrays[i];
                    for (Annotation methodAnnotation : methodAnnotationArray) {
                        Class annotationHeadType = methodAnnotation.annotationType();
                        if (ReqPackHeader.class == annotationHeadType) {
                            ReqPackHeader header = (ReqPackHeader) methodAnnotation;
                            // The cast requires an api.Header. A null argument makes getTimestamp
                            // below throw NullPointerException.
                            reqHeader = (Header) args[i];
                        } else {
                            Class annotationDataType = methodAnnotation.annotationType();
                            if (ReqPackData.class == annotationDataType) {
                                ReqPackData header = (ReqPackData) methodAnnotation;
                                String qkey = header.value();
                                // HashMap.put overwrites, so a later parameter with the same key
                                // replaces the earlier argument.
                                reqData.put(qkey, args[i]);
                            }
                        }
                    }
                }
            }
            // Hashes the data map's JSON with the timestamp appended as decimal text. For example,
            // data {} at timestamp 12 hashes "{}12". Key order in that JSON follows HashMap
            // iteration.
            String md5String = Md5Util.md5(new Gson().toJson(reqData) + reqHeader.getTimestamp());
            reqHeader.setHash(md5String);
            reqPack.setHeader(reqHeader);
            reqPack.setData(reqData);
            // GET sends this parameter in the query string; POST sends it in a form body.
            params.put(API_QUERY_KEY, new Gson().toJson(reqPack));
            // 最后一个参数是响应回调
            JsonHttpResponseHandler handler = (JsonHttpResponseHandler) args[args.length - 1];
            // The client is shared, so the user agent is reset on every call, defaulting to the
            // system http.agent property.
            client.setUserAgent(System.getProperty("http.agent"));
            if (!ssthttpsteing.equals("")) {
                client.setUserAgent(ssthttpsteing);
                client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
            }

            // Any other verb, including the empty type left when no RestMethod annotation is
            // found, sends nothing, and the handler is never called.
            if (type.equals(HTTP_METHOD_GET)) {
                client.get(rootUrl + url, params, handler);
            } else if (type.equals(HTTP_METHOD_POST)) {
                client.post(rootUrl + url, params, handler);
            }
            return null;
        }

        private void doGet() {
        }

        private void doPost() {
        }

    }
}
