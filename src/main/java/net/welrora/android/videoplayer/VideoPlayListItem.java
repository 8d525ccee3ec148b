/*
 * One playlist entry: a title plus the source of the video. Each constructor sets one source: a
 * YouTube id, an absolute local file path, or a remote URL with its thumbnail. The isYouTubeVideo,
 * isLocalVideo and isRemoteVideo checks each test whether their field is non-null, so an entry
 * built with the no-argument or title-only constructor answers false to all three.
 */
package net.welrora.android.videoplayer;

import android.net.Uri;

import java.io.File;

public class VideoPlayListItem {

    public String title = null;
    public String youtubeVideoId = null;
    public String localVideoPath = null;
    public String remoteVideoUrl = null;
    public String remoteVideoThumbnailUrl = null;

    public VideoPlayListItem() {
    }

    public VideoPlayListItem(String title) {
        this.title = title;
    }

    /**
     * The title defaults to the file name, and the stored path is the file's absolute path.
     */
    public VideoPlayListItem(File file) {
        this(file.getName(), file);
    }

    public VideoPlayListItem(String title, File file) {
        this(title);
        this.localVideoPath = file.getAbsolutePath();
    }

    /**
     * Both Uris are kept as their string form, so the item holds only plain text fields.
     */
    public VideoPlayListItem(String title, Uri remoteVideoUrl, Uri thumbnailImageUrl) {
        this(title);
        this.remoteVideoUrl = remoteVideoUrl.toString();
        this.remoteVideoThumbnailUrl = thumbnailImageUrl.toString();
    }


    public VideoPlayListItem(String title, String youtubeVideoId) {
        this(title);
        this.youtubeVideoId = youtubeVideoId;
    }

    public boolean isYouTubeVideo() {
        return null != youtubeVideoId;
    }

    public boolean isLocalVideo() {
        return null != localVideoPath;
    }

    public boolean isRemoteVideo() {
        return null != remoteVideoUrl;
    }

}
