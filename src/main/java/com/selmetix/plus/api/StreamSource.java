/*
 * One stream variant of a media item: a file extension, a playable URL and a separate original
 * URL. There are no setters, so all three come only from Gson.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

public class StreamSource {

    @SerializedName("ext")
    private String ext;

    @SerializedName("url")
    private String url;

    @SerializedName("original_url")
    private String originalUrl;

    public String getExt() {
        return ext;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getUrl() {
        return url;
    }
}
