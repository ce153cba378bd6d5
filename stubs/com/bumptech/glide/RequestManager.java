// Stand-in for the image loader's request manager: starts a request for one URL.
package com.bumptech.glide;

public class RequestManager {

    /**
     * The url is ignored; Glide fetches it.
     */
    public RequestBuilder load(String url) {
        return new RequestBuilder();
    }
}
