// Stand-in for the streaming SDK's StreamingProfile: where to publish.
package com.qiniu.pili.droid.streaming;

import java.net.URISyntaxException;

public class StreamingProfile {
    private String publishUrl;

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        this.publishUrl = url;
        return this;
    }

    public String getPublishUrl() {
        return publishUrl;
    }
}
