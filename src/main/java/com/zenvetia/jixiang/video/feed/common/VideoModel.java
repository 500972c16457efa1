package com.zenvetia.jixiang.video.feed.common;

import java.io.Serializable;

public class VideoModel {

    public static class VideoPlayerURL implements Serializable {
        public String title;
        public String url;

        @Override
        public String toString() {
            // Either field may be null and then prints as null.
            return "SuperPlayerUrl{" + "title='" + title + '\'' + ", url='" + url +
                    '\'' + '}';
        }
    }
}
