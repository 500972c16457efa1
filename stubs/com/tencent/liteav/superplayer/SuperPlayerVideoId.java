// Stand-in for SuperPlayerKit's SuperPlayerVideoId: a Tencent VOD file id and its play signature.
package com.tencent.liteav.superplayer;

public class SuperPlayerVideoId {
    public String fileId;
    public String pSign;
}
