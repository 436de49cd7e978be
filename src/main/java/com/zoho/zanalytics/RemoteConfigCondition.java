/*
 * Holds a condition's name and an insertion-ordered list of values for each key.
 */
package com.zoho.zanalytics;

import java.util.LinkedHashMap;
import java.util.List;

class RemoteConfigCondition {
    String name;
    LinkedHashMap<String,List<String>> valuesByKey = new LinkedHashMap<>();
}
