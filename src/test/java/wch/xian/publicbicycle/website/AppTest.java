/*
 * Sets up every test of the app. Before each test it copies the files of stubs/data into a
 * temporary folder and starts a BikeService that serves that copy, and after the test it stops the
 * service. Robolectric runs what background work posts to the main looper only when that looper is
 * idled, so tests check results through waitFor, which idles and polls until a condition holds.
 * The other helpers read MainActivity's views directly and send taps as touch events.
 */
package wch.xian.publicbicycle.website;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import example.bikeservice.BikeService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs MainActivity against the bicycle service stand-in, on a copy of stubs/data that a test may change. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected File data;
	protected BikeService service;

	@Before
	public void startService() throws IOException {
		data = folder.newFolder("data");
		// Paths are relative to the working directory: stubs/data must exist there, or listFiles
		// gives null and setup stops with a NullPointerException.
		for (File file : new File("stubs/data").listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		service = new BikeService(data);
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Idles the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The sleep gives background threads time to work, and the idle after it runs what
				// they posted before the condition is read again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets background work that shows nothing on its end run for a second, then idles the main looper. */
	static void settle() throws InterruptedException {
		Thread.sleep(1000);
		waitFor(() -> true);
	}

	/** The rows the site list shows. */
	static List<String> rows(MainActivity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.website_chaxun_list)).getAdapter();
		List<String> rows = new ArrayList<String>();
		// With no adapter yet the result is empty, and each row is its item's string form.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(String.valueOf(adapter.getItem(i)));
		}
		return rows;
	}

	/** Starts MainActivity as Android does and waits until its site list is loaded. */
	static ActivityController<MainActivity> launch() {
		// If the list never fills, as without network, this fails after ten seconds, so
		// StartUpTest builds the activity itself for such cases.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> !rows(controller.get()).isEmpty());
		return controller;
	}

	static MapView map(MainActivity activity) {
		return activity.findViewById(R.id.ditu_view);
	}

	/** The icons the map shows, by drawable resource id. */
	static List<Integer> icons(MainActivity activity) {
		MapView map = map(activity);
		List<Integer> icons = new ArrayList<Integer>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof ImageView) {
				icons.add(shadowOf(((ImageView) map.getChildAt(i)).getDrawable()).getCreatedFromResId());
			}
		}
		return icons;
	}

	/** A tap on the map at a point. */
	static void tapMap(MainActivity activity, LatLng point) {
		MapView map = map(activity);
		android.graphics.Point at = map.getMap().getProjection().toScreenLocation(point);
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
