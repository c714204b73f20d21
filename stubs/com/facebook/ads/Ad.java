// Stand-in for Facebook Audience Network (the served 5.x release lacks the 4.x members the app
// calls; the network can't be had): the common type of its ads.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
