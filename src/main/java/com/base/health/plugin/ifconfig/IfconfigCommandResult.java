/*
 * Holds the network cards parsed from ifconfig output and prints them separated by semicolons.
 */
package com.base.health.plugin.ifconfig;

import com.base.health.plugin.command.AbstractCommandResult;

import java.util.LinkedList;
import java.util.List;

public class IfconfigCommandResult extends AbstractCommandResult {
    private List<NetworkCard> networkCards = new LinkedList<NetworkCard>();

    public List<NetworkCard> getNetworkCards() {
        return networkCards;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Each card's text is followed by ";". An empty or null list prints as an empty string.
        if (networkCards != null && networkCards.size() > 0) {
            for (NetworkCard networkCard : networkCards) {
                sb.append(networkCard.toString() + ";");
            }
        }
        return sb.toString();
    }
}
