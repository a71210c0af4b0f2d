package com.elravia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Does Android's part for the program under Robolectric, which creates no service by itself: services are created
 * with {@link Robolectric#buildService} when a client binds them (explicitly, or by an action of the manifest's
 * intent filters) or asks startService/startForegroundService for them; their binders reach the bindService callers;
 * stopService and stopSelf destroy them; activities that startActivity asked for are launched on request.
 * Call {@link #install()} first (per test), then {@link #idle()} or {@link #runFor(long)} to let things happen.
 * Shared by the start ({@code ProgramStart}) and the tests.
 */
public final class AndroidHost {
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static final Map<String, IBinder> binders = new LinkedHashMap<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static int startId;
    /** Services first reached through a binder: Robolectric lists every bindService intent as started too, Android doesn't. */
    private static final Set<String> boundOnly = new HashSet<>();
    private static final Set<String> startedOnce = new HashSet<>();

    private AndroidHost() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Hands a binder that creates its service on first use to every bindService of a manifest service. */
    public static void install() {
        // an earlier run's services and screens end, so their timers and threads don't reach into this one
        for (ServiceController<? extends Service> c : services.values()) {
            try {
                c.get().onDestroy();
            } catch (RuntimeException e) {
                // it belonged to the earlier run's application
            }
        }
        for (ActivityController<? extends Activity> c : activities) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        services.clear();
        listRunningServices();
        binders.clear();
        activities.clear();
        startId = 0;
        boundOnly.clear();
        startedOnce.clear();
        Application app = app();
        ShadowApplication shadowApp = shadowOf(app);
        // the device: Bluetooth LE equipped and switched on
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowApp.grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SERVICES);
            for (ServiceInfo si : info.services) {
                ComponentName cn = new ComponentName(si.packageName, si.name);
                IBinder lazy = new LazyBinder(cn);
                shadowApp.setComponentNameAndServiceForBindService(cn, lazy);
                shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, lazy);
                shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                        new Intent().setComponent(cn).setPackage(cn.getPackageName()), cn, lazy);
                for (String action : actionsOf(cn)) {
                    shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(action), cn, lazy);
                    shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                            new Intent(action).setPackage(app.getPackageName()), cn, lazy);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> actionsOf(ComponentName cn) {
        List<String> actions = new ArrayList<>();
        for (String action : new String[] {"com.elravia.PRESENCEMONSERVICE", "com.elravia.BLEADSERVICE"}) {
            Intent i = new Intent(action).setPackage(cn.getPackageName());
            for (ResolveInfo ri : app().getPackageManager().queryIntentServices(i, 0)) {
                if (ri.serviceInfo.name.equals(cn.getClassName())) actions.add(action);
            }
        }
        return actions;
    }

    /** The running instance of a service, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : (T) c.get();
    }

    /** The running instance of a service, created (onCreate) if it isn't running. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T create(Class<T> cls) {
        return (T) controller(new ComponentName(app(), cls), new Intent(app(), cls)).get();
    }

    private static ServiceController<? extends Service> controller(ComponentName cn, Intent intent) {
        ServiceController<? extends Service> c = services.get(cn.getClassName());
        if (c == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
                c = Robolectric.buildService(cls, intent);
                services.put(cn.getClassName(), c);
                // not c.create(): it would run the main looper's tasks while a client is still being connected
                c.get().onCreate();
                listRunningServices();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("service not built: " + cn.getClassName(), e);
            }
        }
        return c;
    }

    private static IBinder binderOf(ComponentName cn) {
        IBinder b = binders.get(cn.getClassName());
        if (b == null) {
            Intent intent = new Intent().setComponent(cn);
            b = controller(cn, intent).get().onBind(intent);
            if (b != null) binders.put(cn.getClassName(), b);
            if (!startedOnce.contains(cn.getClassName())) boundOnly.add(cn.getClassName());
        }
        return b;
    }

    private static ComponentName resolveService(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo ri = app().getPackageManager().resolveService(intent, 0);
        return ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
    }

    /** Delivers start/stop requests and runs the main looper's due tasks until nothing is left to do. */
    public static void idle() {
        ShadowApplication shadowApp = shadowOf(app());
        for (int round = 0; round < 100; round++) {
            boolean worked = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowApp.getNextStartedService()) != null) {
                shadowOf(Looper.getMainLooper()).idle(); // delivers a bind's onServiceConnected first
                ComponentName cn = resolveService(started);
                if (cn == null || boundOnly.contains(cn.getClassName())) continue;
                startedOnce.add(cn.getClassName());
                controller(cn, started).withIntent(started).startCommand(0, ++startId);
                worked = true;
            }
            Intent stopped;
            while ((stopped = shadowApp.getNextStoppedService()) != null) {
                ComponentName cn = resolveService(stopped);
                if (cn != null) worked |= destroy(cn.getClassName());
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) worked |= destroy(name);
            }
            if (!worked && shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
    }

    /**
     * Destroys every service still running, first created first, as the end of the app's process would. Call it in
     * {@code @After}: install() can end them only once their application is gone, where onDestroy stops at its first
     * unregisterReceiver, leaving timers and listeners in the program's static lists to reach the next test. The main
     * looper is not run: what they send on their way out has no receiver left (Robolectric would still hand it to
     * receivers that onDestroy unregistered).
     */
    public static void stopAll() {
        for (ServiceController<? extends Service> c : services.values()) c.get().onDestroy();
        services.clear();
        binders.clear();
    }

    private static boolean destroy(String name) {
        ServiceController<? extends Service> c = services.remove(name);
        binders.remove(name);
        if (c == null) return false;
        c.destroy();
        listRunningServices();
        return true;
    }

    /** What ActivityManager.getRunningServices answers: the services that are created and not destroyed. */
    private static void listRunningServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app().getPackageName(), name);
            info.started = true;
            running.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Lets {@code ms} of clock time pass in small steps, with real time for the program's own threads. */
    public static void runFor(long ms) {
        runUntil(ms, () -> false);
    }

    /** Like {@link #runFor} but returns as soon as {@code done} holds; tells whether it did. */
    public static boolean runUntil(long maxMs, BooleanSupplier done) {
        long step = 50;
        for (long t = 0; t < maxMs; t += step) {
            idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        idle();
        return done.getAsBoolean();
    }

    /**
     * Like {@link #runUntil} but the clock keeps pace with real time, for jobs whose timers and threads run in
     * real time (wall-clock comparisons, java.util.Timer, network threads).
     */
    public static boolean liveUntil(long maxMs, BooleanSupplier done) {
        long start = System.currentTimeMillis();
        for (long t = 0; t < maxMs; t += 50) {
            if (runUntil(50, done)) return true;
            try {
                Thread.sleep(Math.max(0, t + 50 - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** Launches (create, start, resume) the activities that startActivity asked for since the last call. */
    public static List<Activity> launchStartedActivities() {
        List<Activity> launched = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            ComponentName cn = next.getComponent();
            if (cn == null) {
                ResolveInfo ri = app().getPackageManager().resolveActivity(next, 0);
                if (ri == null) continue;
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
            launched.add(launch(cn.getClassName(), next));
        }
        return launched;
    }

    /** Launches an activity as Android would for {@code intent}. */
    public static Activity launch(String className, Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            activities.add(c);
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("activity not built: " + className, e);
        }
    }

    /** Every broadcast the program sent, oldest first. */
    public static List<Intent> broadcasts() {
        // a copy: the program's threads go on sending while a caller looks through it
        return new ArrayList<>(shadowOf(app()).getBroadcastIntents());
    }

    /** The newest broadcast with this action, or null. */
    public static Intent lastBroadcast(String action) {
        List<Intent> all = broadcasts();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).getAction())) return all.get(i);
        }
        return null;
    }

    /** A binder that creates its service, and asks it for its real binder, when a client first uses it. */
    private static final class LazyBinder extends Binder {
        private final ComponentName component;

        LazyBinder(ComponentName component) {
            this.component = component;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            IBinder real = binderOf(component);
            return real == null ? null : real.queryLocalInterface(descriptor);
        }

        @Override
        public String getInterfaceDescriptor() {
            try {
                IBinder real = binderOf(component);
                return real == null ? null : real.getInterfaceDescriptor();
            } catch (RemoteException e) {
                return null;
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IBinder real = binderOf(component);
            return real != null && real.transact(code, data, reply, flags);
        }
    }
}
