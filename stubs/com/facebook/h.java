// Stand-in for the Facebook SDK (see a_2): a callback.
package com.facebook;

public interface h<T> {
    void a(T result);

    void a();

    void a(j error);
}
