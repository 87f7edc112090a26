/*
 * Fetches a subscriber's usage consumption in the background using the same token-then-GET flow,
 * with "link" and "numero" extras giving the request URL. The bucket array of the first returned
 * record is stored as JSON under PREFS_USER_CONSUMPTION, and a local "brUpdateUserConsumption"
 * broadcast then tells listeners to reread it. fetchFromApi returns null only when no token is
 * available. Network failures return message strings, which onHandleIntent either recognizes or
 * fails to parse.
 */
package com.orange.ic.orangetv.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.datamodel.sva.TokenSva;
import com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.RetourBaseUsageConsumption;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetUserConsumptionService extends IntentService {

    private EncryptedPreferences prefs;

    public GetUserConsumptionService() {
        super("GetUserConsumptionService");
    }

    private String fetchFromApi(String link, String param) {
        try {

            String jsonStr = null;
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

            if (token == null)
                return null;

            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.url(link+param);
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
            result = body.string();

            return result;
        } catch (final java.net.UnknownHostException e) {
            // Returns the check-internet resource string so onHandleIntent can detect it by
            // comparison and skip parsing.
            return getResources().getString(R.string.check_internet_message_info);
        } catch (final Exception e) {
            // Returning the exception message makes the JSON parse below throw, so the catch drops
            // the update.
            return e.getMessage();
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String link = intent.getStringExtra("link");
            String param = intent.getStringExtra("numero");
            AppConfig appConfig = new AppConfig();
            prefs = new EncryptedPreferences(GetUserConsumptionService.this, "PREFS", appConfig.decodeAwesomeKey(), true);
            String result = fetchFromApi(link, param);
            try {
                // A null result throws here and is caught, so nothing is stored and nothing is
                // broadcast.
                if(!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    // Only element 0 of the returned array is used; an empty array throws and is
                    // caught like any other parse failure.
                    RetourBaseUsageConsumption value = (new Gson()).fromJson(result, RetourBaseUsageConsumption[].class)[0];
                    List consumptions = new ArrayList<>();
                    for (int i = 0; i < value.getBucket().length; i++) {
                        if (value.getBucket()[i].getProduct().getId().contains("OFF_OTV")) {
                            consumptions.add(value.getBucket()[i]);
                        }
                    }
                    // The whole bucket array of that first record is serialized and replaces any
                    // earlier value.
                    prefs.put("PREFS_USER_CONSUMPTION", new Gson().toJson(value.getBucket()));
                    // The broadcast has no extras and is sent only after the store, so receivers
                    // must read PREFS_USER_CONSUMPTION themselves.
                    Intent intent1 = new Intent("brUpdateUserConsumption");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
                }
            } catch (Exception e) {
            }
        }
    }
}
