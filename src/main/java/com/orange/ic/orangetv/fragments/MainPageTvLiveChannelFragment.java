/*
 * Shows a horizontal list of live channels with the programme airing now on each, for the main TV
 * page, using ChannelAdapter2. onCreateView reads the signed-in account from encrypted preferences
 * and starts MainPageChannelTask; it keeps the channels tagged for Android smartphones and then
 * starts MainPageEpgTask, whose guide entries updateCurrentPrograms matches to channels by id. A
 * handler created with the view repeats that matching every minute from cached data until
 * onDestroyView removes its callbacks. getChannels and getEpgs hand out the live lists that the
 * tasks and the refresh loop change in place.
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
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.adapters.ChannelAdapter2;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEPG;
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
 * {@link MainPageTvLiveChannelFragment.OnFragmentInteractionListener} interface.
 */
public class MainPageTvLiveChannelFragment extends Fragment {
    private RecyclerView channelView = null;
    /**
     * Built on the channels field in onCreateView; it is told to redraw after each channel
     * response and each programme pass.
     */
    private ChannelAdapter2 adapter = null;
    /**
     * Parsed from the stored account; its session id is the header value of both requests.
     */
    private UserLogin userLogin = null;
    private EncryptedPreferences prefs = null;

    private LinearLayout loaderLayout = null;
    private LinearLayout rootLayout = null;
    /**
     * Hidden in onCreateView; updateBuyPassVisibility can only hide it again, so nothing here ever
     * makes it visible.
     */
    private LinearLayout buyPassLayout = null;
    private ImageView loaderImage = null;
    private Button buyPassButton = null;

    /**
     * Cleared and refilled on each channel response and changed in place with the current
     * programme; getChannels returns this same list.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Empty until the first guide response, so refreshes before it only ask the adapter to redraw.
     */
    private List<ChannelEPG> epgs = new ArrayList<>();

    /**
     * Created in onCreateView on the main thread and kept for the fragment's lifetime;
     * onDestroyView only removes its pending posts.
     */
    private Handler handler = null;
    /**
     * One minute in milliseconds.
     */
    private int refreshInterval = 60000;

    /**
     * Each run recomputes current programmes from cached guide data and posts itself one
     * refreshInterval later, so the chain lasts until its callbacks are removed.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                refreshPrograms();
            } finally {
                // reschedule even if the update throws
                handler.postDelayed(refreshTask, refreshInterval);
            }
        }
    };

    public MainPageTvLiveChannelFragment() {
        // Required empty public constructor
    }

    /**
     * Throws unless the host implements this class's nested listener, which declares
     * onBuyPassRequested and onSignedIn.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Reads the account, sets up the loader, banner, button and list, starts the channel request
     * and then the refresh loop, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_page_tv_live_channel, container, false);

        AppConfig appConfig = new AppConfig();
        // Opens the encrypted store with the key from AppConfig; PREFS_USER_ACCOUNT holds the
        // signed-in user as JSON.
        prefs = new EncryptedPreferences(getContext(), "PREFS", appConfig.decodeAwesomeKey(), true);
        String decryptedString = prefs.get("PREFS_USER_ACCOUNT");

        userLogin = new Gson().fromJson(decryptedString, UserLogin.class);

        buyPassLayout = (LinearLayout) view.findViewById(R.id.llShowBuyPassTVMainPageTVLiveChannel);
        // Hidden from the start, so the banner appears only if some other code shows it.
        buyPassLayout.setVisibility(View.GONE);

        loaderImage = (ImageView) view.findViewById(R.id.ivLoaderFmptv);
        Glide.with(this.getContext()).load(this.getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);

        loaderLayout = (LinearLayout) view.findViewById(R.id.llFmptvLoader);
        rootLayout = (LinearLayout) view.findViewById(R.id.llFmptvRoot);

        // The loader stays up and the content stays hidden until MainPageEpgTask succeeds. A
        // channel answer that cannot be handled shows the content without programmes; other
        // failures leave the loader.
        loaderLayout.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.GONE);

        buyPassButton = (Button) view.findViewById(R.id.btGoToAchatPass);
        // The click casts the host to MainActivity, so it only works inside that activity.
        buyPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).onPassClick();
            }
        });

        channelView = (RecyclerView) view.findViewById(R.id.rvMainPageTvLiveChannel);

        // Horizontal dividers to match the horizontal layout manager.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        channelView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        channelView.setLayoutManager(layoutManager);

        adapter = new ChannelAdapter2(channels, getContext());
        channelView.setAdapter(adapter);

        // Runs before any network call and only looks at stored subscriptions.
        updateBuyPassVisibility();

        // The session id goes out as the header of the channel request; a usable answer chains the
        // guide request.
        new MainPageChannelTask().execute("https://tvapps.example/mac-api/proxy/channel", userLogin.getSessionId().toString());

        // The loop starts with the view rather than in onResume, so it keeps running while the
        // fragment is paused, until onDestroyView.
        handler = new Handler();
        startRefreshing();
        return view;
    }

    /**
     * Removes every pending refreshTask post so the loop stops when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * For each guide entry, finds the first channel with the same id (ignoring case) and copies
     * the programme airing now onto it; a single redraw follows the whole pass.
     */
    private void updateCurrentPrograms() {
        Long now = System.currentTimeMillis();
        try {
            for (int epgPointer = 0; epgPointer < epgs.size(); epgPointer ++) {
                for (int channelPointer = 0; channelPointer < channels.size(); channelPointer++) {
                    if (epgs.get(epgPointer).getId().equalsIgnoreCase(channels.get(channelPointer).getId())) {
                        try {
                            // First schedule with start < now < end wins; equal bounds do not
                            // count as airing.
                            for (int schedulePointer = 0; schedulePointer < epgs.get(epgPointer).getSchedules().length; schedulePointer ++) {
                                Long preferedStart = epgs.get(epgPointer).getSchedules()[schedulePointer].getStart();
                                Long preferedEnd = epgs.get(epgPointer).getSchedules()[schedulePointer].getEnd();

                                if ((preferedStart < now) && (now < preferedEnd)) {
                                    // HH:mm is formatted in the device's default time zone.
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                                    String dateString = sdf.format(new Date(Long.parseLong(String.valueOf(preferedStart))));
                                    String dateString2 = sdf.format(new Date(Long.parseLong(String.valueOf(preferedEnd))));

                                    channels.get(channelPointer).setCurrentProgramName(epgs.get(epgPointer).getSchedules()[schedulePointer].getTitle());
                                    channels.get(channelPointer).setCurrentProgramPlan(dateString + "-" + dateString2);
                                    // Truncating long division then rounding: a 10:00-10:45
                                    // programme at 10:30 gives 30 * 100 / 45 = 66.
                                    channels.get(channelPointer).setCurrentProgramPlanPercentage(Math.round(((now - preferedStart) * 100) / (preferedEnd - preferedStart)));
                                    channels.get(channelPointer).setCurrentProgramStartTime(preferedStart);
                                    channels.get(channelPointer).setGetCurrentProgramEndTime(preferedEnd);
                                    channels.get(channelPointer).setCurrentProgramImage(epgs.get(epgPointer).getSchedules()[schedulePointer].getImages());
                                    break;
                                }
                            }
                            // Stops scanning channels for this guide entry after the first id
                            // match, even when no programme covers now.
                            break;
                        } catch (NullPointerException exception) {
                            // no schedule: show the channel title over a two-hour window around now
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                            // One hour either side of now, so this fallback's progress is always
                            // 50.
                            Long preferedStart = now - (1000 * 60 * 60);
                            Long preferedEnd = now + (1000 * 60 * 60);

                            String dateString = sdf.format(new Date(Long.parseLong(String.valueOf(preferedStart))));
                            String dateString2 = sdf.format(new Date(Long.parseLong(String.valueOf(preferedEnd))));

                            channels.get(channelPointer).setCurrentProgramName(epgs.get(epgPointer).getTitle());
                            channels.get(channelPointer).setCurrentProgramPlan(dateString + "-" + dateString2);
                            channels.get(channelPointer).setCurrentProgramPlanPercentage(Math.round(((now - preferedStart) * 100) / (preferedEnd - preferedStart)));
                            channels.get(channelPointer).setCurrentProgramStartTime(preferedStart);
                            channels.get(channelPointer).setGetCurrentProgramEndTime(preferedEnd);
                            // No break in this branch, so every channel with this id gets the
                            // fallback, and the fallback shows no image.
                            channels.get(channelPointer).setCurrentProgramImage(null);
                        } catch (Exception exception) {
                            // Other failures are logged and the scan goes on with the next
                            // channel.
                            exception.printStackTrace();
                        }
                    }
                }
            }
            // Reached only when no exception escaped the loops.
            adapter.notifyDataSetChanged();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Hides the banner when any stored subscription's title, upper-cased, contains PACKBASIC;
     * otherwise it leaves the banner as it is.
     */
    private void updateBuyPassVisibility() {
        String userCurrentSubscription = prefs.get("PREFS_USER_CURRENT_SUBSCRIPTION");
        Boolean basicPackNotFound = true;

        try {
            // Missing or unparseable subscription data throws into the empty catch, leaving
            // basicPackNotFound true and the banner untouched.
            SubscriptionPackage[] subscriptionArray = new Gson().fromJson(userCurrentSubscription, SubscriptionPackage[].class);
            for (int packPointer = 0; packPointer < subscriptionArray.length; packPointer++) {
                // Upper-casing makes the match case-insensitive, so a title containing packBasic
                // also counts.
                if (subscriptionArray[packPointer].getTitle().toUpperCase().contains("PACKBASIC")) {
                    basicPackNotFound = false;
                    break;
                }
            }
        } catch (Exception exception) {

        }

        if (!basicPackNotFound) {
            buyPassLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call starts another independent chain; pending posts are only removed in onDestroyView.
     */
    void startRefreshing(){
        refreshTask.run();
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    private void refreshPrograms() {
        updateCurrentPrograms();
    }

    /**
     * Returns the field itself, not a copy, so callers see later clears, additions and programme
     * updates.
     */
    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * Returns the live guide list, replaced wholesale on each successful guide response.
     */
    public List<ChannelEPG> getEpgs() {
        return epgs;
    }

    /**
     * strings[0] is the URL and strings[1] the session id sent as a header. The result is the
     * body, the no-connection message on UnknownHostException, or null on any other failure. A
     * null result makes onPostExecute throw; that is caught there and the content is shown.
     */
    private class MainPageChannelTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... strings) {
            Request.Builder requestBuilder = null;
            Request request = null;
            try {
                requestBuilder = new Request.Builder();
                requestBuilder.url(strings[0]);
                // getResources sits inside the try, so on a detached fragment its
                // IllegalStateException reaches the generic catch and the result is null.
                requestBuilder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                request = requestBuilder.build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            }catch (UnknownHostException ex) {
                if (getActivity() == null) return null;
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // On the no-connection text the loader stays up and no guide request is made.
                if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    Channel[] channelArray = new Gson().fromJson(s, Channel[].class);

                    channels.clear();
                    // Keeps a channel only if one of its terminal tags is the Android smartphone
                    // tag, adding it at most once.
                    for (int channelPointer = 0; channelPointer < channelArray.length; channelPointer++) {
                        for (int terminalPointer = 0; terminalPointer < channelArray[channelPointer].getStructuredTags().getTerminals().length; terminalPointer++) {
                            String currentTerminal = channelArray[channelPointer].getStructuredTags().getTerminals()[terminalPointer].getId();
                            if (currentTerminal.equalsIgnoreCase("Smartphone_Android@terminals")) {
                                channels.add(channelArray[channelPointer]);
                                break;
                            }else if (currentTerminal.equalsIgnoreCase("Smartphone_Android@terminals")) {
                                channels.add(channelArray[channelPointer]);
                                break;
                            }
                        }
                    }

                    // Redraw with channel data before programme details exist.
                    notifyAdapterChanged();

                    // Chained after the channel list is filled: up to 9999 entries, from one hour
                    // before now through the next sixteen hours.
                    new MainPageEpgTask().execute("https://tvapps.example/mac-api/proxy/epg?limit=9999&from=now&offset=-1h&duration=16h", userLogin.getSessionId().toString());
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                loaderLayout.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the guide; the result is the body, the no-connection text on UnknownHostException,
     * or null on other failures, including a detached fragment reaching getResources.
     */
    private class MainPageEpgTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... strings) {
            Request.Builder requestBuilder = null;
            Request request = null;
            try {
                requestBuilder = new Request.Builder();
                requestBuilder.url(strings[0]);
                requestBuilder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                request = requestBuilder.build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException ex) {
                ex.printStackTrace();
                if (getActivity() == null) return null;
                return getResources().getString(R.string.check_internet_message_info);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A null result throws at this comparison and is only logged.
                if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    ChannelEPG[] epgArray = new Gson().fromJson(s, ChannelEPG[].class);

                    // Replaces the guide wholesale before matching, so stale entries from an
                    // earlier response do not linger.
                    epgs.clear();
                    for (int epgPointer = 0; epgPointer < epgArray.length; epgPointer++) {
                        epgs.add(epgArray[epgPointer]);
                    }

                    loaderLayout.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.VISIBLE);

                    // Matches at once instead of waiting up to a minute for refreshTask.
                    updateCurrentPrograms();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onBuyPassRequested();

        void onSignedIn();
    }
}
