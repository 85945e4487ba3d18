package com.sellevia.sharelibrary.util.alipay;

/**
 * The Alipay SDK's pay result, a string of the form
 * resultStatus={9000};memo={...};result={...}, split into its three parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        for (String resultParam : rawResult.split(";")) {
            // resultStatus has to be tested before result, since "resultStatus" also starts with
            // "result".
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    /**
     * The text between the braces of key={...}.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // "memo={ok}" gives "ok". Using lastIndexOf keeps any braces that appear inside the value.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
