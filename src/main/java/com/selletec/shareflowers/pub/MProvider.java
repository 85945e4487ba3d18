/*
 * A java.security.Provider subclass whose protected constructor passes name, version and info
 * unchanged to Provider.
 */
package com.selletec.shareflowers.pub;

import java.security.Provider;

/**
 * Provider type need definition
 *
 */
public class MProvider  extends Provider {


    protected MProvider(String name, double version, String info) {
        super(name, version, info);
    }
}
