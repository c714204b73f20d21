/*
 * Receives every check result at once, after the last pending check completes.
 */
package com.base.health.plugin.http;

import java.util.List;

public interface HttpCheckCallback {
    void onResults(List<HttpCommandResult> resultList);
}
