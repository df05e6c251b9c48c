/*
 * Sets up, at most once, a measurement session for a web view ad and sends it load and impression
 * events. Both entry points, k and m, are synchronized and call a only until i becomes true; m
 * then sends "onSdkImpression" when a session exists. a proceeds only when f.U is set, a web view
 * is present and the check on the context passes. It picks the format and impression type from the
 * ad config.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.view.View;

import javax.annotation.concurrent.GuardedBy;

public final class l11 implements p71, u61 {
    private final pn2 f;

    private final Context d;
    @GuardedBy("this")
    private u2.a_2 h;
    @GuardedBy("this")
    private boolean i;
    private final ap0 e;
    private final zzcfo g;

    public l11(Context context, ap0 webView, pn2 adConfig, zzcfo versionInfo) {
        this.d = context;
        this.e = webView;
        this.f = adConfig;
        this.g = versionInfo;
    }

    private final synchronized void a() {
        if (!this.f.U) {
            return;
        }
        if (this.e == null) {
            return;
        }
        if (!s1.r_2.i().d(this.d)) {
            return;
        }
        // The version text is the two version fields joined by a dot; e.g. 21 and 3 give "21.3".
        String version = this.g.e + "." + this.g.f;
        String extra = this.f.W.a();
        mb0 format;
        nb0 impressionType;
        // W.b() equal to 1 selects video with JavaScript-defined impressions; otherwise f.f equal
        // to 1 selects one-pixel impressions instead of begin-to-render.
        if (this.f.W.b() == 1) {
            format = mb0.VIDEO;
            impressionType = nb0.DEFINED_BY_JAVASCRIPT;
        } else {
            format = mb0.HTML_DISPLAY;
            impressionType = this.f.f == 1 ? nb0.ONE_PIXEL : nb0.BEGIN_TO_RENDER;
        }
        // h is stored even when the result is null; i then stays false, so a later call to k or m
        // tries again.
        u2.a_2 session = this.h = s1.r_2.i().c(version, this.e.Q(), "", "javascript", extra, impressionType, format, this.f.n0);
        if (session != null) {
            s1.r_2.i().b(this.h, (View) this.e);
            this.e.L0(this.h);
            s1.r_2.i().X(this.h);
            this.i = true;
            this.e.c("onSdkLoaded", new m.a_2<>());
        }
    }

    @Override
    public final synchronized void k() {
        if (!this.i) {
            a();
        }
    }

    @Override
    public final synchronized void m() {
        if (!this.i) {
            a();
        }
        if (!this.f.U || this.h == null || this.e == null) {
            return;
        }
        this.e.c("onSdkImpression", new m.a_2<>());
    }
}
