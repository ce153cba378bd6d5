/*
 * Builds a text report of active network interfaces, one line per interface in the form "name:
 * addr addr", and returns it as an Object holding a String.
 */
package com.oplus.log.network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network facts for the log: each interface that is up, with its addresses.
 */
public class UnionBiddingLoader {
    public static Object load() {
        StringBuilder info = new StringBuilder();
        try {
            // A null enumeration from getNetworkInterfaces or a SocketException lands in the
            // catch, which appends the error after any lines already built.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp()) {
                    continue;
                }
                info.append(nif.getName()).append(':');
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    info.append(' ').append(address.getHostAddress());
                }
                info.append('\n');
            }
        } catch (Exception e) {
            info.append("error: ").append(e);
        }
        return info.toString();
    }
}
