/*
 * Callbacks through which AudioMessageManager reports a finished recording, or a failure for a
 * request.
 */
package com.zenrevo.spider.apis.multimedia;

import java.io.IOException;

public interface AudioMessageManagerListener {
    void onFinished(AudioMediaResult finishedMedia) throws IOException;

    void onError(MediaRequest request, String message);
}
