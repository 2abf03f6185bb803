package com.example.linkai.instasave.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One post of a feed. media_type is 1 for a photo and 2 for a video.
 */
public class IGDetailItem implements Serializable {

    @SerializedName("id")
    public String detailItemId;

    public int media_type;

    public List<IGImage> image_versions;

    public ImageVersions image_versions2;

    public List<IGImage> video_versions;

    public static class ImageVersions implements Serializable {
        public List<IGImage> candidates;
    }
}
