package com.dalneno.appbase.utils;

public class ChannelUtil {

    /**
     * app channel: 1 google play
     */
    public static final int GP_CHANNEL = 1;
    /**
     * Compile-time constant: callers inline it, so a change needs them recompiled.
     */
    public static final int CHANNEL_TYPE = GP_CHANNEL;
}
