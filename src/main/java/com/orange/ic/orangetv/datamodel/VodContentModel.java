package com.orange.ic.orangetv.datamodel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Model of one VoD item as read by Gson from the "videos", "metadata", "images" and similar keys.
 * The flags live, timeshift, disableFFW and isProtected and the token can also be set from query
 * parameters of the first video URL. It also goes through Java serialization, so each nested type
 * must be Serializable too.
 */
public class VodContentModel extends MiniBarContentModel implements Serializable {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Query parameter names read by extractFromLink and stripped by getCleanVideoUrl. Names are
     * matched ignoring case. A new name must be added in both places, or it will be read but still
     * sent on to the player URL.
     */
    public static final String PARAM_NAME_IS_LIVE = "isLive";
    public static final String PARAM_NAME_IS_LIVE_SECOND = "live";
    public static final String PARAM_NAME_CAS_TOKEN = "casToken";
    public static final String PARAM_NAME_TIME_SHIFT = "timeshift";
    public static final String PARAM_NAME_DISABLE_FFW = "disableFFW";
    public static final String PARAM_NAME_PROTECTED = "protected";

    @SerializedName("videos")
    private LinkedList<String> videos = new LinkedList<String>();
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("metadata")
    private VodMetadataContentModel metadata;
    @SerializedName("images")
    private VodImagesModel images;
    private ContentDetails contentDetails;
    @SerializedName("tags")
    private LinkedList<String> tags = new LinkedList<String>();
    @SerializedName("summary")
    private String summary;
    @SerializedName("description")
    private String description;
    @SerializedName("updatedTime")
    private long updatedTime;
    @SerializedName("createdTime")
    private long createdTime;
    @SerializedName("externalId")
    private String externalId;
    @SerializedName("externalOrder")
    private int externalOrder;
    @SerializedName("uri")
    private String uri;
    @SerializedName("ownerDomain")
    private String ownerDomain;
    @SerializedName("type")
    private String type;
    @SerializedName("position")
    private long position;

    private String licenseUrl;

    private boolean live;
    /**
     * Transient, so both Java serialization and Gson skip it. After Java deserialization it reads
     * false, because field initializers do not run then. Gson builds the object through the no-arg
     * constructor, so there it stays true.
     */
    private transient boolean isAuthRequired = true;

    @SerializedName("disableFFW")
    private boolean disableFFW;
    private boolean timeshift;
    private boolean isProtected;
    private String mToken;

    public VodContentModel() {
    }

    /**
     * constructor for ui classes
     * 
     * @param uri
     * @param description
     * */
    public VodContentModel(String uri, boolean authRequired, String title, String description, String pictureUrl, int duration) {
        // Starts at position 0.
        this(uri, authRequired, title, description, pictureUrl, duration, 0);
    }

    /**
     * constructor for ui classes
     * 
     * @param uri
     * @param description
     */
    public VodContentModel(String uri, boolean authRequired, String title, String description, String pictureUrl, int duration, long position) {
        this.title = title;
        videos = new LinkedList<String>();
        videos.add(uri);
        this.isAuthRequired = authRequired;
        this.description = description;
        // Images and metadata are created empty so getPicture and metadata access work for
        // UI-built items. The two-argument constructor leaves both null.
        images = new VodImagesModel();
        images.setThumbnail(pictureUrl);
        metadata = new VodMetadataContentModel();
        this.position = position;
    }

    /**
     * Build a VodContentModel from the list of uri's that can include
     * additional parameters
     *
     * @param videoUrl the video url
     */
    public VodContentModel(String videoUrl, boolean authRequired) {
        this.videos = new LinkedList<String>();
        videos.add(videoUrl);
        this.isAuthRequired = authRequired;
    }

    /**
     * Reads playback flags from the query of the given URL and returns true if at least one of the
     * six known names was present. isProtected and the token are reset on every call, whatever the
     * URL holds. live, timeshift and disableFFW keep their previous values unless the URL names
     * them. Parameters are applied in URL order, so a later duplicate wins:
     * "?isLive=true&live=false" ends not live.
     */
    private boolean extractFromLink(String uri) {
        boolean paramFound = false;
        setIsProtected(false);
        setToken("");

        if (!TextUtils.isEmpty(uri)) {
            List<NameValuePair> params = this.extractParams(uri);
            if (params != null) {
                for (NameValuePair param : params) {
                    // Parameter is live ?
                    if (PARAM_NAME_IS_LIVE.equalsIgnoreCase(param.getName())) {
                        // Boolean.valueOf gives false for a missing value or for any text other
                        // than "true" in any case. So a bare "isLive" means not live, unlike a
                        // bare "live".
                        setLive(Boolean.valueOf(param.getValue()));
                        paramFound = true;
                    }

                    // "live" is also accepted; without a value it means live
                    if (PARAM_NAME_IS_LIVE_SECOND.equalsIgnoreCase(param.getName())) {
                        if (TextUtils.isEmpty(param.getValue())) {
                            this.setLive(true);
                        } else {
                            this.setLive(Boolean.valueOf(param.getValue()));
                        }
                        paramFound = true;
                    }

                    // Keep the token if one is given
                    if (PARAM_NAME_CAS_TOKEN.equalsIgnoreCase(param.getName())) {
                        // A bare "casToken" with no "=" stores null, not "".
                        setToken(param.getValue());
                        paramFound = true;
                    }

                    if (PARAM_NAME_TIME_SHIFT.equalsIgnoreCase(param.getName())) {
                        this.setTimeshift(Boolean.valueOf(param.getValue()));
                        paramFound = true;
                    }
                    if (PARAM_NAME_DISABLE_FFW.equalsIgnoreCase(param.getName())) {
                        this.setDisableFFW(Boolean.valueOf(param.getValue()));
                        paramFound = true;
                    }

                    if (PARAM_NAME_PROTECTED.equalsIgnoreCase(param.getName())) {
                        this.setIsProtected(Boolean.valueOf(param.getValue()));
                        paramFound = true;
                    }

                }

            }
        }
        return paramFound;
    }

    /**
     * Extract parameters from the URL.
     *
     * @param videoUrl URL formed like this :
     *                 http://foo.bar?<param1>=<value1>&<param2>=<value2>&<param3>=<value3>
     * @return List<NameValuePair> List with parameters, empty if the Url doesn't contain
     * any, or null if the Url is null, digits only or can't be parsed.
     */
    private List<NameValuePair> extractParams(String videoUrl) {
        // Failures inside parsing are swallowed, so callers must treat null as "no parameters".
        List<NameValuePair> params = null;
        if (videoUrl != null && !TextUtils.isDigitsOnly(videoUrl)) {
            try {
                params = getQueryParams(videoUrl);
            } catch (Exception e) {
                // ignored, null is returned
            }
        }

        return params;
    }

    /**
     * Get the query parameters out of a URL.
     *
     * @param query The URL to get the query parameters from.
     * @return The query parameters.
     */
    private static List<NameValuePair> getQueryParams(final String query) {
        final List<NameValuePair> queryParams = new ArrayList<>();

        String[] queryStrings = query.split("\\?"); // removing the host name

        if (queryStrings.length > 1) {
            String[] queries = queryStrings[1].split("&"); // splitting the params
            for (String nameValuePair : queries) {
                String name;
                String value;
                int idx = nameValuePair.indexOf("=");
                if (idx >= 0) {
                    name = nameValuePair.substring(0, idx);
                    // An "=" with nothing after it gives "", while no "=" at all gives null.
                    value = nameValuePair.substring(idx + 1, nameValuePair.length());
                } else {
                    name = nameValuePair;
                    value = null;
                }

                queryParams.add(new NameValuePair(name, value));
            }
        }
        return queryParams;
    }

    /**
     * @return true if the content is live ~ false otherwise
     */
    public boolean isLive() {
        return live;
    }

    /**
     * Set the content status.
     *
     * @param isLive true : live, false : VoD
     */
    private void setLive(boolean isLive) {
        this.live = isLive;
    }

    /**
     * @return true if authentication is required
     */
    public boolean isAuthRequired() {
        // Defaults to true unless a constructor or setter says otherwise.
        return isAuthRequired;
    }

    /**
     * Set whether authentication is required.
     * 
     * @param isAuthRequired Auth Request or not
     */
    public void setAuthRequired(boolean isAuthRequired) {
        this.isAuthRequired = isAuthRequired;
    }

    /**
     * Set the content params.<br>
     * This will discover if there are params in the url of the
     * content. And, only if there are not, then the given parameters are taken
     * into account.<br>
     *
     * @param isTimeshift  Set if the url deals with a timeShift content.
     * @param isDisableFFW Set if fast forward is disabled.
     * @param isLive       Set if the content is live.
     */
    public void setParams(final boolean isTimeshift, final boolean isDisableFFW, final boolean isLive) {
        // Check if params already extracted from url
        if (!extractFromLink(getDefVideoUrl())) {
            // Reached only when the URL held none of the six names. If the URL has only casToken,
            // none of the given values are applied, not even those the URL left unset.
            setParamsWithoutCheck(isTimeshift, isDisableFFW, isLive);
        }
    }

    /**
     * Set the the params without check if it's already extract from url
     * see {@link #setParams(boolean, boolean, boolean)}
     *
     * @param isTimeshift  Set if the url deals with a timeShift content.
     * @param isDisableFFW Set if fast forward is disabled.
     * @param isLive       Set if the content is live.
     */
    public void setParamsWithoutCheck(final boolean isTimeshift, final boolean isDisableFFW, final boolean isLive) {
        // Leaves the token and isProtected as they are. Only extractFromLink changes those.
        setTimeshift(isTimeshift);
        setDisableFFW(isDisableFFW);
        setLive(isLive);
    }

    /**
     * Set the timeshift status.
     *
     * @param timeshift the timeshift to set
     */
    private void setTimeshift(final boolean timeshift) {
        this.timeshift = timeshift;
    }

    /**
     * (non-Javadoc)
     *
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return "VodContentModel{" + "metadata=" + metadata + ", images=" + images + ", videos=" + videos + ", tags=" + tags
                + ", title='" + title + '\'' + ", summary='" + summary + '\'' + ", description='" + description + '\'' + ", uri='" + uri
                + '\'' + ", ownerDomain='" + ownerDomain + '\'' + ", id='" + id + '\'' + ", updatedTime=" + updatedTime
                + ", createdTime=" + createdTime + ", externalId='" + externalId + '\'' + ", externalOrder=" + externalOrder + ", type='"
                + type + '\'' + ", position=" + position + ", contentDetails=" + contentDetails + ", licenseUrl='" + licenseUrl + '\''
                + ", live=" + live + ", isAuthRequired=" + isAuthRequired + ", disableFFW=" + disableFFW + ", timeshift=" + timeshift
                + ", isProtected=" + isProtected + ", mToken='" + mToken + '\'' + '}';
    }

    @Override
    public String getContent() {
        return this.summary;
    }

    @Override
    public String getContentDescription() {
        return this.description;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getPicture() {
        // Null when images were never set, for example with the two-argument constructor.
        if (images != null) {
            return this.images.getThumbnail();
        }

        return null;
    }

    public int getDuration() {
        return 0;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getDefVideoUrl() {
        // Returns "" rather than null when the list is null or empty. Callers test with
        // TextUtils.isEmpty.
        if (videos != null && videos.size() > 0) {
            return videos.get(0);
        }

        return "";
    }

    public String getType() {
        return this.type;
    }

    public LinkedList<String> getVideos() {
        // Returns the live list, so changes made by the caller change this model.
        return videos;
    }

    public String getOwnerDomain() {
        return ownerDomain;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public int getExternalOrder() {
        return externalOrder;
    }

    public void setExternalOrder(int externalOrder) {
        this.externalOrder = externalOrder;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    public VodMetadataContentModel getMetadata() {
        return metadata;
    }

    /**
     * @param metadata the metadata to set
     */
    public void setMetadata(VodMetadataContentModel metadata) {
        this.metadata = metadata;
    }

    public VodImagesModel getImages() {
        return images;
    }

    /**
     * @param images the images to set
     */
    public void setImages(VodImagesModel images) {
        this.images = images;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param summary the summary to set
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param uri the uri to set
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * @return the uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param videos the videos to set
     */
    public void setVideos(LinkedList<String> videos) {
        this.videos = videos;
    }

    /**
     * @param ownerDomain the ownerDomain to set
     */
    public void setOwnerDomain(String ownerDomain) {
        this.ownerDomain = ownerDomain;
    }

    public LinkedList<String> getTags() {
        return tags;
    }

    /**
     * @param tags the tags to set
     */
    public void setTags(LinkedList<String> tags) {
        this.tags = tags;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getToken() {
        return mToken;
    }

    private void setToken(String token) {
        this.mToken = token;
    }

    public boolean isTimeshift() {
        return timeshift;
    }

    public long getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(long position) {
        this.position = position;
    }

    public boolean isProtected() {
        return isProtected;
    }

    private void setIsProtected(final boolean isProtected) {
        this.isProtected = isProtected;
    }

    private void setDisableFFW(boolean disableFFW) {
        this.disableFFW = disableFFW;
    }

    public boolean isDisableFFW() {
        return disableFFW;
    }

    public String getCleanVideoUrl() {
        String videoUrl = getDefVideoUrl();

        // Null here, while getDefVideoUrl returns "" for the same case.
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }

        StringBuffer result = new StringBuffer();

        // set the Url
        if (videoUrl.contains("?")) {
            boolean isFirst = true;
            int index = videoUrl.indexOf("?");
            // The base URL is kept even when parsing fails, so the result then has no query at
            // all.
            result.append(videoUrl.substring(0, index));

            List<NameValuePair> params = extractParams(videoUrl);
            if (params != null) {
                // Remove the params read by extractFromLink, keep the others
                for (NameValuePair param : params) {
                    // Parameters with an empty name, from "&&" or a leading "=", are dropped as
                    // well.
                    if ((!TextUtils.isEmpty(param.getName()) && !PARAM_NAME_IS_LIVE.equalsIgnoreCase(param.getName())) &&
                            (!PARAM_NAME_IS_LIVE_SECOND.equalsIgnoreCase(param.getName()) &&
                                    (!PARAM_NAME_CAS_TOKEN.equalsIgnoreCase(param.getName())) &&
                                    (!PARAM_NAME_TIME_SHIFT.equalsIgnoreCase(param.getName())) &&
                                    (!PARAM_NAME_DISABLE_FFW.equalsIgnoreCase(param.getName())) &&
                                    (!PARAM_NAME_PROTECTED.equalsIgnoreCase(param.getName())))) {
                        if (!isFirst) {
                            result.append("&");
                        } else {
                            isFirst = false;
                            result.append("?");
                        }
                        result.append(param.getName());
                        // "name=" with an empty value is written back as just "name".
                        if (!TextUtils.isEmpty(param.getValue())) {
                            result.append("=");
                            result.append(param.getValue());
                        }
                    }
                }
            }
        } else {
            // A URL without "?" is returned unchanged.
            result.append(videoUrl);
        }
        return result.toString();
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }
}
