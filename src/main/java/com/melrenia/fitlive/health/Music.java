/*
 * Holds one track's artist, album, title and duration together with two bitmaps, a default cover
 * and a second image, each reached through a plain getter and setter.
 */
package com.melrenia.fitlive.health;

import android.graphics.Bitmap;

public class Music {
    String artist;
    String album;
    String title;
    /**
     * Boxed, so it can be null when no duration is known; no unit is fixed here.
     */
    Long duration;
    Bitmap defaultCover;
    Bitmap bitmap;

    public Music() {

    }

    /**
     * Each argument goes through its setter and is stored exactly as given, nulls included.
     */
    public Music(String artist, String album, String title, Long duration, Bitmap defaultCover, Bitmap bitmap) {
        setArtist(artist);
        setAlbum(album);
        setTitle(title);
        setDuration(duration);
        setDefaultCover(defaultCover);
        setBitmap(bitmap);
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Bitmap getDefaultCover() {
        return defaultCover;
    }

    public void setDefaultCover(Bitmap defaultCover) {
        this.defaultCover = defaultCover;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Bitmaps print through their own toString rather than as pixel data, and null fields print as
     * "null".
     */
    @Override
    public String toString() {
        return "Music{" +
                "artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", defaultCover=" + defaultCover +
                ", bitmap=" + bitmap +
                '}';
    }
}
