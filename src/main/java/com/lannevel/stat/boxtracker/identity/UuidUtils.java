/*
 * Builds a random UUID string with its hyphens removed, which leaves 32 hex characters.
 */
package com.lannevel.stat.boxtracker.identity;

import java.util.UUID;

public class UuidUtils {

    public static String generateUuid() {
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }
}
