package com.rendario.galabasesdk.logmanager.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the tag list of a log record: where the report came from (the game or the platform).
 */
public class GalaTags {
    public static final int GAME_TAG = 1;
    public static final int PLATFORM_TAG = 2;

    private final List<Integer> tags = new ArrayList<Integer>();

    /**
     * A fresh tag set on each call, so reports made on different threads never share one.
     */
    public static GalaTags getInstance() {
        return new GalaTags();
    }

    public GalaTags addGameTag() {
        tags.add(GAME_TAG);
        return this;
    }

    public GalaTags addPlatformTag() {
        tags.add(PLATFORM_TAG);
        return this;
    }

    public List<Integer> commit() {
        return tags;
    }
}
