package com.rendario.galabasesdk.utils.musicPlayer.core;

/**
 * One playlist entry of MusicService: the audio file's path, its title and singer, and the file
 * path of the album picture.
 */
public class MusicItem {
    private final String title;
    private final String singer;
    private final String album;
    private final String path;

    public MusicItem(String title, String singer, String album, String path) {
        this.title = title;
        this.singer = singer;
        this.album = album;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }
}
