// Stand-in for Play services' exception (Play services are not served here): Play services need a
// repair by the user. Only its type is used.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
