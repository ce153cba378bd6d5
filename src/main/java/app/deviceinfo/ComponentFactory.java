package app.deviceinfo;

/** Lets the app replace one of the library's parts; it answers the default part to keep it. */
public interface ComponentFactory {
    <T> T create(Class<T> type, T defaultComponent);
}
