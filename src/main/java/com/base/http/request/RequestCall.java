/*
 * An empty class that declares no fields or methods.
 */
package com.base.http.request;

public class RequestCall {
}
