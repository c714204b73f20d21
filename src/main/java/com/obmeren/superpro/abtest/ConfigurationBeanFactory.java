/*
 * Returns a new, empty bean on every call, so getValue on it gives null for any key.
 */
package com.obmeren.superpro.abtest;

/**
 * Makes the ad configuration used while the server has given none.
 */
public class ConfigurationBeanFactory {

    public static AdConfigurationBean createDefaultBean() {
        return new AdConfigurationBean();
    }
}
