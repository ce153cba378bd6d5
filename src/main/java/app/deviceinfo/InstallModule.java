package app.deviceinfo;

/** Marks the parts of the device-register library. */
interface InstallModule {
}
