/*
 * Builds one ping run and parses its result. Builder collects the host and options, validating the
 * host and clamping some values. prepare formats these into the command line. parseResult copies
 * the same settings into a PingCommandResult, sets the status from the error lines, and lets
 * PingParse fill in the replies and statistics. toString repeats the command text.
 */
package com.base.health.plugin.ping;

import com.base.health.plugin.command.AbstractCommand;
import com.base.health.plugin.command.AbstractCommandResult;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Ping extends AbstractCommand {

    private String host;
    private int count;
    private int ttl;
    private float interval;
    private int packetSize;
    private float deadline;

    @Override
    public AbstractCommandResult parseResult(List output, List error) {
        return executePing(output, error);
    }

    /**
     * Both constructors are private; build() uses the Builder one.
     */
    private Ping() {

    }

    private Ping(Builder builder) {
        host = builder.host;
        count = builder.count;
        ttl = builder.ttl;
        interval = builder.interval;
        packetSize = builder.packetSize;
        deadline = builder.deadline;
    }

    @Override
    public void prepare() {
        // The host goes into the command unquoted; HOST_PATTERN limits its characters. %.4f prints
        // an interval of 1.0 as 1.0000; the deadline is whole seconds, rounded up, as ping takes no
        // fraction there. toString uses the same text, so change the two together.
        command =
                String.format(Locale.US, "ping -c%d  -i%.4f  -s%d  -t%d  -w%d  %s", count, interval, packetSize, ttl, (int) Math.ceil(deadline), host);
    }

    /**
     * errorData must not be null, since its size is read. Any error line sets status 0 and stores
     * the list's text as the exception, but the output is still parsed.
     */
    public PingCommandResult executePing(List<String> rawData, List<String> errorData) {

        PingCommandResult pingCommandResult = new PingCommandResult();
        pingCommandResult.setTargetDomain(host);
        pingCommandResult.setCount(count);
        pingCommandResult.setTtl(ttl);
        pingCommandResult.setInterval(interval);
        pingCommandResult.setPacketSize(packetSize);
        pingCommandResult.setDeadline(deadline);

        if (errorData.size() > 0) {
            pingCommandResult.setStatus(0);
            pingCommandResult.setException(errorData.toString());
        } else {
            pingCommandResult.setStatus(1);
        }

        // PingParse fills and returns this same result object.
        return PingParse.parseOutput(rawData, pingCommandResult);
    }


    @Override
    public String toString() {
        return String.format(Locale.US, "ping -c%d  -i%.4f  -s%d  -t%d  -w%d  %s", count, interval, packetSize, ttl, (int) Math.ceil(deadline), host);
    }

    public static class Builder {
        /**
         * Allows letters, digits, underscore, dot, colon and percent, with hyphens allowed after
         * the first character. A host therefore has no spaces or shell characters and cannot start
         * with a dash.
         */
        private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9_.:%][A-Za-z0-9_.:%-]*");

        private String host;
        /**
         * With these defaults prepare builds "ping -c4  -i1.0000  -s56  -t128  -w4  host".
         */
        private int count = 4;
        private int ttl = 128;
        private float interval = 1.0f;
        private int packetSize = 56;
        private float deadline = 4.0f;

        public Builder setHost(String host) {
            // Null passes unchecked and is kept; prepare then prints it as "null".
            if (host != null && !HOST_PATTERN.matcher(host).matches()) {
                throw new IllegalArgumentException("Invalid host: " + host);
            }
            this.host = host;
            return this;
        }

        public Builder setCount(int count) {
            // Count is not range-checked; PingParse uses it as the number of reply slots to pad up
            // to.
            this.count = count;
            return this;
        }

        public Builder setTtl(int ttl) {
            // There is only an upper bound: 300 becomes 255, while zero or negative values pass
            // unchanged.
            if (ttl > 255) {
                this.ttl = 255;
            } else {
                this.ttl = ttl;
            }
            return this;
        }

        public Builder setInterval(float interval) {
            // Intervals under 0.2 are raised to 0.2; there is no upper bound.
            if (interval < 0.2f) {
                this.interval = 0.2f;
            } else {
                this.interval = interval;
            }
            return this;
        }

        public Builder setPacketSize(int packetSize) {
            // Sizes above 65507 are lowered to 65507; there is no lower bound.
            if (packetSize > 65507) {
                this.packetSize = 65507;
            } else {
                this.packetSize = packetSize;
            }
            return this;
        }

        public Builder setDeadline(float deadline) {
            // Not range-checked. prepare rounds it up, so 2.5 becomes -w3.
            this.deadline = deadline;
            return this;
        }

        public Ping build() {
            return new Ping(this);
        }
    }
}
