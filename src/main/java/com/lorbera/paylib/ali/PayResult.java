package com.lorbera.paylib.ali;

import java.util.Map;

/**
 * Result map of PayTask.payV2: "resultStatus" (9000 paid, 8000 being confirmed, others failed or
 * cancelled), "result" (the signed response to verify) and "memo" (text for the user).
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
