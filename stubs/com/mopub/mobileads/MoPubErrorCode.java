// Stand-in for MoPub's banner error codes (MoPub's network can't be had).
package com.mopub.mobileads;

/**
 * Only NO_FILL here; MoPub's enum has many more codes.
 */
public enum MoPubErrorCode {
    NO_FILL
}
