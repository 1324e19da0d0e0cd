/*
 * Sends GET and POST requests through one shared async client, adds the stored session and person
 * ids to every request, and turns the library's byte callbacks into the string-based
 * HttpClientHandler. The client is built on first use with a 30-second timeout, an optional proxy
 * from system properties and a session cookie read from preferences at that moment, so later
 * session changes do not reach that header. When the device is offline, no request is sent and the
 * handler receives onFailure(null) followed by onFinish.
 */
package com.solrilix.health.util.http;

import android.content.Context;
import android.widget.Toast;

import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpClient {

    private HttpClient() {
    }

    private static com.loopj.android.http.AsyncHttpClient httpClient = null;

    private static com.loopj.android.http.AsyncHttpClient getHttpClient(Context context) {
        if (httpClient == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a client.
            synchronized (HttpClient.class) {
                if (httpClient == null) {
                    httpClient = new com.loopj.android.http.AsyncHttpClient();
                    httpClient.setTimeout(1000 * 30);
                    httpClient.setURLEncodingEnabled(false);
                    if (System.getProperty("http.proxyHost") != null)
                        httpClient.setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
                    String sessionId = context.getSharedPreferences("USER_INFO",
                            Context.MODE_PRIVATE).getString("sessionId","");
                    httpClient.addHeader("Cookie", "PHPSESSID=" + sessionId);
                }
            }
        }
        return httpClient;
    }


    public static synchronized void get(Context context, String url, RequestParams params, HttpClientHandler clientHandler) {
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前没有网络连接", Toast.LENGTH_SHORT).show();
            clientHandler.onFailure(null);
            clientHandler.onFinish();
        } else {
            if(params == null) params = new RequestParams();
            // get always overwrites personId with the stored one, while post below keeps a
            // personId the caller already put.
            params.put("sessionId", UserUtil.getSessionId(context));
            params.put("personId", UserUtil.getPersonId(context));
            // When the system property com.solrilix.health.plainHttp is "true", a leading "https:"
            // becomes "http:"; Boolean.getBoolean returns false when the property is unset.
            if (Boolean.getBoolean("com.solrilix.health.plainHttp")) url = url.replaceFirst("^https:", "http:");
            getHttpClient(context).get(context, url, params, clientHandler);
        }
    }


    public static synchronized void post(Context context, String url, RequestParams params, HttpClientHandler clientHandler) {
        // Unlike get, post shows no toast when offline.
        if (!Utils.isNetworkAvailable(context)) {
            clientHandler.onFailure(null);
            clientHandler.onFinish();
        } else {
            if(params == null) params = new RequestParams();
            params.put("sessionId", UserUtil.getSessionId(context));
            if(!params.has("personId")){
                params.put("personId", UserUtil.getPersonId(context));
            }
            if (Boolean.getBoolean("com.solrilix.health.plainHttp")) url = url.replaceFirst("^https:", "http:");
            getHttpClient(context).post(context, url, params, clientHandler);
        }
    }
    
    private static String getErrorMsg(Throwable error){
        String msg = null;
        // HttpResponseException is checked first so that status codes get specific messages: for
        // example, 401 yields the re-login prompt, and 403 falls to the default unknown-error
        // text.
        if (error instanceof HttpResponseException) {// http回应返回失败时
            HttpResponseException hre = ((HttpResponseException) error);
            int code = hre.getStatusCode();
            switch (code){
            	case 400:
            		msg = "服务器拒绝请求";
            		break;
            	case 401:
            		msg = "请重新登录";
            		break;
            	case 404:
            		msg = "此操作不可用";
            		break;
            	case 500:
            		msg = "服务器执行错误";
            		break;
            	default:
            		msg = "未知错误";
            		break;
            }
        } else if (error instanceof ConnectException) {
            msg = "服务器离家出走了,稍后再试吧";
        } else if (error instanceof ConnectTimeoutException) {
            msg = "连接服务器超时,稍后再试吧";
        } else {
            msg = "网络连接错误，稍后再试吧";
        }
        return msg;
    }

    public static abstract class HttpClientHandler extends AsyncHttpResponseHandler {
        private Context context;

        public HttpClientHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onFinish() {
            // Dropping the context after each request keeps a finished handler from holding on to
            // it.
            context = null;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // Java guarantees UTF-8 support, so the catch only satisfies the checked
                // exception; if it ever ran, onSuccess(String) would not be called.
                String s = new String(responseBody, "utf-8");
                onSuccess(s);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            onFailure(error);
        }

        public abstract void onSuccess(String context);

        /**
         * Empty by default, so overriding handlers must accept the null error that the offline
         * path passes.
         */
        public void onFailure(Throwable error) {
        }
    }
}
