/*
 * Top-level Gson mapping of the Konftiki response: an entryPoint string plus DRM, Gallup and
 * player sections. Each section is parsed into its own model class in the same deserialization
 * pass.
 */
package com.orange.ic.orangetv.datamodel.konftiki;

import com.google.gson.annotations.SerializedName;

/**
 *
 * Object mapping for the Konftiki API
 */

public class KonftikiModel
{

    @SerializedName("entryPoint")
    private String entryPoint;

    /**
     * SerializedName binds the JSON key drm to this m-prefixed field; without it, Gson would look
     * for a key named mDRMModel. A missing section leaves the field null, so callers must check a
     * getter's result before reading nested values.
     */
    @SerializedName("drm")
    private DRMModel mDRMModel;

    @SerializedName("gallup")
    private GallupModel mGallupModel;

    @SerializedName("player")
    private PlayerModel mPlayerModel;

    // Getter Methods

    public DRMModel getDRMModel() {
        return mDRMModel;
    }

    public String getEntryPoint() {
        return entryPoint;
    }

    public GallupModel getGallupModel() {
        return mGallupModel;
    }

    public PlayerModel getPlayerModel() {
        return mPlayerModel;
    }


    //-------------------
    // Setter
    //-------------------

    public void setDRMModel(DRMModel mDRMModel) {
        this.mDRMModel = mDRMModel;
    }

    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    public void setGallupModel(GallupModel mGallupModel) {
        this.mGallupModel = mGallupModel;
    }

    public void setPlayerModel(PlayerModel mPlayerModel) {
        this.mPlayerModel = mPlayerModel;
    }
}
