/*
 * Drives one real start of the app and records the result. It allows embedded activities,
 * optionally marks the app as started before, builds the splash screen, then builds whatever
 * activity the splash asked for with that same intent. After waiting for the home screen's content
 * and for server traffic to stop, it draws the decor view into a bitmap saved as PNG. It then
 * prints every visible text in view order.
 */
package com.pelvavik.thumb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvavik.thumb.activity.SplashActivity;
import com.pelvavik.thumb.dao.LocalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part and no more. The stand-in server runs (ServerTest), the app
 * starts from its launcher; on a first start that shows the guide, with -Dthumb.tabs=true (the
 * guide already seen) the tab host, whose home screen loads from the server. The screen is
 * written to target/screens/start.png and its texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartDriver extends ServerTest {

	@Test
	public void start() throws Exception {
		TabHostSupport.allowEmbeddedActivities();
		if (Boolean.getBoolean("thumb.tabs")) {
			// Set only with the property. Otherwise the start count stays as a fresh install has
			// it.
			LocalConfig.setAppStartTimes(RuntimeEnvironment.getApplication(), 2);
		}
		Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash only asks for its next screen. The test starts that screen itself by class
		// name, passing the same intent so its extras reach it.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		final Activity shown = Robolectric.buildActivity(cls, next).setup().get();
		final View root = shown.getWindow().getDecorView();
		if (Boolean.getBoolean("thumb.tabs")) {
			// The home screen has loaded once its carousel and its first list show something.
			waitFor(() -> count(root, ViewFlipper.class) > 0 && count(root, ListView.class) > 0);
		}
		// and its pictures have come in
		quiet();

		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, "start.png");
		// The decor view has its size from setup(), so drawing it onto a bitmap of that size
		// captures what the window shows.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("== " + shown.getClass().getSimpleName() + ", screenshot " + png.getAbsolutePath());
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		for (String t : texts) {
			System.out.println(t);
		}
	}

	/** Children that show something: a flipper's pictures, a list's own rows. */
	private static int count(View v, Class<?> type) {
		int n = 0;
		if (type.isInstance(v) && v.isShown()) {
			ViewGroup g = (ViewGroup) v;
			// Lists count adapter items less headers and footers, so 12 items with one header and
			// one footer count 10. Other groups count their children. type must be a ViewGroup
			// type, since the view is cast to one.
			n = v instanceof ListView ? ((ListView) v).getCount() - ((ListView) v).getHeaderViewsCount()
					- ((ListView) v).getFooterViewsCount() : g.getChildCount();
		}
		// Children are searched even under a match, so nested matches add to the total.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				n += count(((ViewGroup) v).getChildAt(i), type);
			}
		}
		return n;
	}

	private static void collectTexts(View v, List<String> into) {
		// A hidden view hides its whole subtree, so nothing under it is collected.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Texts are trimmed and blank ones dropped. The order is depth-first, parents before
			// children.
			if (t != null && t.toString().trim().length() > 0) {
				into.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}
}
