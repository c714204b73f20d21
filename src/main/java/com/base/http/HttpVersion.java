/*
 * Empty class declaring no fields, constructors or methods.
 */
package com.base.http;

public class HttpVersion {

}
