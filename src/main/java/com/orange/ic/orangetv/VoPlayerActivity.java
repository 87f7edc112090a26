/*
 * Plays one live channel full screen and lets the user switch channels from a horizontal strip.
 * Playback needs both the surface, whose first creation also creates the player, and the stream
 * URL fetched by PlaybackUrlTask. These arrive in either order, so preparePlayerForPlayback is
 * called from both places and returns until both are present. onPrepared starts playback only
 * while the activity is resumed, and onPause and onResume stop and restart it. Switching channel
 * resets the player, clears the URL and issues a new request; only the latest task's answer is
 * used.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.ChannelListAdapter2;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.ResponseServerErrorCode;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.VaJsonObject;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.ressource_native.RessourceNative;
import com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.telvanex.voplayer.VOPlayer;
import com.telvanex.voplayer.VOSurfaceView;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Live TV player. Plays the channel given as JSON in the "selectedChannel" extra through VOPlayer,
 * with the stream URL asked from the backend with the session header and the PlayReady setup from
 * the stored native resources, like VoPlayerVodActivity does for VOD. The strip below the video
 * lists channelsJson (set by ChannelAdapter) and switches to the tapped channel.
 */
public class VoPlayerActivity extends AppCompatActivity implements VOPlayer.OnPreparedListener,
        VOPlayer.OnErrorListener, SurfaceHolder.Callback {
    // JSON list of the channels shown in the strip
    public static String channelsJson = null;

    /**
     * Created in surfaceCreated on first use and released and nulled in onDestroy; null checks
     * guard every use before then.
     */
    private VOPlayer player = null;
    private VOSurfaceView videoSurface;
    private ImageButton playPauseButton;
    private TextView titleText, errorText;
    private Drawable playDrawable, pauseDrawable;
    private ChannelListAdapter2 channelAdapter;
    private List<Channel> channels = new ArrayList<>();
    private Channel currentChannel;
    private EncryptedPreferences prefs;
    private UserLogin userLogin;
    private UserCurrent userCurrent;
    private RessourceNative nativeResource;
    /**
     * Null means no usable URL for the current channel yet, so preparing waits; cleared on each
     * channel switch.
     */
    private Uri mediaUri = null;
    /**
     * The undecoded answer is kept because the DRM custom data is cut from it when preparing.
     */
    private String rawStreamUrl;
    private boolean surfaceReady = false;
    /**
     * True between onResume and onPause; onPrepared reads it to decide whether to start.
     */
    private boolean resumed = false;
    /**
     * Remembered in onPause so onResume restarts only a stream that was actually playing.
     */
    private boolean wasPlayingBeforePause = false;
    /**
     * Set once preparation begins, so a recreated surface does not prepare the same URL a second
     * time.
     */
    private boolean playerPrepareStarted = false;
    /**
     * The most recent URL request; answers from any earlier task are dropped in onPostExecute.
     */
    private PlaybackUrlTask urlTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vo_player);

        prefs = new EncryptedPreferences(this, "PREFS", new AppConfig().decodeAwesomeKey(), true);
        userLogin = new Gson().fromJson(prefs.get("PREFS_USER_ACCOUNT"), UserLogin.class);
        userCurrent = new Gson().fromJson(prefs.get("PREFS_USER_CURRENT"), UserCurrent.class);
        // The account gives the session id, the current user the household id, and the native
        // resource the DRM URLs.
        nativeResource = new Gson().fromJson(prefs.get("PREFS_RESSOURCE_NATIVE"), RessourceNative.class);

        playDrawable = getResources().getDrawable(R.drawable.lvwidget_play_btn);
        pauseDrawable = getResources().getDrawable(R.drawable.lvwidget_pause_btn);
        errorText = (TextView) findViewById(R.id.tvErrorDisplay);
        titleText = (TextView) findViewById(R.id.mediaNameTextLive);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        playPauseButton = (ImageButton) findViewById(R.id.player_playpause_btn_live);
        // Disabled until onPrepared, so togglePlayPause never runs on an unprepared player.
        playPauseButton.setEnabled(false);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });
        videoSurface = (VOSurfaceView) findViewById(R.id.VideoSurfaceLive);
        // Registered before the URL request starts; the surface may become ready before or after
        // the URL answer.
        videoSurface.getHolder().addCallback(this);

        // Parsed before loadChannels, which compares every strip entry's id with this channel.
        currentChannel = new Gson().fromJson(getIntent().getStringExtra("selectedChannel"), Channel.class);
        loadChannels();
        RecyclerView channelRecycler = (RecyclerView) findViewById(R.id.rvListChannel);
        channelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter uses its player row layout because this activity is its context.
        channelAdapter = new ChannelListAdapter2(channels, this, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectChannel(position);
            }
        });
        channelRecycler.setAdapter(channelAdapter);

        // Starts the first URL request; playback waits for the surface as well.
        playChannel();
    }

    /**
     * The strip shows channelsJson with the current channel marked selected. Without a list, or
     * when the list lacks the current channel, the current channel is shown first.
     */
    private void loadChannels() {
        channels.clear();
        try {
            // A null or malformed channelsJson throws here and is ignored, leaving an empty strip
            // before the current channel is added.
            Channel[] all = new Gson().fromJson(channelsJson, Channel[].class);
            for (int i = 0; i < all.length; i++) {
                channels.add(all[i]);
            }
        } catch (Exception e) {
        }
        Channel found = null;
        for (Channel channel : channels) {
            // Ids are compared ignoring case, and only the first match is marked because found is
            // set after it. For example, ids A, B, B with the current channel B mark only the
            // first B.
            channel.setSelected(found == null && channel.getId() != null && channel.getId().equalsIgnoreCase(currentChannel.getId()));
            if (channel.getSelected()) {
                found = channel;
            }
        }
        if (found == null) {
            currentChannel.setSelected(true);
            // The current channel is put first so the strip always contains it and shows it
            // selected.
            channels.add(0, currentChannel);
        } else {
            // The list's own object replaces the parsed one, so selectChannel's identity check
            // matches the selected row.
            currentChannel = found;
        }
    }

    /**
     * Asks the stream URL of the current channel. The answer prepares the player.
     */
    private void playChannel() {
        // The title doubles as a back control, as its click listener in onCreate shows.
        titleText.setText("< " + currentChannel.getTitle());
        setOverlayMessage(true, "Chargement en cours...");
        // Replacing urlTask makes any answer still pending from the previous channel be dropped.
        urlTask = new PlaybackUrlTask();
        urlTask.execute("https://tvapps.example/mac-api/proxy/channel/" + currentChannel.getId() + "/stream", userLogin.getSessionId().toString());
    }

    /**
     * A tapped channel plays only when one of the user's packages covers it, as on the screens
     * that start this player.
     */
    private void selectChannel(int position) {
        // Comparison is by identity, so tapping the channel already playing does nothing.
        if (position < 0 || position >= channels.size() || channels.get(position) == currentChannel) {
            return;
        }
        Channel channel = channels.get(position);
        if (!isSubscribed(channel)) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Pass TV")
                    .setContentText("Merci de souscrire au pass TV afin de visualiser cette chaine")
                    .show();
            return;
        }
        for (Channel c : channels) {
            c.setSelected(c == channel);
        }
        channelAdapter.notifyDataSetChanged();
        currentChannel = channel;
        // With mediaUri null and the flag cleared, a surface recreated before the new answer does
        // not prepare the old stream; the new answer prepares afresh.
        mediaUri = null;
        playerPrepareStarted = false;
        playPauseButton.setEnabled(false);
        if (player != null) {
            // The player is reset before the new URL is requested, so the old stream stops while
            // the request is pending.
            player.reset();
        }
        playChannel();
    }

    private boolean isSubscribed(Channel channel) {
        try {
            // True when any stored package id equals any of the channel's subscription ids,
            // ignoring case. Missing or malformed data, or a null id list, throws and yields
            // false.
            SubscriptionPackage[] subscriptions = new Gson().fromJson(prefs.get("PREFS_USER_CURRENT_SUBSCRIPTION"), SubscriptionPackage[].class);
            for (SubscriptionPackage subscription : subscriptions) {
                for (String id : channel.getSubscriptionIds()) {
                    if (subscription.getId().equalsIgnoreCase(id)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Runs when both the surface and the stream URL are there, whichever comes last.
     */
    private void preparePlayerForPlayback() {
        // Called from both surfaceCreated and the URL answer; whichever of the two comes first
        // returns here.
        if (!surfaceReady || player == null || mediaUri == null) return;
        playerPrepareStarted = true;
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        try {
            VaJsonObject vaJsonObject = new VaJsonObject(
                    new String[]{"OPID","HHID"},
                    new String[]{"YOUR_OPERATOR_ID",userCurrent.getHouseholdId()}
            );
            player.getAgentPlayready().setPersonalizationURL(nativeResource.getDrm().getPersonalizationUrl());
            player.getAgentPlayready().setPersonalizationCustomData(vaJsonObject.format());
            player.getAgentPlayready().setLicenseAcquisitionURL(nativeResource.getDrm().getLicenseUrlLive());
            // The custom data is the decoded answer's text after "casToken="; for example
            // "S?casToken=T" gives "T". A failure anywhere in this block is swallowed and
            // preparation continues without these settings.
            player.getAgentPlayready().setLicenseAcquisitionCustomData(URLDecoder.decode(rawStreamUrl,"UTF-8").split("casToken=")[1]);
        } catch (Exception e) {
        }
        try {
            player.setVideoView(videoSurface);
            player.setDataSource(getApplicationContext(), mediaUri);
            player.setScreenOnWhilePlaying(true);
            // Asynchronous: the result comes back through onPrepared or onError.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void togglePlayPause() {
        // The button is only enabled after onPrepared, but the null check also covers a player
        // that failed to construct.
        if (player == null) return;
        if (player.isPlaying()) {
            player.pause();
            playPauseButton.setImageDrawable(playDrawable);
        } else {
            player.start();
            playPauseButton.setImageDrawable(pauseDrawable);
        }
    }

    private void setOverlayMessage(boolean show, String text) {
        errorText.setVisibility(show ? View.VISIBLE : View.GONE);
        // A null text leaves the previous message in place, which hiding and some error paths rely
        // on.
        if (text != null) {
            errorText.setText(text);
        }
    }

    /**
     * Takes the stream URL and the session id and returns the body, the connectivity message, or
     * null on other failures.
     */
    private class PlaybackUrlTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                return client.newCall(builder.build()).execute().body().string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A reply for a channel the user has since left is ignored.
            if (this != urlTask) {
                return;
            }
            if (s == null || s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                setOverlayMessage(true, getResources().getString(R.string.check_internet_message_info));
                return;
            }
            // Error bodies carry "errorExternalCode"; its message comes from the local table.
            if (s.contains("errorExternalCode")) {
                String message = null;
                try {
                    // When no code matches, or the lookup throws, message stays null and the
                    // overlay keeps its previous text, for example the loading message.
                    String code = new Gson().fromJson(s, ResponseServerErrorCode.class).getMeta().getErrorExternalCode();
                    for (ServerErrorCode error : new Gson().fromJson(AppConfig.loadErrorMessages(getBaseContext()), ServerErrorCode[].class)) {
                        if (error.getCode().equalsIgnoreCase(code)) {
                            message = error.getMessage();
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                setOverlayMessage(true, message);
                return;
            }
            try {
                // The whole answer keeps the token after "casToken=" for the DRM; the media URI is
                // the decoded text before the first '?'.
                rawStreamUrl = s;
                mediaUri = Uri.parse(URLDecoder.decode(s, "UTF-8").split("\\?")[0]);
            } catch (Exception e) {
            }
            // If parsing failed, mediaUri is still null and this call returns without preparing.
            preparePlayerForPlayback();
        }
    }

    @Override
    public void onPrepared(VOPlayer mp) {
        if (videoSurface != null) {
            // The surface background is cleared once video can be drawn on it.
            videoSurface.setBackgroundColor(Color.TRANSPARENT);
        }
        setOverlayMessage(false, null);
        playPauseButton.setEnabled(true);
        playPauseButton.setImageDrawable(playDrawable);
        // Playback starts on its own only while the activity is in the foreground.
        if (resumed) {
            player.start();
            playPauseButton.setImageDrawable(pauseDrawable);
        }
    }

    @Override
    public boolean onError(VOPlayer mp, int what, int extra) {
        // Codes are shown in hex, for example what 10 gives "0xa". Returning true marks the error
        // as handled here.
        setOverlayMessage(true, "Error: 0x" + Integer.toHexString(what) + ", 0x" + Integer.toHexString(extra));
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // The first surface creates the player. If construction throws, its message is shown and
        // nothing plays.
        if (player == null) {
            try {
                player = new VOPlayer(getApplicationContext());
            } catch (Exception e) {
                setOverlayMessage(true, e.getMessage());
                return;
            }
            preparePlayerForPlayback();
        } else {
            // A recreated surface is reattached to the existing player, and preparation runs only
            // if it has not started yet.
            player.setVideoView(videoSurface);
            if (!playerPrepareStarted) {
                preparePlayerForPlayback();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With this false, preparePlayerForPlayback does nothing until a new surface exists.
        surfaceReady = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // wasPlayingBeforePause starts false, so the first resume starts nothing; onPrepared
        // handles the first start.
        if (player != null && wasPlayingBeforePause) {
            player.start();
            playPauseButton.setImageDrawable(pauseDrawable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (player != null) {
            // Read before pausing, since isPlaying is false afterwards.
            wasPlayingBeforePause = player.isPlaying();
            player.pause();
            playPauseButton.setImageDrawable(playDrawable);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Nulled after release so that callbacks arriving later find no player.
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
