/*
 * Shows a horizontal strip of live channels with the programme airing now on each, plus a banner
 * that invites the user to buy a pass. onCreateView reads the signed-in account from encrypted
 * preferences and starts FrontChannelTask. That task keeps only channels tagged for Android
 * smartphones, then starts FrontEpgTask, whose guide data updateCurrentPrograms matches to
 * channels to fill in each channel's current title, time range, progress and image. While the
 * fragment is resumed, a handler repeats that matching every minute from cached data, with no new
 * network calls. The channels and epgs lists are written in the tasks' onPostExecute and read by
 * the refresh loop, and both run on the main thread.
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
import com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.Bucket;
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
 * {@link FrontLiveChannelFragment.OnFragmentInteractionListener} interface.
 */
public class FrontLiveChannelFragment extends Fragment {
    private RecyclerView channelView = null;
    private ChannelAdapter adapter = null;
    /**
     * Parsed from the stored account in onCreateView; its session id is sent as a header on both
     * the channel and the guide request.
     */
    private UserLogin userLogin = null;
    /**
     * Opened in onCreateView and reused by updateBuyPassVisibility, so that method and refreshAll
     * must not run before the view has been created.
     */
    private EncryptedPreferences prefs = null;

    /**
     * The loader is shown and the content hidden in onCreateView; the task callbacks swap them
     * when the guide arrives or a response cannot be handled.
     */
    private LinearLayout loaderLayout = null;
    private LinearLayout rootLayout = null;
    private LinearLayout buyPassLayout = null;
    private ImageView loaderImage = null;
    private Button buyPassButton = null;
    private Button allChannelButton = null;

    /**
     * Holds only channels tagged for Android smartphones; it is handed to the adapter, cleared and
     * refilled on each channel response, and changed in place with the current programme.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Guide entries from the last successful guide response; empty until then, so early refreshes
     * only ask the adapter to redraw.
     */
    private List<ChannelEPG> epgs = new ArrayList<>();

    /**
     * Created in onResume on the main thread, so refreshTask runs on the same thread as the tasks'
     * onPostExecute and never alongside it.
     */
    private Handler handler = null;
    /**
     * Delay between refreshes in milliseconds: 60000 ms is one minute.
     */
    private int refreshInterval = 60000;

    /**
     * Self-rescheduling loop: each run recomputes the current programmes from cached data and
     * posts itself again one refreshInterval later, so removing its callbacks is the only way to
     * end the chain.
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

    public FrontLiveChannelFragment() {
        // Required empty public constructor
    }

    /**
     * Fails fast with a RuntimeException unless the host activity implements this class's nested
     * OnFragmentInteractionListener.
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
     * Preferences and the user account are read first because the banner logic and the channel
     * request depend on them; the loader is then shown, the buttons and list are wired, the banner
     * is set and the channel request starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_live_channel, container, false);

        AppConfig appConfig = new AppConfig();
        // The preferences store is opened with the key that AppConfig supplies; PREFS_USER_ACCOUNT
        // holds the signed-in user as JSON.
        prefs = new EncryptedPreferences(getContext(), "PREFS", appConfig.decodeAwesomeKey(), true);
        String decryptedString = prefs.get("PREFS_USER_ACCOUNT");

        userLogin = new Gson().fromJson(decryptedString, UserLogin.class);

        loaderImage = (ImageView) view.findViewById(R.id.ivLoaderFlc);
        // Glide renders the loading drawable into the loader image.
        Glide.with(this.getContext()).load(this.getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);

        loaderLayout = (LinearLayout) view.findViewById(R.id.llAvdLoader);
        rootLayout = (LinearLayout) view.findViewById(R.id.llFlcRoot);

        // Start with the loader visible and the content hidden; the task callbacks reverse this.
        loaderLayout.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.GONE);

        buyPassLayout = (LinearLayout) view.findViewById(R.id.llShowBuyPassTVFrontLiveChannel);
        buyPassButton = (Button) view.findViewById(R.id.btGoToAchatPass);
        allChannelButton = (Button) view.findViewById(R.id.btGoToAllChannel);

        // Both buttons cast the host activity to MainActivity, so the clicks only work while this
        // fragment sits in that activity.
        buyPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).onPassClick();
            }
        });

        allChannelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).onMainPageClick();
            }
        });

        channelView = (RecyclerView) view.findViewById(R.id.rvFrontLiveChannel);

        // Dividers and layout manager are both horizontal, so channels scroll sideways with a
        // separator between items.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        channelView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        channelView.setLayoutManager(layoutManager);

        // The adapter receives the channels field itself; later changes reach the screen through
        // notifyDataSetChanged.
        adapter = new ChannelAdapter(channels, getContext());
        channelView.setAdapter(adapter);

        // Sets the banner before any network call, using only values already stored in
        // preferences.
        updateBuyPassVisibility();

        // First step of the load chain; the session id travels as a request header, and a usable
        // answer makes the task start the guide request.
        new FrontChannelTask().execute("https://tvapps.example/mac-api/proxy/channel", userLogin.getSessionId());

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onResume creates the handler; if it never ran, there is nothing to stop.
        if (handler != null)
            stopRefreshing();
    }

    /**
     * Stops the refresh loop while the fragment is not visible; onResume starts it again.
     */
    @Override public void onPause() {
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    /**
     * Reuses one handler across pause and resume and runs a refresh at once before the next is
     * scheduled; because onPause removes pending posts, one chain is active at a time.
     */
    @Override public void onResume() {
        if (handler == null)
            handler = new Handler();
        startRefreshing();
        super.onResume();
    }

    /**
     * Compares every guide entry with every channel by id, ignoring case, and copies the programme
     * airing now onto the matching channel, then redraws once at the end. The outer try keeps a
     * failure from escaping into refreshTask or the guide callback.
     */
    private void updateCurrentPrograms() {
        // One timestamp for the whole pass, so all channels are compared against the same instant.
        Long now = System.currentTimeMillis();
        try {
            for (int epgPointer = 0; epgPointer < epgs.size(); epgPointer ++) {
                for (int channelPointer = 0; channelPointer < channels.size(); channelPointer++) {
                    if (epgs.get(epgPointer).getId().equalsIgnoreCase(channels.get(channelPointer).getId())) {
                        try {
                            // Schedules are scanned in order and the first with start < now < end
                            // wins; the bounds are strict, so a programme starting exactly now is
                            // missed until a later refresh.
                            for (int schedulePointer = 0; schedulePointer < epgs.get(epgPointer).getSchedules().length; schedulePointer ++) {
                                Long preferedStart = epgs.get(epgPointer).getSchedules()[schedulePointer].getStart();
                                Long preferedEnd = epgs.get(epgPointer).getSchedules()[schedulePointer].getEnd();

                                if ((preferedStart < now) && (now < preferedEnd)) {
                                    // The HH:mm pattern uses the device's default time zone and
                                    // locale, so the range shows local clock times.
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                                    String dateString = sdf.format(new Date(Long.parseLong(String.valueOf(preferedStart))));
                                    String dateString2 = sdf.format(new Date(Long.parseLong(String.valueOf(preferedEnd))));

                                    channels.get(channelPointer).setCurrentProgramName(epgs.get(epgPointer).getSchedules()[schedulePointer].getTitle());
                                    channels.get(channelPointer).setCurrentProgramPlan(dateString + "-" + dateString2);
                                    // Progress as a whole percentage; the long division truncates
                                    // first, so for a 10:00-11:00 programme at 10:20 it is 20 min
                                    // * 100 / 60 min = 33.
                                    channels.get(channelPointer).setCurrentProgramPlanPercentage(Math.round(((now - preferedStart) * 100) / (preferedEnd - preferedStart)));
                                    channels.get(channelPointer).setCurrentProgramStartTime(preferedStart);
                                    channels.get(channelPointer).setGetCurrentProgramEndTime(preferedEnd);
                                    channels.get(channelPointer).setCurrentProgramImage(epgs.get(epgPointer).getSchedules()[schedulePointer].getImages());
                                    break;
                                }
                            }
                            // Leaves the channel loop after the first channel with this id,
                            // whether or not an airing programme was found, so each guide entry
                            // updates at most one channel on this path.
                            break;
                        } catch (NullPointerException exception) {
                            // A null pointer anywhere in the schedule scan, such as a missing
                            // schedules array, lands here.
                            exception.printStackTrace();
                            // no schedule: show the channel title over a two-hour window around now
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                            // 1000 * 60 * 60 is 3,600,000 ms, one hour on either side of now, so
                            // the progress below is always 3,600,000 * 100 / 7,200,000 = 50.
                            Long preferedStart = now - (1000 * 60 * 60);
                            Long preferedEnd = now + (1000 * 60 * 60);

                            String dateString = sdf.format(new Date(Long.parseLong(String.valueOf(preferedStart))));
                            String dateString2 = sdf.format(new Date(Long.parseLong(String.valueOf(preferedEnd))));

                            channels.get(channelPointer).setCurrentProgramName(epgs.get(epgPointer).getTitle());
                            channels.get(channelPointer).setCurrentProgramPlan(dateString + "-" + dateString2);
                            channels.get(channelPointer).setCurrentProgramPlanPercentage(Math.round(((now - preferedStart) * 100) / (preferedEnd - preferedStart)));
                            channels.get(channelPointer).setCurrentProgramStartTime(preferedStart);
                            channels.get(channelPointer).setGetCurrentProgramEndTime(preferedEnd);
                            // This branch has no break, so the channel loop goes on and later
                            // channels with the same id get the same fallback.
                            channels.get(channelPointer).setCurrentProgramImage(null);
                        } catch (Exception exception) {
                            // Any other failure for this channel is logged and the scan moves on
                            // to the next channel.
                            exception.printStackTrace();
                        }
                    }
                }
            }
            // One redraw for the whole pass, reached only if nothing escaped the loops.
            adapter.notifyDataSetChanged();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Decides the banner from stored data only. Non-mobile users never see it. For mobile users
     * the bucket check runs first and the subscription check second, so when both parse the
     * subscription count decides: zero or one package shows the banner, two or more hide it.
     */
    private void updateBuyPassVisibility() {
        Boolean isMobile;

        try {
            // A missing or unreadable flag throws and falls back to mobile, so by default the
            // banner logic runs.
            isMobile = prefs.get("PREFS_IS_MOBILE").equalsIgnoreCase("true");
        } catch (Exception exception) {
            isMobile = true;
        }

        if (isMobile) {
            try {
                String userConsumption = prefs.get("PREFS_USER_CONSUMPTION");

                Bucket[] bucketArray = new Gson().fromJson(userConsumption, Bucket[].class);
                List<Bucket> buckets = new ArrayList<>();
                for (Bucket bucket : bucketArray) {
                    // A bucket counts only if its id contains household, is not
                    // household-InternalAccount (ignoring case), and its product id contains
                    // OFF_OTV.
                    if (bucket.getId().contains("household")) {
                        if (!bucket.getId().equalsIgnoreCase("household-InternalAccount")) {
                            if (bucket.getProduct().getId().contains("OFF_OTV")) {
                                buckets.add(bucket);
                            }
                        }
                    }
                }

                // No qualifying bucket means no pass was found, so the banner is shown.
                if (buckets.size() == 0) {
                    buyPassLayout.setVisibility(View.VISIBLE);
                }else {
                    buyPassLayout.setVisibility(View.GONE);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // Consumption data that cannot be read also shows the banner.
                buyPassLayout.setVisibility(View.VISIBLE);
            }

            try {
                String userCurrentSubscription = prefs.get("PREFS_USER_CURRENT_SUBSCRIPTION");

                SubscriptionPackage[] subscriptionArray = new Gson().fromJson(userCurrentSubscription, SubscriptionPackage[].class);

                // Runs after the bucket check and overrides it whenever the subscription data
                // parses: for example, two stored packages hide the banner even when no bucket
                // qualified.
                if (subscriptionArray.length > 1) {
                    buyPassLayout.setVisibility(View.GONE);
                }else {
                    buyPassLayout.setVisibility(View.VISIBLE);
                }

            } catch (Exception exception) {
                // If the subscription data is absent or cannot be parsed, the exception is
                // swallowed and the bucket result stands.
                exception.printStackTrace();
            }
        }else {
            buyPassLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs one refresh at once, and refreshTask's finally block schedules the next; the handler
     * must already exist, which onResume ensures.
     */
    void startRefreshing(){
        refreshTask.run();
    }

    /**
     * Drops pending posts of refreshTask; the handler must be non-null, which onDetach checks
     * first.
     */
    void stopRefreshing() {
        handler.removeCallbacks(refreshTask);
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    private void refreshPrograms() {
        updateCurrentPrograms();
    }

    /**
     * Recomputes current programmes from cached guide data and re-evaluates the banner, without
     * any network request.
     */
    public void refreshAll() {
        refreshPrograms();
        updateBuyPassVisibility();
    }

    /**
     * Unlike the main page task, every failure here returns the no-connection text; null only when detached.
     */
    private class FrontChannelTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... strings) {
            // Checked before touching resources, since getResources needs the fragment to be
            // attached.
            if (getActivity() == null) {
                return null;
            }

            Request.Builder requestBuilder = null;
            Request request = null;

            requestBuilder = new Request.Builder();
            requestBuilder.url(strings[0]);
            // strings[0] is the URL and strings[1] the session id; the header name comes from a
            // string resource.
            requestBuilder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
            request = requestBuilder.build();

            try {
                Response response = client.newCall(request).execute();
                // The body is returned for any HTTP status; a body that is not channel JSON then
                // fails in onPostExecute and lands in its catch.
                return response.body().string();
            }catch (UnknownHostException ex) {

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checked again after the blocking call, because the fragment may have been detached
            // while the request was in flight.
            if (getActivity() == null) {
                return null;
            }
            return getResources().getString(R.string.check_internet_message_info);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The no-connection text is compared by value; when it matches, nothing changes
                // and the loader stays up.
                if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    Channel[] channelArray = new Gson().fromJson(s, Channel[].class);

                    channels.clear();
                    // A channel is kept only if one of its terminal tags is the Android smartphone
                    // tag; the break adds it at most once.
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

                    // Stores the raw response in MainPageTVActivity's static channelsJson, which
                    // is shared across instances.
                    MainPageTVActivity.channelsJson = s;

                    // Redraw now with channel data only; programme details arrive after the guide
                    // request.
                    notifyAdapterChanged();

                    // Second step, started only once the channel list is filled: the query asks
                    // for up to 9999 entries, from one hour before now through the next sixteen
                    // hours.
                    new FrontEpgTask().execute("https://tvapps.example/mac-api/proxy/epg?limit=9999&from=now&offset=-1h&duration=16h", userLogin.getSessionId().toString());
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // Whenever handling the response throws, such as on unparseable JSON or a channel
                // without tags, the loader is replaced by the content area.
                loaderLayout.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the programme guide and feeds it to updateCurrentPrograms. The result is the body,
     * the no-connection text on UnknownHostException, or null on other failures or when the
     * fragment is detached.
     */
    private class FrontEpgTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... strings) {
            if (getActivity() == null) {
                return null;
            }

            Request.Builder requestBuilder = null;
            Request request = null;

            requestBuilder = new Request.Builder();
            requestBuilder.url(strings[0]);
            requestBuilder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
            request = requestBuilder.build();

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException ex) {
                ex.printStackTrace();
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
                // Results that arrive once the fragment has no activity are ignored.
                if (getActivity() == null) {
                    return;
                }

                // A failed request still shows the content, with channels but no programme
                // details.
                if (s == null) {
                    loaderLayout.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.VISIBLE);
                    return;
                }

                // On the no-connection text the loader stays visible.
                if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    ChannelEPG[] epgArray = new Gson().fromJson(s, ChannelEPG[].class);

                    // Replaces the whole guide, so later refreshes work only from the latest
                    // response.
                    epgs.clear();
                    for (int epgPointer = 0; epgPointer < epgArray.length; epgPointer++) {
                        epgs.add(epgArray[epgPointer]);
                    }

                    loaderLayout.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.VISIBLE);
                    // Raw guide JSON is kept in MainPageTVActivity's static channelEpgJson.
                    MainPageTVActivity.channelEpgJson = s;

                    // Fills in the current programmes at once instead of waiting up to a minute
                    // for refreshTask.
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
    }
}
