/*
 * Empty class declaring no fields, constructors or methods.
 */
package com.base.http.common;

public class DeviceBuilder {
}
