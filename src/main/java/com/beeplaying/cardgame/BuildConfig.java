package com.beeplaying.cardgame;

import java.util.HashMap;

public final class BuildConfig {
    public static final HashMap<String, String> BUILD_PARAMS = new HashMap<String, String>() {{
        put("PAY_METHOD", "85");
    }};
}
