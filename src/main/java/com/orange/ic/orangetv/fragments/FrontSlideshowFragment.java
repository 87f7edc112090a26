/*
 * Shows a sliding banner of featured content and opens a detail screen for a chosen slide.
 * onCreateView picks the tag to fetch from the host activity's class name. A SvodMainActivity host
 * supplies its own slideshow tag id, and any other host uses one fixed slideshow tag.
 * SlideshowTask downloads the tag's content with the stored session id, and addSlides builds one
 * slider view per content item of the first returned slideshow, storing that item under "extra".
 * The method a reads the item back, turns it into JSON and starts SvodDetailActivity or
 * VodDetailActivity, again chosen by the host name.
 */
package com.orange.ic.orangetv.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.SvodDetailActivity;
import com.orange.ic.orangetv.SvodMainActivity;
import com.orange.ic.orangetv.VodDetailActivity;
import com.orange.ic.orangetv.datamodel.frontslideshow.SlideShows;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FrontSlideshowFragment.OnFragmentInteractionListener} interface.
 */
public class FrontSlideshowFragment extends Fragment
        implements com.glide.slider.library.h.a.e_2, ViewPagerEx.g {
    private SliderLayout slider;
    private EncryptedPreferences prefs;
    /**
     * Set in onCreateView and compared again in a, so both the fetched tag and the detail screen
     * follow the same host.
     */
    private String currentActivityName;


    /**
     * A single shared instance; centerCrop is applied in onCreateView before any slide is built.
     */
    private RequestOptions requestOptions = new RequestOptions();

    private void addSlides(SlideShows data){
        // Tablets get the APP_SLSHOW_2 image and other devices the APP_SLSHOW_3 image of each
        // item.
        for (int i=0;i<data.getContents().size();i++) {
            com.glide.slider.library.h.a textSliderView = new com.glide.slider.library.h.b_2(getActivity());
            if (com.blankj.utilcode.util.DeviceUtils.isTablet())
                textSliderView.a(data.getContents().get(i).getImages().getAPP_SLSHOW_2());
            else
                textSliderView.a(data.getContents().get(i).getImages().getAPP_SLSHOW_3());
            textSliderView.a(requestOptions);
            textSliderView.a(true);
            textSliderView.a(this);
            textSliderView.a(new Bundle());
            textSliderView.a().putSerializable("extra", data.getContents().get(i));
            slider.a(textSliderView);
        }
            // The slider settings are applied once after the loop, even when the slideshow has no
            // contents.
            slider.setPresetTransformer(SliderLayout.g.Default);
            slider.setDuration(5000);
            slider.a(this);
    }

    @Override
    public void a(com.glide.slider.library.h.a slider) {
        Intent i;
        String content;
        // For the SvodMainActivity host, the item's videos are set to null before serialization,
        // so Gson leaves them out of the "selectedVod" JSON. The other branch serializes the item
        // unchanged.
        if (currentActivityName.equalsIgnoreCase("SvodMainActivity")){
            i = new Intent(getContext(), SvodDetailActivity.class);
            i.putExtra("isFromFront",true);
            com.orange.ic.orangetv.datamodel.front_list_vod.Contents data1 = (com.orange.ic.orangetv.datamodel.front_list_vod.Contents) slider.a().getSerializable("extra");
            data1.setVideos(null);
            content = new Gson().toJson((com.orange.ic.orangetv.datamodel.front_list_vod.Contents)data1, com.orange.ic.orangetv.datamodel.front_list_vod.Contents.class);
        }
        else {
            i = new Intent(getContext(), VodDetailActivity.class);
            i.putExtra("isFromFront",true);
            content = new Gson().toJson((com.orange.ic.orangetv.datamodel.front_list_vod.Contents)
                    slider.a().getSerializable("extra"), com.orange.ic.orangetv.datamodel.front_list_vod.Contents.class);
        }

        // Both branches put "isFromFront" as true and the JSON under "selectedVod", so either
        // detail screen reads the same extras.
        i.putExtra("selectedVod", content);
        getContext().startActivity(i);
    }

    /**
     * These page callbacks do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    @Override
    public void onPageSelected(int position) { }
    @Override
    public void onPageScrollStateChanged(int state) { }

    public FrontSlideshowFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_front_slideshow, container, false);
        getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        AppConfig config = new AppConfig();
        this.prefs = new EncryptedPreferences(getContext(), "PREFS", config.decodeAwesomeKey(), true);
        requestOptions.centerCrop();
        slider = view.findViewById(R.id.slider);
        // The stored account is read before the request, because its session id is sent as a
        // header.
        final String profil_data = this.prefs.get("PREFS_USER_ACCOUNT");
        currentActivityName = getActivity().getClass().getSimpleName();
        // The cast to SvodMainActivity is reached only when the simple class name matches, and
        // that branch uses the host's own slideshow tag id.
        if (currentActivityName.equalsIgnoreCase("SvodMainActivity")){
            String slideshowUrl = "https://api.streaming.example/mac-api/proxy/tag/"
                    + ((SvodMainActivity)getActivity()).getSvod().getPresentationData().getSlideshowTagId() + "?resolveLinks=true";
            new SlideshowTask().execute(new String[]{slideshowUrl, new Gson().fromJson(profil_data, UserLogin.class).getSessionId().toString()});
        } else {
            new SlideshowTask().execute(new String[]{"https://api.streaming.example/mac-api/proxy/tag/Slideshow@slideshow?resolveLinks=true",new Gson().fromJson(profil_data, UserLogin.class).getSessionId().toString()});
        }
        return view;
    }

    private class SlideshowTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                // If the fragment was detached while the request ran, the response is closed and
                // null is returned, so onPostExecute does nothing.
                if (getActivity()==null) {
                    response.close();
                    return null;
                }
                return response.body().string();
            } catch (UnknownHostException e) {
                if (getActivity()==null) return null;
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
                if (result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info)))
                    return;
                SlideShows[] data = new Gson().fromJson(result, SlideShows[].class);
                addSlides(data[0]);
            }catch (Exception ignored){

            }
        }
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
