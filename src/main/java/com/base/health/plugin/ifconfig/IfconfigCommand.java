/*
 * Runs ifconfig and turns its output lines into network cards through IfconfigParse; error lines
 * are ignored.
 */
package com.base.health.plugin.ifconfig;

import com.base.health.plugin.command.AbstractCommand;
import com.base.health.plugin.command.AbstractCommandResult;

import java.util.List;

public class IfconfigCommand extends AbstractCommand {
    @Override
    public AbstractCommandResult parseResult(List output, List error) {
        return parseIfconfig(output, error);
    }

    @Override
    public void prepare() {
        command = "ifconfig";
    }

    public IfconfigCommandResult parseIfconfig(List<String> rawDataList, List<String> errorDataList) {
        IfconfigCommandResult ifconfigCommandResult = new IfconfigCommandResult();
        // Parse failures are printed and swallowed. Cards added before the failure remain, because
        // the parser fills the same result object that was passed in.
        try {
            ifconfigCommandResult = IfconfigParse.parseInterfaces(rawDataList, ifconfigCommandResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ifconfigCommandResult;
    }
}
