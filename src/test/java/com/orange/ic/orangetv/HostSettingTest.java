package com.orange.ic.orangetv;

import org.junit.Test;

import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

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
}
