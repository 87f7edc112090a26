/*
 * Bean describing one video entry: id, type, uri, ordering text, preview settings and a nested
 * ExternalData object. The preview values, including counts and durations, are held as strings and
 * never parsed, and each field is null until set. ContentSvod stores an array of these.
 */
package com.orange.ic.orangetv.datamodel.list_svod;

public class Videos
{

    private ExternalData externalData;

   

	private String type;

    private String uri;

    private String id;

    /**
     * maxPreviewTries, previewPeriodInMinutes and previewDurationInSeconds are numeric by name but
     * plain text here; callers parsing them, for example with Integer.parseInt, get an exception
     * on null or non-digit text.
     */
    private String maxPreviewTries;

    private String previewPeriodInMinutes;

    /**
     * preview is a separate string; nothing ties it to the other preview fields, so they can be
     * set without it.
     */
    private String preview;

    private String previewDurationInSeconds;

    private String externalOrder;

    public ExternalData getExternalData ()
    {
        return externalData;
    }

    

    public String getExternalOrder ()
    {
        return externalOrder;
    }

    public String getId ()
    {
        return id;
    }

    public String getMaxPreviewTries ()
    {
        return maxPreviewTries;
    }

    public String getPreview ()
    {
        return preview;
    }

    public String getPreviewDurationInSeconds ()
    {
        return previewDurationInSeconds;
    }

    public String getPreviewPeriodInMinutes ()
    {
        return previewPeriodInMinutes;
    }

    public String getType ()
    {
        return type;
    }

    public String getUri ()
    {
        return uri;
    }

    public void setExternalData (ExternalData externalData)
    {
        this.externalData = externalData;
    }

  

    public void setExternalOrder (String externalOrder)
    {
        this.externalOrder = externalOrder;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public void setMaxPreviewTries (String maxPreviewTries)
    {
        this.maxPreviewTries = maxPreviewTries;
    }

    public void setPreview (String preview)
    {
        this.preview = preview;
    }

    public void setPreviewDurationInSeconds (String previewDurationInSeconds)
    {
        this.previewDurationInSeconds = previewDurationInSeconds;
    }

    public void setPreviewPeriodInMinutes (String previewPeriodInMinutes)
    {
        this.previewPeriodInMinutes = previewPeriodInMinutes;
    }

    public void setType (String type)
    {
        this.type = type;
    }

    public void setUri (String uri)
    {
        this.uri = uri;
    }

	@Override
	public String toString() {
		// Starts with id and places externalData after preview, printing it through that object's
		// own toString.
		return "ClassPojo [id = " + id + ", previewPeriodInMinutes = "
				+ previewPeriodInMinutes + ", preview = " + preview
				+ ", externalData = " + externalData
				+ ", maxPreviewTries = " + maxPreviewTries + ", type = " + type
				+ ", uri = " + uri + ", previewDurationInSeconds = "
				+ previewDurationInSeconds + ", externalOrder = "
				+ externalOrder + "]";
	}

}
