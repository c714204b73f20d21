/*
 * Collects the nodes of one trace in hop order and records whether the target itself replied.
 */
package com.base.health.plugin.traceroute;

import java.util.LinkedList;

public class TracerResult {

    private LinkedList<Node> nodes = new LinkedList<>();
    private boolean finished = false;


    public LinkedList<Node> getNodes() {
        return nodes;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Joins each node's text, one per line; with no nodes it returns an empty string.
     */
    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();

        String result = "";

        if (nodes != null && nodes.size() > 0) {

            for (Node node : nodes) {
                stringBuilder.append(node.toString() + "\n");
            }

            result = stringBuilder.toString();
        }


        return result;
    }

}
