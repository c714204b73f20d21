/*
 * Runs getprop and turns its output into a DnsCommandResult. prepare sets the inherited command
 * text, and parseResult passes the output lines to DnsParse while ignoring the error lines.
 */
package com.base.health.plugin.dns;

import com.base.health.plugin.command.AbstractCommand;
import com.base.health.plugin.command.AbstractCommandResult;

import java.util.List;

public class DnsCommand extends AbstractCommand {
    @Override
    public AbstractCommandResult parseResult(List output, List error) {
        return parseDns(output, error);
    }

    @Override
    public void prepare() {
        command = "getprop";
    }

    /**
     * Always returns a non-null result, because DnsParse gets a fresh result object; with no
     * output lines its bean list stays empty.
     */
    public DnsCommandResult parseDns(List<String> rawDataList, List<String> errorDataList) {
        DnsCommandResult dnsCommandResult = new DnsCommandResult();

        dnsCommandResult = DnsParse.parseDnsOutput(rawDataList, dnsCommandResult);

        return dnsCommandResult;
    }
}
