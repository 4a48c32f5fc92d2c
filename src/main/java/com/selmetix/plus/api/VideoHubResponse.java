/*
 * Reply of video_home: a list of video categories under the data key, read directly from this
 * public field.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoHubResponse {
    @SerializedName("data")
    public ArrayList<VideoCategory> data;
}
