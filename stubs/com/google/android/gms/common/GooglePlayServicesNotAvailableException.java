// Stand-in for Play services' exception (Play services are not served here): Play services are
// missing on this device; errorCode 1 is "service missing".
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        // The code goes only into the message, unlike Play services' public errorCode field.
        super("Google Play services are not available, error " + errorCode);
    }
}
