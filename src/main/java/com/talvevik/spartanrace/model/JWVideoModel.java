/*
 * Maps one video entry of a playlist feed and derives URLs from it. getVideoUrl picks a source by
 * label, videoURL builds an .mp4 address from the link instead, and getThumbnail prefixes the
 * image URL through reformatUrl.
 */
package com.talvevik.spartanrace.model;

import com.google.gson.annotations.SerializedName;

public class JWVideoModel {
    @SerializedName("title")
    public String title;
    @SerializedName("link")
    public String link;
    @SerializedName("image")
    private String thumbnail;
    @SerializedName("pubdate")
    public long createTime;
    @SerializedName("tags")
    public String tag;

    @SerializedName("sources")
    public VideoItemModel[] sources;

    /**
     * Only an exact "720p" label matches, and with no sources or no match the result is null.
     * getFile already adds http: when it is missing, so reformatUrl then returns the value
     * unchanged.
     */
    public String getVideoUrl() {
        if (sources != null) {
            for (VideoItemModel source : sources) {
                if (source.label != null && source.label.equals("720p")) {
                    return reformatUrl(source.getFile());
                }
            }
        }
        return null;
    }

    /**
     * A link ending in "/abc" gives the videos path "abc.mp4". The link itself comes back only
     * when splitting yields no parts, as for a link made only of slashes.
     */
    public String videoURL() {
        String[] links = this.link.split("/");
        if (links.length > 0) {
            return "http://content.jwplatform.com/videos/" + links[links.length - 1] + ".mp4";
        }
        return link;
    }

    public String getThumbnail() {
        return reformatUrl(thumbnail);
    }

    // Prefixes "http:" when the URL has no scheme; null stays null
    public String reformatUrl(String url) {
        if (url != null && !url.contains("http:") && !url.contains("https:")) {
            return "http:" + url;
        } else {
            return url;
        }
    }
}
