/*
 * Replaces Robolectric's ContextImpl shadow so that starts and binds are also handed to Host, and
 * a worker thread's broadcast is delivered from the main looper.
 */
package com.mivorio.dev86290.app231943;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: Robolectric records service starts and binds but runs no service. This shadow
 * hands each of them to {@link Host}, which builds the service the manifest names and runs it.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextShadow extends ShadowContextImpl {
	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		// Calls super first so Robolectric records the started intent and returns its component,
		// then hands the start to Host, which posts it.
		ComponentName name = super.startService(service);
		Host.start(service);
		return name;
	}

	@Implementation
	@Override
	protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
		// Host registers the service's binder before super runs, so the binding super performs
		// delivers that binder to the connection.
		Host.bind(intent);
		return super.bindService(intent, connection, flags);
	}

	/**
	 * Android takes a broadcast from any thread. Robolectric matches it against the registered
	 * receivers on the sending thread, racing the main thread as it registers and unregisters them,
	 * so a receiver can miss it; a worker's broadcast is matched on the main looper instead.
	 */
	@Implementation
	@Override
	protected void sendBroadcast(Intent intent) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.sendBroadcast(intent);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> super.sendBroadcast(intent));
		}
	}
}
