/*
 * Serializable value holder for one media item: a display name, its URI, an album and an image
 * URI, each set and read through plain accessors with no checks, so any field stays null until
 * set.
 */
package com.pelnemex.dlnasdk.model;

import java.io.Serializable;

public class MediaItemInfo implements Serializable {
    private String name, uri, album, imgUri;

    public String getImgUri() {
        return imgUri;
    }

    public String getAlbum() {
        return album;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
