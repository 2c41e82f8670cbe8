/*
 * Formats log calls into one string and writes it to Logcat under one shared tag, cutting long
 * text into pieces. The d, w and e calls join their arguments through log, and json pretty-prints
 * JSON text. Both paths end in print, which does the cutting. setConfig changes the on/off switch
 * and the tag for all later calls. Both are volatile statics, so a change made on one thread is
 * seen by the next log call on any thread.
 */
package com.gz.lib.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs its arguments, joined with spaces, under one global tag.
 */
public final class LogUtils {

    /**
     * The largest piece handed to one Log.println call; print splits longer text into pieces of at
     * most this many chars.
     */
    private static final int MAX_LEN = 4000;

    private static volatile boolean sLogSwitch = true;
    private static volatile String sGlobalTag = "GZUtils";

    private LogUtils() {
    }

    public static void setConfig(boolean logSwitch, String globalTag) {
        sLogSwitch = logSwitch;
        // A null or empty tag leaves the previous tag in place, but the switch is always applied.
        if (globalTag != null && globalTag.length() > 0) {
            sGlobalTag = globalTag;
        }
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void w(Object... contents) {
        log(Log.WARN, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    public static void json(Object json) {
        if (!sLogSwitch) {
            return;
        }
        String text;
        try {
            if (json instanceof JSONObject) {
                text = ((JSONObject) json).toString(4);
            } else if (json instanceof JSONArray) {
                text = ((JSONArray) json).toString(4);
            } else {
                // Other values are turned into a string and trimmed, then parsed as an array if
                // they start with "[" and as an object otherwise. Text that parses as neither
                // falls to the catch and is logged as it is; that includes null, which becomes
                // "null".
                String s = String.valueOf(json).trim();
                text = s.startsWith("[") ? new JSONArray(s).toString(4) : new JSONObject(s).toString(4);
            }
        } catch (Exception e) {
            text = String.valueOf(json);
        }
        print(Log.DEBUG, text);
    }

    private static void log(int level, Object... contents) {
        if (!sLogSwitch) {
            return;
        }
        String text;
        try {
            // Only an explicit null array reaches here, as from d(null) with one argument; d("a",
            // 1, null) instead logs "a 1 null".
            if (contents == null) {
                text = "null";
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < contents.length; i++) {
                    if (i > 0) {
                        sb.append(' ');
                    }
                    sb.append(String.valueOf(contents[i]));
                }
                text = sb.toString();
            }
        } catch (Exception e) {
            // Reached when an argument's toString throws, so a logging call itself never throws
            // from formatting.
            text = "log format failed: " + e;
        }
        print(level, text);
    }

    private static void print(int level, String text) {
        // The tag is read once, so every piece of one message shares it even if setConfig runs
        // meanwhile.
        String tag = sGlobalTag;
        int start = 0;
        // The do-while prints empty text as one empty line; 9000 chars print as pieces 0-4000,
        // 4000-8000 and 8000-9000.
        do {
            Log.println(level, tag, text.substring(start, Math.min(text.length(), start + MAX_LEN)));
            start += MAX_LEN;
        } while (start < text.length());
    }
}
