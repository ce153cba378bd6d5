/*
 * Makes a new random version-4 UUID string for the value provider.
 */
package app.deviceinfo;

import java.util.UUID;

final class UuidGenerator extends ValueProvider<String> {
    UuidGenerator() {
    }

    @Override
    protected String create(Object... contexts) {
        return UUID.randomUUID().toString();
    }
}
