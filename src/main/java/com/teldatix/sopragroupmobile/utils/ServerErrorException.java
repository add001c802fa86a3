/*
 * Checked exception that carries a server error message; serverAction catches and logs it.
 */
package com.teldatix.sopragroupmobile.utils;

public class ServerErrorException extends Exception {
    private static final long serialVersionUID = -6231205823720209760L;

    public ServerErrorException (String err) {
        super(err);
    }
}
