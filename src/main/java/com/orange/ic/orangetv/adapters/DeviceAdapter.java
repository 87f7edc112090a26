/*
 * Lists the account's registered devices and lets the user unregister one from its row. A tap on a
 * row's delete icon shows a pending label. An AsyncTask then posts the device's MAC address and
 * the stored password as JSON to the terminal's unregister endpoint, with app headers. When the
 * reply arrives on the main thread, the row is found again by its device object. An OK status with
 * a code other than 1 removes the row; any other outcome rebinds it, so the normal name comes
 * back.
 */
package com.orange.ic.orangetv.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.sva.retour_delete_device.RetourDeleteDevice;
import com.orange.ic.orangetv.datamodel.sva.retour_list_device.Retour;

import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    /**
     * Changed by removeItem; the delete task finds its row here with indexOf on the device object.
     */
    private List<Retour> devices;
    private Context context;
    private ItemClickListener listener;
    /**
     * This is the row whose delete reply is being handled. It is looked up from the device when
     * the reply arrives. It is reset to 0 after a removal.
     */
    private int selectedPosition = 0;
    /**
     * Sent in the body of every unregister request, while the terminal id goes into the URL path.
     */
    private String password;
    private String terminalId;

    public DeviceAdapter(Context context, List<Retour> devices, ItemClickListener listener, String password, String terminalId) {
        this.devices = devices;
        this.context = context;
        this.listener = listener;
        this.password = password;
        this.terminalId = terminalId;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_single_device, parent, false);
        DeviceViewHolder deviceViewHolder = new DeviceViewHolder(view, listener);

        return deviceViewHolder;
    }

    /**
     * The item is taken out of the list before RecyclerView is told, so the count it reads already
     * matches. The range notify then rebinds the rows from that position on at their new places.
     */
    public void removeItem(int position) {
        selectedPosition = 0;
        devices.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, devices.size());
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
        // The delete listener captures this object rather than the position, so a late reply still
        // finds the right row after others have moved.
        final Retour device = devices.get(position);
        try {
            // Both branches restore black, normal text and re-enable delete, which undoes the
            // pending look a tap sets once the row is rebound.
            if (device.getName() != null) {
                holder.nameText.setText(device.getName());
                holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                holder.nameText.setTypeface(null, Typeface.NORMAL);
                holder.deleteButton.setEnabled(true);
            } else {
                // An unnamed device shows its model, with "OHD80" shown as "STB", in the same
                // normal styling. A null model shows an empty name.
                holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                holder.nameText.setTypeface(null, Typeface.NORMAL);
                holder.deleteButton.setEnabled(true);
                if ("OHD80".equalsIgnoreCase(device.getModel())) {
                    holder.nameText.setText("STB");
                } else {
                    holder.nameText.setText(device.getModel());
                }
            }
        } catch (Exception e) {

        }
        try {
            // The icon is picked by a case-sensitive substring of the external model id, with
            // Android checked before Ios. A null id throws and leaves the previous icon in place.
            if (device.getModelExternalId().contains("Android")) {
                holder.modelIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.android));
            } else if (device.getModelExternalId().contains("Ios")) {
                holder.modelIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.apple));
            } else {
                holder.modelIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.desktop_monitor));
            }
        } catch (Exception e) {
        }

        try {
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the icon first stops a second tap from starting another request
                    // for the same device while this one runs.
                    holder.deleteButton.setEnabled(false);
                    holder.nameText.setText("Suppression ...");
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.orange));
                    holder.nameText.setTypeface(holder.nameText.getTypeface(), Typeface.BOLD_ITALIC);
                    // The first argument is the URL built from the terminal id and the second the
                    // MAC address; doInBackground reads them as urls[0] and urls[1].
                    new DeleteDeviceTask(device).execute("https://sva.tv-operator.example:443/apis-data-otv/terminals/" + terminalId + "/unregister", device.getMacAddress());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs one unregister request off the main thread and applies its result to the list back on
     * the main thread.
     */
    private class DeleteDeviceTask extends AsyncTask<String, Void, String> {

        private final Retour device;

        DeleteDeviceTask(Retour device) {
            this.device = device;
        }

        /**
         * Returns the raw body, the connectivity message when the host can't be resolved, or null
         * on any other failure.
         */
        protected String doInBackground(String... urls) {

            String responseData = null;
            try {
                OkHttpClient client = new OkHttpClient();
                Request.Builder request = new Request.Builder().url(urls[0]);
                JsonObject payload = new JsonObject();
                payload.addProperty("password", String.valueOf(password));
                payload.addProperty("macAddress", String.valueOf(urls[1]));
                RequestBody body = RequestBody.create(AppConfig.jsonMediaType, payload.toString());
                AppConfig appConfig = new AppConfig();
                // Header names come from string resources and header values from AppConfig's
                // decode methods, with a new AppConfig made for each request.
                request.addHeader(context.getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
                request.addHeader(context.getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
                request.addHeader(context.getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
                request.addHeader(context.getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());
                request.addHeader("Content-Type", "application/json");

                Call call = client.newCall(request.post(body).build());
                Response response = call.execute();

                // The body is read whatever the HTTP status, so an error body also reaches
                // onPostExecute as text.
                responseData = response.body().string();

            } catch (UnknownHostException e) {
                return context.getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseData;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Looked up again because the list may have changed while the request ran; indexOf
            // gives -1 if the device is no longer there.
            selectedPosition = devices.indexOf(device);

            try {
                // Both the connectivity marker and a null response end here, and the row is
                // rebound.
                if (response.equalsIgnoreCase(context.getResources().getString(R.string.check_internet_message_info))) {
                    notifyItemChanged(selectedPosition);
                    return;
                }
            } catch (Exception e) {
                notifyItemChanged(selectedPosition);
                return;
            }
            try {
                // Every occurrence of the word in the text is replaced, not just the key, so the
                // reply's return field is read through getReturnCode.
                response = response.replace("return", "returnCode");
            } catch (Exception e) {

            }
            try {
                //Convert String response to object
                Gson gson = new Gson();
                RetourDeleteDevice retour = gson.fromJson(response, RetourDeleteDevice.class);

                // Only an OK context status with a result code other than 1 removes the row. Code
                // 1, another status, or a parse failure rebinds it instead.
                if (retour.getContextStatus().equalsIgnoreCase("OK")) {
                    if (retour.getResultat().getReturnCode() == 1) {
                        notifyItemChanged(selectedPosition);
                    } else {
                        removeItem(selectedPosition);
                    }
                } else {
                    notifyItemChanged(selectedPosition);
                }
            } catch (Exception e) {
                try {
                    notifyItemChanged(selectedPosition);
                } catch (Exception ee) {

                }
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    @Override
    public int getItemCount() {
        if (devices != null) {
            int number = devices.size();
        }
        return devices != null ? devices.size() : 0;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemClickListener clickListener;
        ImageView modelIcon;
        TextView nameText;
        ImageView deleteButton;

        public DeviceViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            clickListener = listener;
            itemView.setOnClickListener(this);

            modelIcon = (ImageView) itemView.findViewById(R.id.ivIconModelDevice);
            nameText = (TextView) itemView.findViewById(R.id.tvDeviceName);
            deleteButton = (ImageView) itemView.findViewById(R.id.ibDeleteDevice);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }

}
