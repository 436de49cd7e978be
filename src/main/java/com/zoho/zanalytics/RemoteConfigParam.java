/*
 * Holds a config key, its default value and insertion-ordered extra string pairs.
 */
package com.zoho.zanalytics;

import java.util.LinkedHashMap;

class RemoteConfigParam {
    String key;
    String defaultValue;
    LinkedHashMap<String, String> extras = new LinkedHashMap<>();

}
