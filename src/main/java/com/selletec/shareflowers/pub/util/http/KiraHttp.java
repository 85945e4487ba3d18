/*
 * Sends HTTP requests through xUtils, stores the login token, and watches each successful response
 * for a forced-logout status. The connect overloads and download share one flow: build the
 * KiraParams, start the request, and pass the outcome to the caller's callback. connect also
 * attaches headers through setHeader, and those headers depend on the token that saveToken stores
 * and getToken reads from one SharedPreferences file. clearCookie resets that token to "", which
 * makes setHeader stop sending headers, and isLoginOut calls clearCookie when a response has the
 * logout status.
 */
package com.selletec.shareflowers.pub.util.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.selletec.shareflowers.pub.config.AppConstant;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.sellevia.kiralibrary.tools.MJsonUtil;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.io.InputStream;
import java.net.HttpCookie;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;


public class KiraHttp {
    /**
     * Name of the SharedPreferences file that saveToken and getToken both use; the token itself is
     * stored under the key "token".
     */
    private static String TOKEN = "TOKEN";
    /**
     * Sends a multipart POST to url. requestCode is passed back unchanged in both callback
     * methods, so one HttpCallback can tell several requests apart.
     */
    public static void connect(final Context context, final String url, final int requestCode, KiraParams params, final HttpCallback callback) {
        // Callers may pass null when there are no body fields; the request still goes out with
        // only the headers.
        if (params == null) {
            params = new KiraParams();
        }
        params.setUri(url);
        params.setMultipart(true);
        setHeader(context, params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UsualTools.showPrintMsg("onSuccess url:" + url);
                UsualTools.showPrintMsg("onSuccess requestCode:" + requestCode);
                UsualTools.showPrintMsg("onSuccess result:" + result);
                // The caller gets the result before the logout check runs, so its own handling
                // still happens even when the app then moves to the login screen.
                callback.success(requestCode, result);
                KiraHttp.isLoginOut(context, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UsualTools.showPrintMsg("onError url:" + url);
                UsualTools.showPrintMsg("onError result:" + ex.toString());
                // Pull the error code and response body out of the exception's text
                String[] parts = ex.toString().split(", ");
                // Defaults stay 0 and null when no part matches. Example: "errorCode: 500, msg: x,
                // result: body" splits into three parts, which gives errorCode 500 and result
                // "body". A result that contains ", " or ": " is cut at that point.
                int errorCode = 0;
                String result = null;
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].contains("errorCode") && parts[i].contains(": ")) {
                        errorCode = Integer.parseInt(parts[i].split(": ")[1]);
                    }
                    if (parts[i].contains("result") && parts[i].contains(": ")) {
                        result = parts[i].split(": ")[1];
                    }
                }
                callback.fail(requestCode, errorCode, result);
            }

            // Cancellation calls neither success nor fail, so a caller that waits on the callback
            // gets no signal.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * GET variant. A fresh KiraParams carries only the headers, so any query values must already
     * be in url.
     */
    public static void connect(final Context context, final String url, final int requestCode, final HttpCallback callback) {
        KiraParams params = new KiraParams();
        params.setUri(url);
        params.setMultipart(true);
        setHeader(context, params);
        UsualTools.showPrintMsg("AYIT" + url + "   parmas   " + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                UsualTools.showPrintMsg("onSuccess url:" + url);
                UsualTools.showPrintMsg("onSuccess requestCode:" + requestCode);
                UsualTools.showPrintMsg("onSuccess result:" + result);
                callback.success(requestCode, result);
                KiraHttp.isLoginOut(context, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UsualTools.showPrintMsg("onError url:" + url);
                UsualTools.showPrintMsg("onError result:" + ex.toString());
                String[] parts = ex.toString().split(", ");
                int errorCode = 0;
                String result = null;
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].contains("errorCode") && parts[i].contains(": ")) {
                        errorCode = Integer.parseInt(parts[i].split(": ")[1]);
                    }
                    if (parts[i].contains("result") && parts[i].contains(": ")) {
                        result = parts[i].split(": ")[1];
                    }
                }
                callback.fail(requestCode, errorCode, result);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches url as raw bytes. Unlike connect, it adds no Accept or Authorization header and does
     * not check for logout.
     */
    public static void download(final Context context, final String url, final DownloadCallback callback) {
        KiraParams params = new KiraParams();
        params.setUri(url);
        x.http().get(params, new Callback.CommonCallback<byte[]>() {

            @Override
            public void onSuccess(byte[] result) {
                UsualTools.showPrintMsg("onSuccess url:" + url);
                callback.doanloadSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UsualTools.showPrintMsg("onError url:" + url);
                UsualTools.showPrintMsg("onError result:" + ex.toString());
                int errorCode = 0;
                String result = null;
                String[] parts = ex.toString().split(", ");
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].contains("errorCode") && parts[i].contains(": ")) {
                        errorCode = Integer.parseInt(parts[i].split(": ")[1]);
                    }
                    if (parts[i].contains("result") && parts[i].contains(": ")) {
                        result = parts[i].split(": ")[1];
                    }
                }
                // Uses the same error-text parsing as connect, so errorCode is 0 and result is
                // null when the exception text has neither field.
                callback.doanloadFail(errorCode, result);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Both headers are added only when a non-empty token is stored. After clearCookie, requests go
     * out with no Accept or Authorization header.
     */
    public static void setHeader(Context context, KiraParams params) {
        if (!getToken(context).equals("")) {
            params.addHeader("Accept", "application/json");
            params.addHeader("Authorization", "Bearer " + getToken(context));
        }
    }

    /**
     * commit writes synchronously, so a getToken call right after this already sees the new value.
     */
    public static void saveToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("token", token);
        ed.commit();
    }

    /**
     * Returns "" when no token has been saved, which is the value setHeader checks for.
     */
    public static String getToken(Context context) {
        SharedPreferences sp_token = context.getSharedPreferences(TOKEN, Context.MODE_PRIVATE);
        return sp_token.getString("token", "");
    }


    /**
     * True when the xUtils cookie store holds at least one cookie.
     */
    public static boolean isHasCookie() {
        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
        if (cookies.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears both login traces: the persisted cookies and the stored bearer token.
     */
    public static void clearCookie(Context context) {
        DbCookieStore.INSTANCE.removeAll();
        saveToken(context, "");
    }

    /**
     * Returns true only for the logout status. The user id is reset and the login screen is opened
     * after the cookies and token are cleared.
     */
    private static boolean isLoginOut(Context context, String result) {
        try {
            JSONObject json = new JSONObject(result);
            int status = MJsonUtil.getInt(json, "status");
            // Status 89757 forces a logout and sends the user back to the login screen
            if (status == 89757) {
                clearCookie(context);
                AppConstant.USER_ID = 0;
                ActivityEntrance ae = new ActivityEntrance(context);
                ae.toLoginActivity(null);
                return true;
            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static SSLContext getSSLContext(Context context){
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = context.getAssets().open("_yyhpy_com.crt");
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                UsualTools.showPrintMsg("https  ==>"+ca.getPublicKey().toString());
            } finally {
                caInput.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", ca);

            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Result sink for connect. fail gets the error code and body parsed from the exception text.
     */
    public interface HttpCallback {
        void success(int requestCode, String result);

        void fail(int requestCode, int errorCode, String result);
    }

    /**
     * Result sink for download: the raw bytes on success, or the parsed error code and text on
     * failure.
     */
    public interface DownloadCallback {
        void doanloadSuccess(byte[] result);

        void doanloadFail(int errorCode, String result);
    }
}
