/*
 * Exposes Global's server address as URL, fixed when the interface is initialized.
 */
package com.TelriLia.properties;

import Domain.Global;

public interface Config {
    public static final String URL = Global.NetwrokAddress;
}
