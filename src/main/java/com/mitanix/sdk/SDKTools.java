/*
 * Reads configuration from files in the app's assets. getAssetConfigs joins a text file into one
 * string, and getAssetPropConfig loads a properties file into a map of trimmed strings. Both print
 * the stack trace and return null on any failure, and both close their streams on every path.
 */
package com.mitanix.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {
    public static boolean isNullOrEmpty(String param) {
        // Whitespace-only input counts as empty: "  " trims to length 0 and gives true.
        return param == null || param.trim().length() == 0;
    }

    public static String getAssetConfigs(Context context, String fileName) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader = null;
        try {
            try {
                inputStreamReader = new InputStreamReader(context.getAssets().open(fileName));
                bufReader = new BufferedReader(inputStreamReader);
                StringBuilder result = new StringBuilder();
                // readLine strips line terminators and lines are appended with no separator, so a
                // file holding "a", newline, "b" yields "ab".
                while (true) {
                    String line = bufReader.readLine();
                    if (line != null) {
                        result.append(line);
                    } else {
                        // Returning from inside the try still runs the finally block, so both
                        // readers are closed before the caller gets the string.
                        return result.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Map<String, String> getAssetPropConfig(Context context, String filename) {
        Map<String, String> retMap = null;
        try {
            Properties props = new Properties();
            // try-with-resources closes the asset stream as soon as loading ends, before the map
            // is built.
            try (InputStream in = context.getAssets().open(filename)) {
                props.load(in);
            }
            retMap = new HashMap<>();
            for (Map.Entry<Object, Object> entry : props.entrySet()) {
                // After trimming, two distinct property keys can become equal. The containsKey
                // check keeps whichever comes first in Properties' hash-table iteration order,
                // which need not match file order.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!retMap.containsKey(key)) {
                    retMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing file or a read error gives null, never a partial map.
            return null;
        }
        return retMap;
    }
}
