// Stand-in for the Facebook SDK (see a_2): its exception.
package com.facebook;

public class j extends RuntimeException {
    public j(String message) {
        super(message);
    }
}
