/*
 * A playlist of video items that Gson converts to and from JSON, so toJson and toString return the
 * same text. It also reports whether any item is a YouTube video.
 */
package net.welrora.android.videoplayer;

import com.google.gson.Gson;

import java.util.ArrayList;

public class VideoPlayList extends ArrayList<VideoPlayListItem> {

    /**
     * Computed on the first containsYouTubeVideos call and then reused, so items added or removed
     * afterwards do not change the answer.
     */
    private Boolean containsYouTubeVideos = null;

    public static VideoPlayList parse(String json) {
        return new Gson().fromJson(json, VideoPlayList.class);
    }

    public boolean containsYouTubeVideos() {
        if (null == containsYouTubeVideos) {
            Object[] items = this.toArray();
            containsYouTubeVideos = false;
            for (Object o : items) {
                // ORs over every item, so a single YouTube entry makes the result true, and an
                // empty list gives false.
                containsYouTubeVideos |= ((VideoPlayListItem) o).isYouTubeVideo();
            }
        }
        return containsYouTubeVideos;
    }

    public String toJson() {
        return this.toString();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
