/*
 * Identifies one media request by a random UUID string and records its media type, given as one of
 * the MultimediaApi type constants.
 */
package com.zenrevo.spider.apis.multimedia;

import java.util.UUID;

public class MediaRequest {
    private final String id;
    private final int mediaType;

    public MediaRequest(int mediaType) {
        this.id = UUID.randomUUID().toString();
        this.mediaType = mediaType;
    }

    public String getId() {
        return id;
    }

    public int getMediaType() {
        return mediaType;
    }
}
