/*
 * Declares an empty class with no fields or methods.
 */
package com.base.health.plugin;

public class HealthPluginSdkVersion {
}
