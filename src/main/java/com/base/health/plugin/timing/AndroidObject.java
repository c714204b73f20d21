/*
 * Callback for the outcome of one page load, called by page script and by the page's client alike.
 */
package com.base.health.plugin.timing;

/**
 * Receives the end of one page load: the page's performance.timing as JSON, or an error.
 */
public interface AndroidObject {

    void onError(String errorMessage);

    void onTiming(String timingResult);
}
