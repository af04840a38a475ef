// Stand-in for com.tbruyelle.rxpermissions2.Permission of RxPermissions (not served by Maven Central).
package com.tbruyelle.rxpermissions2;

/**
 * The answer for one permission: its name and whether it is granted.
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
