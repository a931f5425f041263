/* Stand-in for the route engine's native library: empty, so that AutoNaviEngine's
 * System.loadLibrary("tbtv3312") succeeds. The engine itself is the Java stand-in in
 * stubs/java/com/autonavi/tbt. */
