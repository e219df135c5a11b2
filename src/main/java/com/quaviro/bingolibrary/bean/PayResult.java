/*
 * Alipay result read from the Map that PayTask.payV2 returns.
 */
package com.quaviro.bingolibrary.bean;

import java.util.Map;

/**
 * Holds the two fields read from Alipay's result map. A missing key leaves that field null, and a
 * null map throws NullPointerException in the constructor.
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
