/*
 * Binder-style interface, since it extends IInterface, declaring fourteen methods that take or
 * return strings, lists and u2.a_2 values.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

import java.util.List;

public interface o00 extends IInterface {
    void z0(u2.a_2 view);

    boolean k0(u2.a_2 view);

    wz B(String str);

    List i();

    String Z4(String str);

    boolean l();

    u2.a_2 g();

    void G0(String str);

    String e();

    void j();

    void k();

    t1.i1_2 c();

    void m();

    boolean p();
}
