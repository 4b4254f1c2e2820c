/*
 * Keeps only the resultStatus of an Alipay answer, read from a map or from the raw string, which
 * parse splits into key and value pairs.
 */
package com.cymenia.cloudparking.wxapi;

import java.util.HashMap;
import java.util.Map;

/**
 * An Alipay answer: "resultStatus={9000};result={...};memo={...}", or the same as a map.
 * resultStatus 9000 is paid.
 */
public class PayResult {

    private String resultStatus;

    /**
     * A null map leaves the status null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public PayResult(String rawResult) {
        this(parse(rawResult));
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        // Keeps parts of the form key={value}: "resultStatus={9000};memo={}" gives resultStatus
        // 9000 and an empty memo. A part without "={", with an empty key, or not ending in "}" is
        // skipped.
        for (String part : raw.split(";")) {
            int eq = part.indexOf("={");
            if (eq > 0 && part.endsWith("}")) {
                map.put(part.substring(0, eq), part.substring(eq + 2, part.length() - 1));
            }
        }
        return map;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
