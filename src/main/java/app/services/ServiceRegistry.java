/*
 * Holds one instance of each global service and hands it out through static getters. The single
 * INSTANCE is built during class initialisation, which the JVM runs once, so every getter on every
 * thread returns the same objects for the life of the process. Nothing here creates services
 * lazily, replaces them or tears them down. If any service constructor throws, class
 * initialisation fails and every later getter call fails as well.
 */
package app.services;

import android.os.Build;

import com.google.android.gms.internal.ads.as;
import com.google.android.gms.internal.ads.bx;
import com.google.android.gms.internal.ads.di0;
import com.google.android.gms.internal.ads.dn0;
import com.google.android.gms.internal.ads.e80;
import com.google.android.gms.internal.ads.eq;
import com.google.android.gms.internal.ads.i02;
import com.google.android.gms.internal.ads.lb0;
import com.google.android.gms.internal.ads.m50;
import com.google.android.gms.internal.ads.mp0;
import com.google.android.gms.internal.ads.mr;
import com.google.android.gms.internal.ads.oj0;
import com.google.android.gms.internal.ads.sd0;
import com.google.android.gms.internal.ads.vj0;
import com.google.android.gms.internal.ads.y60;
import com.google.android.gms.internal.ads.zg0;

import app.collections.GameServices;
import app.collections.GameServicesFactory;

import app.ads.CatalogStore;
import app.ads.ProfileStore;
import app.ads.SceneLoader;
import app.ads.TextureStore;

import app.ads.util.DeviceInfo;
import app.ads.util.DisplayManager;
import app.ads.util.HubRegistry;
import app.ads.util.PlatformInfo;
import app.ads.util.RuleSet;
import app.ads.util.TimerSet;
import app.ads.util.TransitionSet;

/**
 * Singleton / Service-Locator für alle globalen Dienste.
 */
public final class ServiceRegistry {

    /**
     * Getters read only this field, so an object a subclass creates through the protected
     * constructor is never what they return.
     */
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final TimerSet timers;
    private final bx sessions;
    private final eq eqs;

    private final RuleSet rules;
    private final oj0 pools;

    private final SceneLoader sceneLoader;
    private final mr network;
    private final y60 renderers;
    private final as analytics;
    private final CatalogStore catalogs;
    private final ProfileStore profiles;
    private final sd0 sounds;
    private final TextureStore textures;
    private final di0 clock;
    private final DeviceInfo deviceInfo;
    private final lb0 widgets;
    private final GameServices gameServices;
    private final ServiceUtils serviceUtils;
    private final e80 events;
    private final zg0 zones;
    private final vj0 vendors;
    private final m50 models;

    private final DisplayManager displays;
    private final PlatformInfo platform;

    private final mp0 dispatcher;
    private final HubRegistry hubs;
    private final TransitionSet transitions;
    private final dn0 dialogs;

    /**
     * A service constructor that called a getter here would read INSTANCE while it is still null,
     * since this runs inside the INSTANCE initialiser.
     */
    protected ServiceRegistry() {
        catalogs = new CatalogStore();
        profiles = new ProfileStore();
        timers = new TimerSet();
        dispatcher = new mp0();
        // platform is chosen from the running SDK level, so it stays fixed while the process runs.
        platform = PlatformInfo.forSdkVersion(Build.VERSION.SDK_INT);
        eqs = new eq();
        clock = new di0();
        deviceInfo = new DeviceInfo();
        network = new mr();
        // gameServices is the only service obtained through a factory; the rest are constructed
        // directly with no arguments.
        gameServices = GameServicesFactory.create();
        serviceUtils = new ServiceUtils();
        sessions = new bx();
        displays = new DisplayManager();
        sounds = new sd0();
        models = new m50();
        pools = new oj0();
        renderers = new y60();
        rules = new RuleSet();
        sceneLoader = new SceneLoader();
        textures = new TextureStore();
        events = new e80();
        transitions = new TransitionSet();
        // widgets is declared as lb0 but holds an i02, so getWidgets returns that object through
        // the lb0 type.
        widgets = new i02();
        analytics = new as();
        zones = new zg0();
        hubs = new HubRegistry();
        dialogs = new dn0();
        vendors = new vj0();
    }

    /**
     * Each getter is a plain field read with no null check or locking; the final fields are
     * visible to every thread once class initialisation completes.
     */
    public static HubRegistry getHubs() { return INSTANCE.hubs; }
    public static mp0 getDispatcher() { return INSTANCE.dispatcher; }
    public static GameServices getGameServices() { return INSTANCE.gameServices; }
    public static ServiceUtils getServiceUtils() { return INSTANCE.serviceUtils; }
    public static y60 getRenderers() { return INSTANCE.renderers; }

    public static oj0 getPools() { return INSTANCE.pools; }
    public static RuleSet getRules() { return INSTANCE.rules; }
    public static TransitionSet getTransitions() { return INSTANCE.transitions; }
    public static dn0 getDialogs() { return INSTANCE.dialogs; }
    public static e80 getEvents() { return INSTANCE.events; }
    public static lb0 getWidgets() { return INSTANCE.widgets; }
    public static vj0 getVendors() { return INSTANCE.vendors; }
    public static CatalogStore getCatalogs() { return INSTANCE.catalogs; }
    public static ProfileStore getProfiles() { return INSTANCE.profiles; }
    public static zg0 getZones() { return INSTANCE.zones; }
    public static mr getNetwork() { return INSTANCE.network; }
    /**
     * getTimersRegistry returns the TimerSet, while getTimers below returns the eq instance stored
     * in eqs.
     */
    public static TimerSet getTimersRegistry() { return INSTANCE.timers; }
    public static as getAnalytics() { return INSTANCE.analytics; }
    public static TextureStore getTextures() { return INSTANCE.textures; }
    public static bx getSessions() { return INSTANCE.sessions; }
    public static DeviceInfo getDeviceInfo() { return INSTANCE.deviceInfo; }
    public static eq getTimers() { return INSTANCE.eqs; }
    public static SceneLoader getSceneLoader() { return INSTANCE.sceneLoader; }
    public static DisplayManager getDisplays() { return INSTANCE.displays; }
    public static PlatformInfo getPlatform() { return INSTANCE.platform; }
    public static sd0 getSounds() { return INSTANCE.sounds; }
    public static di0 getClock() { return INSTANCE.clock; }
}
