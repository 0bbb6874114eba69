// Stand-in for com.danikula.videocache.HttpProxyCacheServer (not served): no local caching proxy;
// the URL handed back is the original one, which the player streams directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
