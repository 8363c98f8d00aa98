/*
 * Keeps one ServiceController per service class in static maps, for HostContextShadow to start,
 * bind and look up. attach resets that state whenever Robolectric hands out a new application, so
 * services from one test never leak into the next. bind returns the service's own binder to the
 * caller, while start posts each start command to the main looper. pump runs the main looper and
 * every IntentService worker looper, and destroys services that stopped themselves. await and
 * advance repeat pump while letting time pass.
 */
package com.mivorio.dev86290.app231943;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of the app under Robolectric, as Android would do it: services started or bound
 * are resolved through the manifest, created once, bound through their own binder and given their
 * start commands on the main looper; IntentServices run on their own worker threads. External
 * storage is mounted, and MediaPlayer's shadow gets media info for whatever the app plays.
 */
public final class Host {
	/** The length of every sound the app plays under the host. */
	public static final int MEDIA_DURATION_MS = 60000;

	private static Application application;
	/**
	 * Keyed by class name, so a start and a bind of the same service share one instance; insertion
	 * order fixes the order in which pump visits the workers.
	 */
	private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	/**
	 * The start id last given to each service, so that stopSelf(id) ends a service only after its
	 * latest start, as on Android.
	 */
	private static final Map<ServiceController<? extends Service>, Integer> lastStartIds = new HashMap<>();
	/**
	 * Counts every start across all services; the first start gets id 1.
	 */
	private static int startId;

	private Host() {
	}

	private static void attach() {
		Application app = RuntimeEnvironment.getApplication();
		// Each Robolectric test gets a new application, so a change of application drops every
		// controller and start id.
		if (app != application) {
			application = app;
			services.clear();
			lastStartIds.clear();
			startId = 0;
			// Unbinding then leaves the connection's onServiceDisconnected uncalled, as on
			// Android, where it runs only when the service's process is lost.
			shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0));
		}
	}

	/** Call once a test or run has its application: sets the media info up before anything plays. */
	public static void install() {
		attach();
	}

	private static String resolve(Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent().getClassName();
		}
		// An intent without a component is resolved through the manifest, and a service that is
		// not declared there throws.
		ResolveInfo info = application.getPackageManager().resolveService(intent, 0);
		if (info == null) {
			throw new IllegalStateException("No service in the manifest for " + intent);
		}
		return info.serviceInfo.name;
	}

	@SuppressWarnings("unchecked")
	private static ServiceController<? extends Service> controller(String className) {
		ServiceController<? extends Service> controller = services.get(className);
		if (controller == null) {
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(className);
				controller = Robolectric.buildService(type);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(className, controller);
			// Created only on first use, whether that is a start or a bind.
			controller.create();
		}
		return controller;
	}

	static void bind(Intent intent) {
		attach();
		String className = resolve(intent);
		Service service = controller(className).get();
		// Registers the service's own binder for this intent, so the ServiceConnection that
		// bindService reaches receives it.
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(application, className), service.onBind(intent));
	}

	static void start(final Intent intent) {
		attach();
		// The copy keeps the start command independent of later changes the caller makes to its
		// intent before the posted start runs.
		final Intent copy = new Intent(intent);
		// Posted rather than run now, so startService returns before onStartCommand, as Android
		// orders it.
		new Handler(Looper.getMainLooper()).post(() -> {
			ServiceController<? extends Service> controller = controller(resolve(copy));
			lastStartIds.put(controller, ++startId);
			controller.withIntent(copy).startCommand(0, startId);
		});
	}

	static void stop(Intent intent) {
		attach();
		// Removed, so a later start or bind builds a new instance.
		ServiceController<? extends Service> controller = services.remove(resolve(intent));
		if (controller != null) {
			controller.destroy();
		}
	}

	/** The running instance of a service, or null when nothing started or bound it. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> type) {
		attach();
		ServiceController<? extends Service> controller = services.get(type.getName());
		return controller == null ? null : (T) controller.get();
	}

	/** Runs the main looper and the IntentServices' workers until nothing is left to do. */
	public static void pump() {
		attach();
		// At most 50 rounds, so a service that never goes idle cannot hang a test.
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			// Iterates over a copy because finished services are removed from the map inside the
			// loop.
			for (Map.Entry<String, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
				ServiceController<? extends Service> controller = entry.getValue();
				Looper looper = workerLooper(controller.get());
				if (looper == null) {
					continue;
				}
				if (!shadowOf(looper).isIdle()) {
					shadowOf(looper).idle();
					busy = true;
				}
				// An IntentService that stopped itself after its last start is destroyed, as Android does.
				ShadowService shadow = shadowOf(controller.get());
				// A stop id of 0 stands for a plain stopSelf(); any other id must match the latest
				// start. For example, after starts 3 and 4, stopSelf(3) leaves the service
				// running.
				if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || Integer.valueOf(shadow.getStopSelfId()).equals(lastStartIds.get(controller)))) {
					services.remove(entry.getKey());
					lastStartIds.remove(controller);
					controller.destroy();
					busy = true;
				}
			}
			// Done only when no worker ran, no service was destroyed and the main looper is idle.
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
	}

	/** Pumps until the condition holds, letting time pass for the app's own threads (AsyncTask, Volley, HTTP). */
	public static void await(BooleanSupplier condition) {
		// A 60-second wall-clock limit.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			pump();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("The app did not get there in time");
			}
			// Moves Robolectric's clock on 20 ms so that delayed posts become due, and sleeps 20
			// ms of real time for the app's own threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets the clock run, as a listener would wait, then runs what became due. */
	public static void advance(Duration time) {
		pump();
		shadowOf(Looper.getMainLooper()).idleFor(time);
		pump();
	}

	private static Looper workerLooper(Service service) {
		if (!(service instanceof IntentService)) {
			return null;
		}
		try {
			// IntentService keeps its worker's looper in the private field mServiceLooper, read
			// here through reflection.
			Field field = IntentService.class.getDeclaredField("mServiceLooper");
			field.setAccessible(true);
			return (Looper) field.get(service);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
