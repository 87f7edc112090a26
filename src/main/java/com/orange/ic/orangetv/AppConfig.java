/*
 * Holds app-wide settings and helpers. Credentials and keys come from the native "keys" library as
 * Base64 strings, and the decode methods turn them into text. The decoded awesome key opens the
 * encrypted "PREFS" store used here and by the activities. The network helpers build the token
 * request and an OkHttp client with long timeouts, and the static helpers load error messages,
 * build random strings, pick the platform app id and show error dialogs. The static initializer
 * loads the library the first time the class is used, so it is in place before any native getter
 * runs.
 */
package com.orange.ic.orangetv;

import android.content.Context;
import android.util.Base64;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppConfig {

    public static final Boolean debugEnabled = false;

    /**
     * Sign-in with the number as password, without the OTP step. Off: sign-in goes through the OTP.
     */
    public static final boolean directLogin = false;

    static {
        // Runs once when the class is first loaded so every native getter below can bind; without
        // the library a native call fails with UnsatisfiedLinkError.
        System.loadLibrary("keys");
    }

    /**
     * Each native getter returns Base64 text. Callers go through the matching decode method,
     * except for getBasicAuth, which requestAccessToken decodes itself.
     */
    public native String getSvaAppId();

    public native String getSvaAppPassword();

    public native String getSvaApplianceId();

    public native String getSvaTimeStamp();

    public native String getAwesomeKey();

    public native String getAwesomeIV();

    public native String getBasicAuth();


    /**
     * Returns the error-message JSON text. A copy stored under PREFS_USER_ERROR_MESSAGE wins;
     * otherwise the bundled errors_code.json asset is read, and an unreadable asset gives null.
     */
    public static final String loadErrorMessages(Context ctx) {
        AppConfig config = new AppConfig();
        EncryptedPreferences prefs = new EncryptedPreferences(ctx, "PREFS", config.decodeAwesomeKey(), true);
        String result;
        if (prefs.get("PREFS_USER_ERROR_MESSAGE") != null) {
            result = prefs.get("PREFS_USER_ERROR_MESSAGE");
        } else {
            try {
                InputStream is = ctx.getAssets().open("errors_code.json");

                // available() is taken as the full asset size and one read fills the buffer, so
                // the text is the whole file only when the stream reports its full length.
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);
                is.close();

                result = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Builds count characters, each drawn from the 36 lowercase letters and digits; for example,
     * count 4 might give "k3x9". Count 0 gives an empty string, and a negative count makes the
     * StringBuilder constructor throw.
     */
    public static String randomAlphanumeric(int count) {
        Random random = new Random();
        String src = "0123456789qwertyuiopasdfghjklzxcvbnm";
        StringBuilder rs = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            rs.append(src.charAt((random.nextInt(src.length()))));
        }
        return rs.toString();
    }


    public static void showAlertDialog(String msgTitle, String msgContent, Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(msgTitle)
                .setContentText(msgContent)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    public String decodeSvaAppId() {
        return new String(Base64.decode(getSvaAppId(), Base64.DEFAULT));
    }

    public String decodeSvaAppPassword() {
        return new String(Base64.decode(getSvaAppPassword(), Base64.DEFAULT));
    }

    public String decodeSvaApplianceId() {
        return new String(Base64.decode(getSvaApplianceId(), Base64.DEFAULT));
    }

    public String decodeSvaTimeStamp() {
        return new String(Base64.decode(getSvaTimeStamp(), Base64.DEFAULT));
    }

    public String decodeAwesomeKey() {
        return new String(Base64.decode(getAwesomeKey(), Base64.DEFAULT));
    }

    public String decodeAwesomeIv() {
        return new String(Base64.decode(getAwesomeIV(), Base64.DEFAULT));
    }

    /**
     * Chooses by form factor: tablets get the tablet id and every other device gets the phone id.
     */
    public static String getPlatformAppId() {
        String appIdToUse = "YOUR_PHONE_APP_ID";
        if (com.blankj.utilcode.util.DeviceUtils.isTablet()) {
            appIdToUse = "YOUR_TABLET_APP_ID";
        }
        return appIdToUse;
    }

    /**
     * Posts a client_credentials form to url with the decoded Basic auth value as Authorization
     * and returns the raw body. Network errors surface as IOException, and try-with-resources
     * closes the response after the body is read.
     */
    public String requestAccessToken(String url) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "grant_type=client_credentials&undefined=");
        OkHttpClient okHttpClient = new OkHttpClient();
        try (Response response = okHttpClient.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Authorization", new String(Base64.decode(getBasicAuth(), Base64.DEFAULT))).build())
                .execute()) {
            return response.body().string();
        }
    }


    /**
     * TLS trust is the platform default: a TrustManagerFactory initialized with a null KeyStore
     * uses the system CA store, and the wrapper passes every check to that manager unchanged.
     * Read, connect and write timeouts are each 60 seconds, and any setup failure is rethrown
     * unchecked.
     */
    public static OkHttpClient createLongTimeoutClient() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            X509TrustManager x509TrustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }


                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            };

            final TrustManager[] trustManagers = new TrustManager[]{x509TrustManager};

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // The same wrapper goes into the SSLContext and into the builder next to the socket
            // factory, so the handshake and OkHttp share one trust manager.
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, x509TrustManager)
                    .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)//maxi 60 secondes
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
