/*
 * Compile-time constants for the application id, release build type, version code and name, and a
 * false debug flag.
 */
package app.buildinfo;

public final class BuildInfo {
    public static final java.lang.String APPLICATION_ID = "com.obrelix.piano.drum.electric.instrument.sound";
    public static final java.lang.String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final java.lang.String VERSION_NAME = "1.0";
    public static final boolean DEBUG = false;
}
