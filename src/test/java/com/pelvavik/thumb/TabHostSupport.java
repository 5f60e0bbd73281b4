/*
 * Prepares the Android framework under Robolectric for embedded activities by reflection. It
 * creates the ActivityThread's system context. It then swaps a static feature-flag object for a
 * proxy that answers false to one flag and passes every other call to the object it replaced.
 */
package com.pelvavik.thumb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * The host's part for the tab host: MainActivity shows its tabs as embedded activities
 * (ActivityGroup, LocalActivityManager), which Android starts through ActivityThread. Under
 * Robolectric that path needs the thread's system context made, and the SDK-sandbox check of
 * Android 14+ (which asks a package-manager call Robolectric lacks) turned off, as on a device
 * without the SDK sandbox. Call it before building MainActivity, in each test.
 */
public final class TabHostSupport {

	private TabHostSupport() {
	}

	public static void allowEmbeddedActivities() {
		try {
			Class<?> thread = Class.forName("android.app.ActivityThread");
			Object current = thread.getMethod("currentActivityThread").invoke(null);
			// Called only for its side effect of creating the system context; the returned value
			// is dropped.
			thread.getMethod("getSystemContext").invoke(current);

			Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
			java.lang.reflect.Field field = flags.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			final Object original = field.get(null);
			Class<?> api = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
			field.set(null, Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api }, (proxy, m, args) -> {
				if (m.getName().equals("sandboxActivitySdkBasedContext")) {
					return false;
				}
				try {
					return m.invoke(original, args);
				} catch (InvocationTargetException e) {
					// Unwraps the reflective wrapper so callers see the flag object's own
					// exception.
					throw e.getCause();
				}
			}));
		} catch (Exception e) {
			// Any lookup failure aborts with IllegalStateException, for example when the flag
			// class is absent on the running SDK.
			throw new IllegalStateException(e);
		}
	}
}
