// Stand-in for the image loader's request manager: starts a request for one URL. The second
// name is the one the project's code calls it by.
package com.bumptech.glide;

public class RequestManager {

    public RequestBuilder load(String url) {
        return new RequestBuilder();
    }

    public RequestBuilder €(String url) {
        return load(url);
    }
}
