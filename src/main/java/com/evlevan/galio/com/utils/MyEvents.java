package com.evlevan.galio.com.utils;

/**
 * EventBus events posted by the JS bridge and handled by MainActivity.
 */
public class MyEvents {

    /** The live room login failed; MainActivity retries it. */
    public static class LiveRoomLoginFail {
    }

    /** JS asked for an app update check. */
    public static class AppCheckUpdate {
    }

    /** The JS app has finished loading. */
    public static class RNStart {
    }
}
