/*
 * Wraps an r0_2 delegate and forwards each call unchanged to a single delegate method, returning
 * its result where there is one. The static k builds an instance through r0_2.s followed by p on
 * its result, so callers never construct the delegate themselves.
 */
package d3;

import a3.r0_2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class a_2
{
    /**
     * The only state; each method reads it and never replaces it.
     */
    private final r0_2 a;
    
    public a_2(r0_2 delegate) {
        this.a = delegate;
    }
    
    public static a_2 k(Context context, String first, String second, String third, Bundle bundle) {
        return r0_2.s(context, first, second, third, bundle).p();
    }
    
    public void a(String text) {
        this.a.E(text);
    }
    
    public void b(String first, String second, Bundle bundle) {
        this.a.F(first, second, bundle);
    }
    
    public void c(String text) {
        this.a.G(text);
    }
    
    public long d() {
        return this.a.n();
    }
    
    public String e() {
        return this.a.u();
    }
    
    public String f() {
        return this.a.v();
    }
    
    public List<Bundle> g(String first, String second) {
        return this.a.z(first, second);
    }
    
    public String h() {
        return this.a.w();
    }
    
    public String i() {
        return this.a.x();
    }
    
    public String j() {
        return this.a.y();
    }
    
    public int l(String text) {
        return this.a.m(text);
    }
    
    public Map<String, Object> m(String first, String second, boolean flag) {
        return this.a.A(first, second, flag);
    }
    
    public void n(String first, String second, Bundle bundle) {
        this.a.H(first, second, bundle);
    }
    
    /**
     * o and p share the delegate's o method: o passes false and discards the result, while p
     * passes true and returns the Bundle.
     */
    public void o(Bundle bundle) {
        this.a.o(bundle, false);
    }
    
    public Bundle p(Bundle bundle) {
        return this.a.o(bundle, true);
    }
    
    public void q(Bundle bundle) {
        this.a.b(bundle);
    }
    
    public void r(Bundle bundle) {
        this.a.c(bundle);
    }
    
    public void s(Activity activity, String first, String second) {
        this.a.d(activity, first, second);
    }
    
    /**
     * Always passes true as the delegate's fourth argument.
     */
    public void t(String first, String second, Object value) {
        this.a.e(first, second, value, true);
    }
}
