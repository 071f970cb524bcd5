/*
 * Serializable value holder that describes one music track by name, URI, album, cover image URI
 * and singer; the setters store values unchecked and toString renders all five fields on one line.
 */
package com.pelnemex.dlnasdk.model;

import java.io.Serializable;

public class MusicInfo implements Serializable {
    /**
     * These fields have no access modifier, so classes in this package can read and write them
     * directly without going through the setters.
     */
    String musicName, musicUri, albumName, imgUri, singer;

    public String getAlbumName() {
        return albumName;
    }

    public String getImgUri() {
        return imgUri;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicUri() {
        return musicUri;
    }

    public String getSinger() {
        return singer;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicUri(String musicUri) {
        this.musicUri = musicUri;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as 'null', e.g.
        // musicName='null'.
        return "MusicInfo{" +
                "musicName='" + musicName + '\'' +
                ", musicUri='" + musicUri + '\'' +
                ", albumName='" + albumName + '\'' +
                ", imgUri='" + imgUri + '\'' +
                ", singer='" + singer + '\'' +
                '}';
    }
}
