package com.pelnemex.mirror.tv.googlecast;

import java.io.Serializable;

/**
 * Holds only String and int fields, so default Java serialization covers every field.
 */
public class Movie implements Serializable {
    private int id;

    private String title;

    // A URL where the media content is stored.
    private String videoUrl;

    // A URL where the background image is stored.
    private String backgroundImageUrl;

    // A URL where the still image is stored.
    private String cardImageUrl;

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setBackgroundImageUrl(String url){
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Lists every field, including ones with no setter here. Fields that were never set print as 0
     * or null.
     */
    @Override
    public String toString() {
        return "Movie{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", backgroundImageUrl='" + backgroundImageUrl + '\'' +
                ", cardImageUrl='" + cardImageUrl + '\'' +
                '}';
    }
}
