/*
 * Serves UUID strings from one shared generator held in a static field.
 */
package app.deviceinfo;

public class UuidProvider {
    private static ValueProvider<String> generator = new UuidGenerator();

    public static String getUuid() {
        return generator.get();
    }
}
