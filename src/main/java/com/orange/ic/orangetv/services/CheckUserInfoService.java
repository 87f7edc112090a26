/*
 * Runs in the background to look up a subscriber's account. It takes a "link" and a "numero"
 * extra, obtains a bearer token, makes an authenticated GET to link plus numero, and parses the
 * reply as an array of account records. From the first CAT_OFFER record it stores PREFS_IS_MOBILE,
 * and from the first CAT_OPTIONS_TV record it stores a JSON UserBasicInfo built from named
 * characteristics. Both values go into an EncryptedPreferences opened for each intent.
 */
package com.orange.ic.orangetv.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.datamodel.sva.TokenSva;
import com.orange.ic.orangetv.datamodel.sva.UserBasicInfo;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user.ProductCharacteristic;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user.RetourSvaCheckUserAccount;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CheckUserInfoService extends IntentService {

    private EncryptedPreferences prefs;

    public CheckUserInfoService() {
        super("CheckUserInfoService");
    }

    /**
     * Works in two steps, getting a token and then making the request. It returns null when no
     * token can be parsed or when the request throws; otherwise it returns the response body text.
     */
    private String fetchFromApi(String link, String param) {
        try {

            String jsonStr = null;
            // This inner try keeps a failed token request away from the outer catch. jsonStr stays
            // null, so the failure is handled the same way as an unparsable token reply.
            try {
                AppConfig appConfig = new AppConfig();
                jsonStr = appConfig.requestAccessToken("https://auth-gateway.example:8280/token");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result;
            TokenSva token = null;
            if (jsonStr != null) {
                Gson gson = new Gson();
                try {
                    token = gson.fromJson(jsonStr, TokenSva.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    token = null;
                }
            }

            // Without a token, link is never contacted.
            if (token == null)
                return null;


            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            // link and param are joined with nothing in between, so any separator must already end
            // link.
            builder.url(link+param);
            // Header names come from string resources and header values from AppConfig; the token
            // value follows the "Bearer " prefix.
            builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + token.getAccess_token());
            AppConfig appConfig = new AppConfig();
            builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.getPlatformAppId());
            builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
            builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
            builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());

            builder.addHeader("Content-Type", "application/json");

            Request request = builder.get().build();
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            // The body text is returned for any status code, leaving onHandleIntent's parsing and
            // its catch to deal with error bodies.
            result = body.string();

            return result;
        } catch (final java.net.UnknownHostException e) {
            return null;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does a linear, case-insensitive search by characteristic name and returns the value of the
     * first match. It returns "" when nothing matches, including for an empty list.
     */
    private String findCharacteristicValue(String characteristicName, List<ProductCharacteristic> characteristics) {
        for (int k = 0; k < characteristics.size(); k++) {
            if (characteristics.get(k).getName().equalsIgnoreCase(characteristicName)) {
                return characteristics.get(k).getValue();
            }
        }
        return "";
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            String link = intent.getStringExtra("link");
            String param = intent.getStringExtra("numero");
            AppConfig appConfig = new AppConfig();
            // The preferences are reopened for every intent, keyed by AppConfig, before the
            // network call.
            prefs = new EncryptedPreferences(CheckUserInfoService.this, "PREFS", appConfig.decodeAwesomeKey(), true);
            String result = fetchFromApi(link, param);

            try {

                // Gson returns null for a null result, so a failed fetch skips both loops and
                // leaves the stored values as they were. Any exception in either loop ends the
                // handler silently, so a PREFS_IS_MOBILE written by the first loop is kept even if
                // the second loop fails.
                RetourSvaCheckUserAccount[] retourSvaCheckUserAccounts = new Gson().fromJson(result, RetourSvaCheckUserAccount[].class);
                if (retourSvaCheckUserAccounts != null && retourSvaCheckUserAccounts.length > 0) {
                    for (int i = 0; i < retourSvaCheckUserAccounts.length; i++) {
                        // Only the first CAT_OFFER record is examined; the outer break stops the
                        // scan after it even when it has no plateformCode.
                        if (retourSvaCheckUserAccounts[i].getProductOffering().getCategory().equalsIgnoreCase("CAT_OFFER")) {

                            for (int k = 0; k < retourSvaCheckUserAccounts[i].getProductCharacteristic().length; k++) {
                                if (retourSvaCheckUserAccounts[i].getProductCharacteristic()[k].getName().equalsIgnoreCase("plateformCode")) {
                                    String value = retourSvaCheckUserAccounts[i].getProductCharacteristic()[k].getValue();
                                    // "67" stores "true"; "66" and every other code store "false".
                                    switch (value) {
                                        case "67":
                                            prefs.put("PREFS_IS_MOBILE", "true");
                                            break;
                                        case "66":
                                        default:
                                            prefs.put("PREFS_IS_MOBILE", "false");
                                            break;
                                    }
                                    break;
                                }
                            }
                            break;

                        }
                    }
                    // This second scan runs independently of the first and uses only the first
                    // CAT_OPTIONS_TV record.
                    for (int i = 0; i < retourSvaCheckUserAccounts.length; i++) {
                        if (retourSvaCheckUserAccounts[i].getProductOffering().getCategory().equalsIgnoreCase("CAT_OPTIONS_TV")) {
                            UserBasicInfo userBasicInfo = new UserBasicInfo();

                            // The array is copied into a List because findCharacteristicValue
                            // takes one.
                            List<ProductCharacteristic> productCharacteristics = new ArrayList<ProductCharacteristic>();
                            ProductCharacteristic[] array = retourSvaCheckUserAccounts[i].getProductCharacteristic();
                            for (ProductCharacteristic value : array) {
                                productCharacteristics.add(value);
                            }

                            // If one lookup throws, that field and the ones after it stay unset,
                            // but the partly filled object is still saved. For example, a failure
                            // on lastName keeps externalId and firstName and leaves the other four
                            // unset.
                            try {
                                userBasicInfo.setExternalId(findCharacteristicValue("externalId", productCharacteristics));
                                userBasicInfo.setFirstName(findCharacteristicValue("firstName", productCharacteristics));
                                userBasicInfo.setLastName(findCharacteristicValue("lastName", productCharacteristics));
                                userBasicInfo.setPhoneNumber(findCharacteristicValue("phoneNumber", productCharacteristics));
                                userBasicInfo.setUsername(findCharacteristicValue("username", productCharacteristics));
                                userBasicInfo.setMemberExternalId(findCharacteristicValue("memberExternalId", productCharacteristics));
                            } catch (Exception ex) {
                            }

                            // Each save replaces the previous PREFS_USER_BASIC_INFO with the
                            // serialized object.
                            prefs.put("PREFS_USER_BASIC_INFO", new Gson().toJson(userBasicInfo));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
