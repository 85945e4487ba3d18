package com.selletec.shareflowers.pub.result;

/**
 * Answer of POST /login (SMS code or WeChat login).
 * JSON: {status, info, openid, data: {id, JWTToken}} (a failed WeChat login with an openid means
 * no phone is bound to that WeChat account yet).
 */
public class LoginResult {

    private int status;
    private String info;
    /**
     * Sits at the top level, outside data. After a failed WeChat login it names the account that a
     * phone still has to be bound to.
     */
    private String openid;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getOpenid() {
        return openid;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The signed-in user.
     */
    public static class DataBean {

        private int id;
        /**
         * The JSON key is the capitalised JWTToken, and this field name must match it exactly.
         */
        private String JWTToken;

        public int getId() {
            return id;
        }

        public String getJWTToken() {
            return JWTToken;
        }
    }
}
