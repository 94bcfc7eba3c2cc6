/*
 * Copies the three raw keys from the SDK map, then scans the result text once, keeping the value
 * after the first '=' of each pair whose key is result_code or auth_code.
 */
package com.evlevan.galio.com.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay authV2 answer. The result text is "key=value" pairs joined by '&'; result_code and
 * auth_code are read from it, with their surrounding quotes removed when removeBrackets is set.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    /**
     * A null map leaves every field null, so the getters return null rather than throwing.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (!TextUtils.isEmpty(result)) {
            for (String pair : result.split("&")) {
                // Pairs with no '=' are skipped; only the first '=' splits, so a value may itself
                // contain '='.
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String value = pair.substring(eq + 1);
                // The length test keeps a lone quote character from being stripped to an empty
                // string; example: auth_code="A1" gives A1 with removeBrackets and "A1" without.
                if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                // Matching the prefix including '=' keeps a key such as result_codeX from
                // counting; a repeated key keeps its last value.
                if (pair.startsWith("result_code=")) {
                    resultCode = value;
                } else if (pair.startsWith("auth_code=")) {
                    authCode = value;
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
