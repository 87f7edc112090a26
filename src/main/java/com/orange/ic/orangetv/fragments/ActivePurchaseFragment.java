/*
 * Shows the user's current rentals in a horizontal list. onCreateView reads the stored login and
 * basic user info from the encrypted preferences, binds the RecyclerView to an adapter over the
 * shared wishVods list, and starts ActivePurchaseTask with the session id. When that request
 * returns, the list is refilled and updateViews sets the greeting, then starts one StreamCheckTask
 * and one BookmarkTask per item. Each of those tasks fills in its matching item's rental end date
 * or bookmark and refreshes the adapter. All requests send the session id as a header, and
 * wishVods is changed only in onPostExecute, on the main thread.
 */
package com.orange.ic.orangetv.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.adapters.ActivePurchaseAdapter;
import com.orange.ic.orangetv.datamodel.Bookmark;
import com.orange.ic.orangetv.datamodel.front_list_vod.WishVod;
import com.orange.ic.orangetv.datamodel.sva.UserBasicInfo;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ActivePurchaseFragment.OnFragmentInteractionListener} interface.
 */
public class ActivePurchaseFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and all tasks. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<WishVod> wishVods = new ArrayList<>();
    private ActivePurchaseAdapter adapter;
    private TextView infoText;
    private EncryptedPreferences prefs;
    /**
     * Parsed from the stored account JSON; its session id goes into every request header.
     */
    private UserLogin userLogin;
    /**
     * Stays null when no basic info was stored, which selects the generic greeting.
     */
    private UserBasicInfo userBasicInfo = null;

    public ActivePurchaseFragment() {
        // Required empty public constructor
    }

    /**
     * The greeting uses the second space-separated word of the first name, capitalized. For
     * example, "ANA MARIA" gives "Maria, vos locations en cours". With a single word such as
     * "ANA", index 1 throws, and the fallback gives "Ana, vos locations en cours". Any other
     * failure, such as a null first name, shows the plain text.
     */
    private void updateViews() {
        if (userBasicInfo != null)
            try {
                String username = userBasicInfo.getFirstName().split(" ")[1].toLowerCase()+", vos locations en cours";
                infoText.setText(username.substring(0,1).toUpperCase()+username.substring(1));
            } catch (ArrayIndexOutOfBoundsException ex){
                String username = userBasicInfo.getFirstName().toLowerCase()+", vos locations en cours";
                infoText.setText(username.substring(0,1).toUpperCase()+username.substring(1));
            } catch (Exception ignored){
                infoText.setText("vos locations en cours");
            }
        else infoText.setText("vos locations en cours");
        // The adapter is refreshed before the per-item requests start, so items appear at once and
        // their dates and bookmarks fill in later. With n items, 2n tasks are started.
        try {
            adapter.notifyDataSetChanged();
            // Each task gets its arguments in the order doInBackground reads them: URL, content
            // id, session id.
            for (int i=0;i<wishVods.size();i++)
                new StreamCheckTask().execute(new String[]{"https://api.streaming.example/mac-api/proxy/vod/" + wishVods.get(i).getContent().getId() + "/streamCheck",
                        wishVods.get(i).getContent().getId(), userLogin.getSessionId()});
            for (int i=0;i<wishVods.size();i++)
            new BookmarkTask().execute(new String[]{"https://api.streaming.example/mac-api/proxy/vod/"+wishVods.get(i).getContent().getId()+"/latestbookmark",
                    wishVods.get(i).getContent().getId(),userLogin.getSessionId()});
        }catch (Exception ignored){

        }
    }

    /**
     * Rereads the stored account so the current session id is used. If nothing is stored, the
     * session id lookup fails inside the try, and no request is made.
     */
    public void loadActivePurchases(){
        final String profil_data = prefs.get("PREFS_USER_ACCOUNT");
        userLogin = new Gson().fromJson(profil_data, UserLogin.class);
        try {
            new ActivePurchaseTask().execute(new String[]{"https://api.streaming.example/mac-api/proxy/userprofile/current/activepurchase?resolveLinks=true",
                    userLogin.getSessionId().toString()});
        } catch (Exception ignored) {
        }
    }

    private class ActivePurchaseTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        /**
         * Returns the raw body, or the localized no-connection message when the host can't be
         * resolved. It returns null on other failures or when the fragment is no longer attached.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                if (getActivity()==null) return null;
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity()==null) return;
            try {
                // Both the no-connection message and null leave the current list untouched.
                if (result==null || result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info)))
                    return;
                wishVods.clear();
                WishVod[] data = new Gson().fromJson(result, WishVod[].class);
                if (data.length>0){
                    for (int i=0;i<data.length;i++){
                        // The end date starts at 0 for every item until its StreamCheckTask
                        // response sets it.
                        data[i].setEndLocationDate(0L);
                        wishVods.add(data[i]);
                    }
                    updateViews();
                    infoText.setVisibility(View.VISIBLE);
                }else {
                    // An empty array hides the greeting.
                    infoText.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private class StreamCheckTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        /**
         * Kept on the task so onPostExecute can find the matching item once the response arrives.
         */
        String vodId = "";
        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[2]);
                vodId = strings[1];
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                for (int i=0;i<wishVods.size();i++){
                    if (wishVods.get(i).getContent().getId().equalsIgnoreCase(vodId)){
                        // the rental end date follows "expiration=" in the response
                        if (result.contains("expiration=")){
                            wishVods.get(i).setEndLocationDate(Long.parseLong(result.split("expiration=")[1]));
                        }
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }catch (Exception e){
            }
        }
    }

    private class BookmarkTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                String vodId = strings[1];
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[2]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null result throws here and is swallowed, so nothing changes.
                if (result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info)))
                    return;
                Bookmark data = new Gson().fromJson(result, Bookmark.class);
                // The item is matched by the vod id inside the parsed bookmark, ignoring case. The
                // loop stops at the first match.
                for (int i=0;i<wishVods.size();i++)
                    if (wishVods.get(i).getContent().getId().equalsIgnoreCase(data.getVodId())){
                        wishVods.get(i).setBookmark(data);
                        break;
                    }
                adapter.notifyDataSetChanged();
            }catch (Exception ignored){

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    /**
     * The adapter is bound to wishVods before the first request, so the later in-place refill
     * shows up on notifyDataSetChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_active_purchase, container, false);
        getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        AppConfig config = new AppConfig();
        // With encrypted set to true, names such as "PREFS_USER_ACCOUNT" are looked up in their
        // ciphered form in the "PREFS" file.
        this.prefs = new EncryptedPreferences(getContext(), "PREFS", config.decodeAwesomeKey(), true);
        final String profil_data = this.prefs.get("PREFS_USER_ACCOUNT");
        userLogin = new Gson().fromJson(profil_data, UserLogin.class);
        String user_basic_info = this.prefs.get("PREFS_USER_BASIC_INFO");
        if (user_basic_info != null) userBasicInfo = new Gson().fromJson(user_basic_info, UserBasicInfo.class);


        recyclerView = view.findViewById(R.id.rvFrontActivePurchase);
        infoText = view.findViewById(R.id.aPfTvInfoUser);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ActivePurchaseAdapter(wishVods,getContext());
        recyclerView.setAdapter(adapter);
        new ActivePurchaseTask().execute(new String[]{"https://api.streaming.example/mac-api/proxy/userprofile/current/activepurchase?resolveLinks=true", userLogin.getSessionId().toString()});
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface; otherwise attaching fails with
        // a RuntimeException.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
    }
}
