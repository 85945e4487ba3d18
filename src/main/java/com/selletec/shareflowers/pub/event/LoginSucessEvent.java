/*
 * Holds one boolean flag, set at construction and read through isAction().
 */
package com.selletec.shareflowers.pub.event;

public class LoginSucessEvent {

    boolean action;

    public LoginSucessEvent(boolean action) {
        this.action = action;
    }

    public boolean isAction() {
        return action;
    }
}
