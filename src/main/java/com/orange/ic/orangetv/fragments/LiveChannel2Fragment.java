/*
 * Shows a horizontal strip of live channels, each marked with the programme airing now, plus a
 * buy-pass prompt when the stored subscriptions hold no TV pack. onCreateView reads the saved
 * login, wires two buttons to the host MainActivity, starts ChannelLoadTask and checks the
 * subscription. ChannelLoadTask keeps only channels tagged for the Android smartphone terminal,
 * then starts EpgLoadTask, whose result feeds updateCurrentPrograms. A Handler-driven refreshTask
 * recomputes the current programmes from the stored schedules every refreshInterval; it starts in
 * onResume and is cancelled in onPause and onDetach. The channels and epgs lists are shared by
 * these steps and are read and written from onPostExecute and the handler, both on the main
 * thread.
 */
package com.orange.ic.orangetv.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.MainActivity;
import com.orange.ic.orangetv.MainPageTVActivity;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.adapters.ChannelAdapter;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEPG;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;
import com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LiveChannel2Fragment.OnFragmentInteractionListener} interface.
 */
public class LiveChannel2Fragment extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Deserialized from PREFS_USER_ACCOUNT; its session id is sent with the channel request, the
     * EPG request and every delayed channel retry.
     */
    private UserLogin userLogin = null;
    private EncryptedPreferences prefs;
    private RecyclerView recyclerView;
    /**
     * Channels kept after terminal filtering; the adapter is built over this list, and
     * updateCurrentPrograms writes programme fields into its elements and notifies rows by index.
     */
    private List<Channel> channels = new ArrayList<>() ;
    /**
     * Latest EPG response, replaced wholesale after each successful parse and reread by every
     * periodic refresh.
     */
    private List<ChannelEPG> epgs = new ArrayList<>() ;
    private ChannelAdapter channelAdapter ;
    private ImageView loaderImage;
    private LinearLayout buyPassLayout;
    private Button buyPassButton;
    private Button allChannelsButton;
    private LinearLayout loaderLayout;
    private LinearLayout contentLayout;
    /**
     * Created lazily in onResume, so it is null until the first resume.
     */
    private Handler handler;
    /**
     * Milliseconds, so one minute; it paces both the periodic programme refresh and the delayed
     * channel retry.
     */
    private int refreshInterval = 60000;

    public LiveChannel2Fragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // The argument values are read and discarded, so the fragment never depends on its
            // arguments.
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.fragment_live_channel2, container, false);

        AppConfig appConfig = new AppConfig() ;
        prefs = new EncryptedPreferences(this.getContext(), "PREFS", appConfig.decodeAwesomeKey(), true) ;
        String userLoginJson = prefs.get("PREFS_USER_ACCOUNT") ;
        userLogin = new Gson().fromJson(userLoginJson, UserLogin.class) ;

        loaderImage = fragView.findViewById(R.id.ivLoaderFlc);
        Glide.with(getContext()).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);

        buyPassLayout = (LinearLayout)fragView.findViewById(R.id.llShowBuyPassTVFrontLiveChannel) ;
        buyPassButton = (Button) fragView.findViewById(R.id.btGoToAchatPass);
        allChannelsButton = (Button)fragView.findViewById(R.id.btGoToAllChannel);
        loaderLayout = (LinearLayout)fragView.findViewById(R.id.llAvdLoader);
        contentLayout = (LinearLayout)fragView.findViewById(R.id.llFlcRoot);
        loaderLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        buyPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons cast the host to MainActivity, so they work only when the fragment
                // sits in that activity.
                MainActivity mypage = ((MainActivity)getActivity());
                mypage.onPassClick();
            }
        });

        allChannelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mypage = ((MainActivity)getActivity());
                mypage.onMainPageClick();
            }
        });

        recyclerView = fragView.findViewById(R.id.rvFrontLiveChannel) ;
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,  false);
        recyclerView.setLayoutManager(linearLayoutManager) ;

        channelAdapter = new ChannelAdapter(channels, getContext()) ;
        recyclerView.setAdapter(channelAdapter);

        // The prompt is hidden here, and checkSubscription only ever makes it visible, when no
        // pass is found; this does not depend on the outcome of the channel request.
        new ChannelLoadTask().execute(new String[]{"https://tv-api.example/mac-api/proxy/channel", userLogin.getSessionId()});
        buyPassLayout.setVisibility(View.GONE);
        checkSubscription();

        return fragView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener))
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cancels any pending refresh; handler is non-null only once onResume has run.
        stopRefreshing();
    }

    @Override
    public void onPause()
    {
        // Removing the callback stops the self-rescheduling refreshTask while the fragment is
        // paused; onResume starts it again.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // The handler is created once and reused across pause and resume cycles, bound to the
        // looper of the thread running onResume.
        if(handler == null)
            handler = new Handler() ;

        // startRefreshing runs one refresh at once, and refreshTask then schedules the next one.
        startRefreshing();
        super.onResume();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener
    {
    }

    /**
     * Every failure maps to the connectivity message, so onPostExecute gets null only if the body
     * itself is null or the fragment is detached.
     */
    private class ChannelLoadTask extends AsyncTask<String, Void, String>
    {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params)
        {
            String jsonChannels = null ;

            // Returns null when detached before the request is built.
            if (getActivity() == null)
                return jsonChannels;

            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            // Header name from a string resource, value from the session id passed as the second
            // parameter.
            builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
            Request request = builder.build();

            try
            {
                Response response = client.newCall(request).execute();
                jsonChannels = response.body().string();
            }
            catch (UnknownHostException e1)
            {
                if (getActivity() != null) jsonChannels = getResources().getString(R.string.check_internet_message_info);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                if (getActivity() != null) jsonChannels = getResources().getString(R.string.check_internet_message_info);
            }

            return jsonChannels ;
        }

        @Override
        protected void onPostExecute(String jsonChannels)
        {
            super.onPostExecute(jsonChannels);
            try
            {
                if (getActivity() == null)
                    return;

                // The connectivity message skips all UI work, leaving the loader visible with no
                // retry; a null body instead throws here into the catch, which does schedule a
                // retry.
                if(!jsonChannels.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info)))
                {
                    Channel[] channelList = new Gson().fromJson(jsonChannels, Channel[].class) ;
                    // Cleared only after the parse succeeds, so a malformed body keeps the
                    // previous channel list.
                    channels.clear() ;

                    for(int i = 0; i < channelList.length; i++)
                    {
                        // A channel is kept on its first terminal whose id matches the Android
                        // smartphone id ignoring case, and the break ensures it is added once;
                        // with three channels where only the second lists that terminal, channels
                        // ends holding just the second. An exception from any channel's tags
                        // aborts the loop into the catch.
                        for(int j = 0; j < channelList[i].getStructuredTags().getTerminals().length; j++)
                        {
                            if(channelList[i].getStructuredTags().getTerminals()[j].getId().equalsIgnoreCase("Smartphone_Android@terminals") || channelList[i].getStructuredTags().getTerminals()[j].getId().equalsIgnoreCase("Smartphone_Android@terminals"))
                            {
                                channels.add(channelList[i]) ;
                                break;
                            }
                        }
                    }

                    // The full response, before terminal filtering, is stored in a static field of
                    // MainPageTVActivity.
                    MainPageTVActivity.channelsJson = jsonChannels;

                    loaderLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    refreshChannelList();

                    // EPG is requested only after the channel list is in place, because
                    // updateCurrentPrograms matches schedules against it; programme fields stay
                    // unset until this returns.
                    new EpgLoadTask().execute(new String[]{"https://tv-api.example/mac-api/proxy/epg?limit=9999&from=now&offset=-1h&duration=16h",
                            userLogin.getSessionId().toString()});
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any exception while handling the result schedules a new channel request after
                // refreshInterval, with no retry count.
                if (getActivity() != null)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new ChannelLoadTask().execute(new String[]{"https://tv-api.example/mac-api/proxy/channel", userLogin.getSessionId()});
                        }
                    }, refreshInterval);
            }
        }
    }

    private class EpgLoadTask extends AsyncTask<String, Void, String>
    {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params)
        {
            String jsonEpgs = null ;

            // Returns null when detached before the request is built.
            if (getActivity() == null)
                return jsonEpgs;

            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
            Request request = builder.build();

            try
            {
                Response response = client.newCall(request).execute();
                jsonEpgs = response.body().string();
            }
            catch (UnknownHostException e1)
            {
                e1.printStackTrace();
                // Only UnknownHostException becomes the connectivity message; any other failure
                // returns null, which onPostExecute turns into a caught exception with no retry.
                if (getActivity() != null) jsonEpgs = getResources().getString(R.string.check_internet_message_info);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }

            return jsonEpgs ;
        }

        @Override
        protected void onPostExecute(String jsonEpgs)
        {
            super.onPostExecute(jsonEpgs);
            try
            {
                if (getActivity() == null)
                    return;

                if(!jsonEpgs.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info)))
                {
                    // Parsed before epgs is cleared, so a malformed response keeps the previous
                    // schedules for the periodic refresh.
                    ChannelEPG[] epgList = new Gson().fromJson(jsonEpgs, ChannelEPG[].class) ;

                    epgs.clear() ;

                    for(int i = 0; i < epgList.length; i++)
                        epgs.add(epgList[i]) ;

                    // Raw EPG JSON is stored in MainPageTVActivity alongside the channel JSON.
                    MainPageTVActivity.channelEpgJson = jsonEpgs;

                    updateCurrentPrograms();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void updateCurrentPrograms()
    {
        // Does nothing until an EPG response has been stored, so early refresh ticks leave the
        // channels unchanged.
        if(epgs.size() > 0)
        {
            SimpleDateFormat sdf = null;

            Long now = System.currentTimeMillis();
            Long startTime = 0L ;
            Long endTime = 0L ;

            // Each channel takes the first EPG entry whose id matches its own ignoring case; the
            // break after the update ends that search, and a channel with no match keeps its old
            // fields and is not notified.
            for (int i = 0; i < channels.size(); i++)
            {
                for (ChannelEPG epg : epgs)
                {
                    if (channels.get(i).getId().equalsIgnoreCase(epg.getId()))
                    {
                        if (epg.getSchedules() != null && epg.getSchedules().length > 0)
                        {
                            for (Schedules schedule : epg.getSchedules())
                            {
                                // Strict bounds pick the slot airing now and guarantee end greater
                                // than start, so totalValue below is positive; if several slots
                                // contain now, the last one in the array wins, because the loop
                                // does not stop.
                                if (schedule.getStart() < now && now < schedule.getEnd())
                                {
                                    sdf = new SimpleDateFormat("HH:mm");

                                    startTime = schedule.getStart();
                                    endTime = schedule.getEnd();

                                    // HH:mm uses the device's default time zone and locale; the
                                    // round trip through String.valueOf and parseLong yields the
                                    // same millisecond value.
                                    String startTimeString = sdf.format(new Date(Long.parseLong(String.valueOf(startTime))));
                                    String endTimeString = sdf.format(new Date(Long.parseLong(String.valueOf(endTime))));

                                    channels.get(i).setCurrentProgramName(schedule.getTitle());
                                    channels.get(i).setCurrentProgramPlan(startTimeString + "-" + endTimeString);

                                    Long progressValue = now - startTime;
                                    Long totalValue = endTime - startTime;

                                    // Whole percentage of the slot elapsed, truncated: for a
                                    // 20:00-21:00 slot at 20:15:30, progress 930000 ms over total
                                    // 3600000 ms gives 93000000 / 3600000 = 25.
                                    Long percentage = progressValue * 100L / totalValue;

                                    // The long is widened to float for Math.round(float), which
                                    // returns the int the setter takes; the value is already
                                    // whole, so rounding changes nothing.
                                    int program_plan_percentage = Math.round(percentage);
                                    channels.get(i).setCurrentProgramPlanPercentage(program_plan_percentage);
                                    channels.get(i).setCurrentProgramStartTime(startTime);
                                    channels.get(i).setGetCurrentProgramEndTime(endTime);
                                    channels.get(i).setCurrentProgramImage(schedule.getImages());
                                }
                            }
                        }
                        else
                        {
                            // Without schedules, the channel title stands in as the programme over
                            // a two-hour window centred on now, so the bar always reads 3600000 *
                            // 100 / 7200000 = 50.
                            sdf = new SimpleDateFormat("HH:mm");
                            startTime = now - (1 * 60 * 60 * 1000); //1 hour before
                            endTime = now + (1 * 60 * 60 * 1000); //1 hour later

                            String startTimeString = sdf.format(new Date(Long.parseLong(String.valueOf(startTime))));
                            String endTimeString = sdf.format(new Date(Long.parseLong(String.valueOf(endTime))));

                            channels.get(i).setCurrentProgramName(channels.get(i).getTitle());
                            channels.get(i).setCurrentProgramPlan(startTimeString + "-" + endTimeString);

                            Long progressValue = now - startTime;
                            Long totalValue = endTime - startTime;

                            Long percentage = progressValue * 100L / totalValue;

                            int program_plan_percentage = Math.round(percentage);
                            channels.get(i).setCurrentProgramPlanPercentage(program_plan_percentage);
                            channels.get(i).setCurrentProgramStartTime(startTime);
                            channels.get(i).setGetCurrentProgramEndTime(endTime);
                            // No schedule means no programme image, so any earlier image is
                            // cleared.
                            channels.get(i).setCurrentProgramImage(null);
                        }

                        // Only the row at index i is redrawn.
                        channelAdapter.notifyItemChanged(i);

                        break;
                    }
                }
            }
        }
    }

    private void checkSubscription()
    {
        // Starts true, so a missing, unparsable or empty subscription list leaves the buy-pass
        // prompt visible.
        Boolean noPass = true;
        String userSubscriptionJson = prefs.get("PREFS_USER_CURRENT_SUBSCRIPTION");

        try
        {
            SubscriptionPackage[] subscriptions = new Gson().fromJson(userSubscriptionJson, SubscriptionPackage[].class);

            for(int i = 0; i < subscriptions.length; i++)
            {
                // A package counts as a pass when its upper-cased title contains TVPACK, e.g. a
                // title of tvpack_basic; the first match ends the scan.
                if(subscriptions[i].getTitle().toUpperCase().contains("TVPACK"))
                {
                    noPass = false;
                    break;
                }
            }
        }
        catch (Exception o)
        {
        }

        // Only ever shows the prompt; hiding it relies on onCreateView having set it GONE just
        // before the call.
        if(noPass)
            buyPassLayout.setVisibility(View.VISIBLE);
    }

    private void refreshChannelList()
    {
        channelAdapter.notifyDataSetChanged();
    }

    private void refreshPrograms()
    {
        updateCurrentPrograms();
    }

    /*
    Runnable to instantiate refreshing based on the refreshInterval
     */
    Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // Recomputes from the stored epgs with a fresh current time and no network
                // request, so progress values advance between EPG loads.
                refreshPrograms();
            }
            finally
            {
                /**
                 * Always reschedules, even if the update throws an exception
                 */
                handler.postDelayed(refreshTask, refreshInterval);
            }
        }
    };

    /**
     * Starts refreshing the current programs every refreshInterval
     */
    void startRefreshing()
    {
        // Runs on the caller's thread immediately, so handler must already exist; the finally
        // block in refreshTask posts the next run.
        refreshTask.run();
    }

    /**
     * Stops refreshing the current programs
     */
    void stopRefreshing()
    {
        // Drops the scheduled run; a refresh already executing still finishes and posts its
        // successor.
        handler.removeCallbacks(refreshTask);
    }
}
