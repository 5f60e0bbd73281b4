package com.pelvavik.thumb.home;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ProbeTest {
	public static class Child extends Activity {
		protected void onCreate(Bundle b) { super.onCreate(b); TextView t = new TextView(this); t.setText("child"); setContentView(t); }
	}
	public static class Group extends ActivityGroup {
		FrameLayout f;
		protected void onCreate(Bundle b) { super.onCreate(b); f = new FrameLayout(this); setContentView(f);
			View v = getLocalActivityManager().startActivity("a", new Intent(this, Child.class)).getDecorView();
			f.addView(v);
		}
	}
	@Test public void probe() {
		android.content.pm.ActivityInfo ai = new android.content.pm.ActivityInfo();
		ai.name = Child.class.getName(); ai.packageName = "com.pelvavik.thumb";
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(ai);
		try {
			Object at = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
			System.out.println("AT " + at);
			Class<?> fl = Class.forName("com.android.sdksandbox.flags.Flags");
			java.lang.reflect.Field ff = fl.getDeclaredField("FEATURE_FLAGS"); ff.setAccessible(true);
			final Object orig = ff.get(null);
			Class<?> ffi = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
			ff.set(null, java.lang.reflect.Proxy.newProxyInstance(ffi.getClassLoader(), new Class<?>[]{ffi}, (o, m, a) -> {
				if (m.getName().equals("sandboxActivitySdkBasedContext")) return false;
				try { return m.invoke(orig, a); } catch (java.lang.reflect.InvocationTargetException e) { throw e.getCause(); }
			}));
		} catch (Exception e) { throw new RuntimeException(e); }
		Group g = Robolectric.buildActivity(Group.class).setup().get();
		Activity c = g.getLocalActivityManager().getActivity("a");
		assertNotNull(c);
		System.out.println("CHILD " + c + " resumed parent=" + c.getParent());
	}
}
