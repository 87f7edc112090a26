/*
 * Calls AppConfig.requestAccessToken against the test backend twice. With the app's own keys, the
 * JSON answer must hold an access_token. With a keys file carrying other Basic credentials, the
 * answer parses to a token without one.
 */
package com.orange.ic.orangetv;

import com.google.gson.Gson;
import com.orange.ic.orangetv.datamodel.sva.TokenSva;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** AppConfig.requestAccessToken: the gateway's client-credentials token, through the host setting and the keys library. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void requestAccessTokenGetsATokenWithTheAppsKeys() throws Exception {
        Backend.start();
        String answer = new AppConfig().requestAccessToken("https://api.example:8280/token");
        assertNotNull(new Gson().fromJson(answer, TokenSva.class).getAccess_token());
    }

    @Test
    public void requestAccessTokenIsRefusedWithOtherBasicCredentials() throws Exception {
        Backend.start();
        File other = File.createTempFile("keys", ".properties");
        // The value is Base64-encoded before it is written as the file's basicAuth entry.
        String basic = Base64.getEncoder().encodeToString("Basic b3RoZXI6Y2xpZW50".getBytes());
        Files.write(other.toPath(), ("basicAuth=" + basic + "\n").getBytes());
        // The keys.file property points the key lookup at the temporary file; the finally block
        // clears it and deletes the file so later tests get the app's own keys.
        System.setProperty("keys.file", other.getPath());
        try {
            String answer = new AppConfig().requestAccessToken("https://gateway.example:8280/token");
            // A refusal still parses as a token, but with no access_token.
            assertNull(new Gson().fromJson(answer, TokenSva.class).getAccess_token());
        } finally {
            System.clearProperty("keys.file");
            other.delete();
        }
    }
}
