/*
 * Shows a vertical list of content categories, and picks its adapter, request URL and parser from
 * the simple class name of the host activity (MainActivity, VodPageActivity or SvodMainActivity).
 * onCreateView reads the saved login from encrypted preferences, installs the matching adapter,
 * shows the loader and starts one background task with a URL and the login's session id. The
 * task's onPostExecute empties and refills that host's item list in place, swaps the loader for
 * the content, and calls refreshAdapter to notify the adapter built for the same host.
 * activityName is the state every step re-checks, so it must be set before any task is started.
 */
package com.orange.ic.orangetv.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.SvodMainActivity;
import com.orange.ic.orangetv.adapters.SvodCategoryAdapter;
import com.orange.ic.orangetv.adapters.FrontVodCategoryAdapter;
import com.orange.ic.orangetv.adapters.VodCategoryAdapter;
import com.orange.ic.orangetv.datamodel.front_list_vod.FrontListVod;
import com.orange.ic.orangetv.datamodel.list_svod.ListSvod;
import com.orange.ic.orangetv.datamodel.svod.Tags;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FrontVodListFragment.OnFragmentInteractionListener} interface.
 */
public class FrontVodListFragment extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private EncryptedPreferences prefs;
    private RecyclerView recyclerView;
    /**
     * Item lists handed to the three adapters in onCreateView; the load tasks clear and refill
     * them in place and never reassign them.
     */
    private List<FrontListVod> mainItems = new ArrayList<>();
    private List<FrontListVod> vodItems = new ArrayList<>();
    private List<ListSvod> svodItems = new ArrayList<>();
    private ImageView loaderImage;

    private FrontVodCategoryAdapter mainAdapter;
    private VodCategoryAdapter vodPageAdapter;
    private SvodCategoryAdapter svodAdapter;
    /**
     * Simple class name of the host, captured in onCreateView; every branch compares it
     * case-insensitively against three names, and any other host gets no adapter, no request and
     * no refresh.
     */
    private String activityName = null;
    /**
     * Deserialized from the PREFS_USER_ACCOUNT preference; its session id is passed to each task
     * as the second parameter and sent as a request header.
     */
    private UserLogin userLogin = null;
    private LinearLayout contentLayout;
    private LinearLayout loaderLayout;

    public FrontVodListFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // The argument values are read and discarded, so the fragment's behaviour never
            // depends on its arguments.
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        View fragView = inflater.inflate(R.layout.fragment_front_vod_list, container, false);

        AppConfig appConfig = new AppConfig() ;
        // Preferences are reopened on every view creation, so the account read next reflects
        // whatever is stored at the time the view is rebuilt.
        prefs = new EncryptedPreferences(this.getContext(), "PREFS", appConfig.decodeAwesomeKey(), true);

        String userLoginJson = prefs.get("PREFS_USER_ACCOUNT") ;
        userLogin = new Gson().fromJson(userLoginJson, UserLogin.class) ;

        // Host choice is by class name rather than type: an activity with any other simple name,
        // including a subclass, falls through every branch below.
        activityName = getActivity().getClass().getSimpleName();

        recyclerView = fragView.findViewById(R.id.rvFrontVodList) ;
        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,  false));
        // The branches below set the adapter that matches the host, each with a fresh vertical
        // layout manager.
        recyclerView.setAdapter(mainAdapter);

        if(activityName.equalsIgnoreCase("MainActivity")) {
            mainAdapter = new FrontVodCategoryAdapter(getContext(), mainItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,  false));
            recyclerView.setAdapter(mainAdapter);
        }else if(activityName.equalsIgnoreCase("VodPageActivity")) {
            vodPageAdapter = new VodCategoryAdapter(getContext(), vodItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,  false));
            recyclerView.setAdapter(vodPageAdapter);
        }else if(activityName.equalsIgnoreCase("SvodMainActivity")) {
            svodAdapter = new SvodCategoryAdapter(getContext(), svodItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,  false));
            recyclerView.setAdapter(svodAdapter);
        }

        loaderImage = fragView.findViewById(R.id.ivLoaderFlc);
        // The loader image is drawn by Glide; loaderLayout stays visible until a task reaches its
        // success path, so any early return in onPostExecute leaves the loader on screen.
        Glide.with(getContext()).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);
        loaderLayout = (LinearLayout)fragView.findViewById(R.id.llAvdLoader);
        contentLayout = (LinearLayout)fragView.findViewById(R.id.llFlcRoot);
        loaderLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        if(activityName.equalsIgnoreCase("MainActivity")) {
            // Home and VOD page hosts both use VodListLoadTask with a fixed tag query; they differ
            // only in the family link and the depth and content limits.
            new VodListLoadTask().execute(new String[]{ "https://tv-api.example/mac-api/proxy/tag?byFamilyLink=home&resolveLinks=true",
                    userLogin.getSessionId()});
        }else if(activityName.equalsIgnoreCase("VodPageActivity")) {
            new VodListLoadTask().execute(new String[]{ "https://tv-api.example/mac-api/proxy/tag?byFamilyLink=vodCategories&resolveLinks=true&depth=2&limitContent=18",
                    userLogin.getSessionId()});
        }else if(activityName.equalsIgnoreCase("SvodMainActivity")) {
            // The cast requires the host to really be SvodMainActivity; its tag supplies the
            // family id in the query, and TagsLoadTask parses the answer into ListSvod items.
            Tags tags = ((SvodMainActivity) getActivity()).getSvod() ;
            new TagsLoadTask().execute(new String[]{ "https://tv-api.example/mac-api/proxy/tag?byFamilyLink="+tags.getPresentationData().getTagFamilyId()+"&resolveLinks=true&depth=2&limitContent=14",
                    userLogin.getSessionId()});
        }

        return fragView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener interface fails at once with
        // a RuntimeException.
        if (!(context instanceof OnFragmentInteractionListener))
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener
    {
    }

    private class VodListLoadTask extends AsyncTask<String, Void, String>
    {
        /**
         * Each task instance creates its own client and runs a single request.
         */
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params)
        {
            String jsonData = null;

            try
            {
                // Returns null when already detached; onPostExecute checks getActivity first, so
                // that result is normally dropped there.
                if (getActivity() == null)
                    return jsonData;

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                // The header name comes from a string resource, and its value is the session id
                // passed as the second parameter.
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();

                Response response = client.newCall(request).execute();
                jsonData = response.body().string();
            }
            catch (UnknownHostException | SocketException e1)
            {
                // Only host-lookup and socket failures become the connectivity message, which
                // onPostExecute treats as a sentinel; any other exception leaves jsonData null.
                Context context = getContext();
                if (context != null)
                    jsonData = context.getString(R.string.check_internet_message_info);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }

            return jsonData;
        }

        @Override
        protected void onPostExecute(String jsonData)
        {
            super.onPostExecute(jsonData);
            try
            {
                // Skips all UI work if the fragment lost its activity while the request ran.
                if (getActivity() == null)
                    return;

                // The connectivity sentinel returns early, and a null jsonData throws here into
                // the NullPointerException catch below; in both cases the loader stays visible and
                // the lists keep their old contents.
                if (jsonData.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info)))
                {
                    return;
                }

                // Both lists are emptied before parsing, so a parse error caught below leaves them
                // empty yet still hides the loader and refreshes.
                mainItems.clear();
                vodItems.clear();
                try
                {
                    Gson gson = new Gson();

                    // The body is a JSON array of FrontListVod that each branch appends element by
                    // element; a three-element array leaves exactly three items after the clear
                    // above.
                    if(activityName.equalsIgnoreCase("MainActivity")) {
                        FrontListVod[] frontVodList = gson.fromJson(jsonData, FrontListVod[].class) ;

                        for (int i = 0; i < frontVodList.length; i++)
                            mainItems.add(frontVodList[i]) ;

                    }else if(activityName.equalsIgnoreCase("VodPageActivity")) {//VodPageActivity

                        FrontListVod[] listVodList = gson.fromJson(jsonData, FrontListVod[].class) ;

                        for (int i = 0; i < listVodList.length; i++) {
                            vodItems.add(listVodList[i]);
                        }

                    }else if(activityName.equalsIgnoreCase("SvodMainActivity")) {//SvodMainActivity

                        FrontListVod[] listVodList = gson.fromJson(jsonData, FrontListVod[].class) ;

                        for (int i = 0; i < listVodList.length; i++) {
                            vodItems.add(listVodList[i]);
                        }
                    }

                }
                catch (JsonSyntaxException e0)
                {
                    e0.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Reached even after a caught parse error, so the content area shows whatever the
                // list now holds.
                loaderLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                refreshAdapter();
            }
            catch(NullPointerException e)
            {
                return;
            }
        }
    }

    private class TagsLoadTask extends AsyncTask<String, Void, String>
    {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params)
        {
            String jsonData = null;

            // The context is fetched once and reused for the header name and the connectivity
            // message; here only UnknownHostException maps to that message, any other failure
            // returns null.
            Context context = getContext();
            if (context == null)
                return jsonData;

            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.addHeader(context.getString(R.string.aspiro_session_id), params[1]);
            Request request = builder.build();

            try
            {
                Response response = client.newCall(request).execute();
                jsonData = response.body().string();
            }
            catch (UnknownHostException e1)
            {
                jsonData = context.getString(R.string.check_internet_message_info);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }

            return jsonData;
        }

        @Override
        protected void onPostExecute(String jsonData)
        {
            super.onPostExecute(jsonData);
            try
            {
                if (getActivity() == null)
                    return;

                if (jsonData.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info)))
                {
                    return;
                }

                // Only mainItems and svodItems are emptied before parsing.
                mainItems.clear();
                svodItems.clear();

                Gson gson = new Gson();

                if(activityName.equalsIgnoreCase("MainActivity")) {
                    FrontListVod[] frontVodList = gson.fromJson(jsonData, FrontListVod[].class) ;

                    for (int i = 0; i < frontVodList.length; i++) {
                        mainItems.add(frontVodList[i]) ;
                    }
                }else if(activityName.equalsIgnoreCase("VodPageActivity")) {//VodPageActivity

                    FrontListVod[] listVodList = gson.fromJson(jsonData, FrontListVod[].class) ;

                    for (int i = 0; i < listVodList.length; i++) {
                        vodItems.add(listVodList[i]);
                    }
                }else if(activityName.equalsIgnoreCase("SvodMainActivity")) {//SvodMainActivity

                    // Only the SVOD list parsing is guarded against malformed data
                    try
                    {
                        // Parsed as ListSvod to match the element type of svodItems and the SVOD
                        // adapter; a caught failure leaves svodItems empty, and the content is
                        // still shown.
                        ListSvod[] listSvodList = gson.fromJson(jsonData, ListSvod[].class) ;

                        for (int i = 0; i < listSvodList.length; i++) {
                            svodItems.add(listSvodList[i]);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Loader and content are swapped only after parsing, as in VodListLoadTask.
                loaderLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                refreshAdapter();
            }
            catch(NullPointerException e)
            {
                return;
            }
        }
    }

    private void refreshAdapter()
    {
        // Notifies only the adapter created for the current host; the other two adapter fields are
        // never assigned and stay null, and an unrecognised host notifies nothing.
        if(activityName.equalsIgnoreCase("MainActivity")) {
            mainAdapter.notifyDataSetChanged();
        }else if(activityName.equalsIgnoreCase("VodPageActivity")) {//VodPageActivity
            vodPageAdapter.notifyDataSetChanged();
        }else if(activityName.equalsIgnoreCase("SvodMainActivity")) {//SvodMainActivity
            svodAdapter.notifyDataSetChanged();
        }
    }
}
