/*
 * Declares an empty class with no fields or methods.
 */
package com.base.firebasesdk;

public class FirebaseContants {
}
