/*
 * Receives all page-timing results of one run in a single call.
 */
package com.base.health.plugin.timing;

import java.util.List;

public interface TimingCallback {

    /**
     * Called on the main thread once every check has ended.
     */
    void onResult(List<TimingCommandResult> results);
}
