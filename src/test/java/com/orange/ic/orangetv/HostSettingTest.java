package com.orange.ic.orangetv;

import org.junit.Test;

import java.io.FileInputStream;
import java.net.UnknownHostException;
import java.util.Base64;
import java.util.Properties;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The host setting (stubs/hosts, pom.xml argLine): the app's hosts reach the stand-in, no other host resolves. */
public class HostSettingTest {

    @Test
    public void hostOutsideTheSettingDoesNotResolve() throws Exception {
        try {
            new OkHttpClient().newCall(new Request.Builder().url("https://www.example.org/").build()).execute();
            fail("an unmapped host was reached");
        } catch (UnknownHostException expected) {
        }
    }

    /** Temporary, until AppConfigTest is enabled: the token call of AppConfig.requestAccessToken, made with OkHttp. */
    @Test
    public void gatewayTokenWithTheAppsBasicCredentialsOnly() throws Exception {
        Backend.start();
        Properties keys = new Properties();
        try (FileInputStream in = new FileInputStream("stubs/keys.properties")) {
            keys.load(in);
        }
        String basic = new String(Base64.getDecoder().decode(keys.getProperty("basicAuth")));
        try (Response ok = token(basic); Response refused = token("Basic " + Base64.getEncoder().encodeToString("x:y".getBytes()))) {
            assertEquals(200, ok.code());
            assertTrue(ok.body().string().contains("\"access_token\""));
            assertEquals(401, refused.code());
        }
    }

    private static Response token(String authorization) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "grant_type=client_credentials&undefined=");
        return new OkHttpClient().newCall(new Request.Builder().url("https://api.example:8280/token").post(body)
                .addHeader("Authorization", authorization).build()).execute();
    }
}
