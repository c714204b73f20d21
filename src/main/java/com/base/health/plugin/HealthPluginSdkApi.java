/*
 * Holds a single global on/off flag for the health plugin, false until set.
 */
package com.base.health.plugin;

public class HealthPluginSdkApi {

  public static boolean enabled = false;
}
