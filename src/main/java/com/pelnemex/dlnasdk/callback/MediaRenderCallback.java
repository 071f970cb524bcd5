package com.pelnemex.dlnasdk.callback;

import com.pelnemex.dlnasdk.model.MediaItemInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;

import java.util.List;

/**
 * What a control point pushed to the renderer. Called on a UPnP thread when the pushed item is played.
 */
public interface MediaRenderCallback {

    void onPlayMusic(MusicInfo musicInfo);

    /**
     * url is the picture to show, data every picture pushed so far, index the position of url in data.
     */
    void onShowImages(String url, List<String> data, int index);

    void onPlayVideo(MediaItemInfo mediaItemInfo);
}
