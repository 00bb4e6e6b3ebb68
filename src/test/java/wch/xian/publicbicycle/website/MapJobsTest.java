/*
 * Drives the map through the views a user touches, then checks what MapView holds as children:
 * marker icons, the info window's text and plain circle views. Positions are checked by turning
 * the view's middle pixel back into coordinates. The zoom level is checked by measuring how many
 * pixels one degree of longitude spans.
 */
package wch.xian.publicbicycle.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** List rows, markers and info windows, location, address search, lifecycle. */
public class MapJobsTest extends AppTest {
	/**
	 * Points the tests tap. A tap opens a site only if its marker lies within BaiduMap's 24-pixel
	 * touch radius of the tapped pixel, so these follow the site data, and NO_SITE lies away from
	 * every site.
	 */
	static final LatLng NORTH_STREET = new LatLng(34.272, 108.947);
	static final LatLng HANGUANG_GATE = new LatLng(34.254, 108.933);
	static final LatLng STATION_EAST = new LatLng(34.279, 108.965);
	static final LatLng NO_SITE = new LatLng(34.3, 109.0);

	/** The text of the info window the map shows, or null. */
	static String infoWindow(MainActivity activity) {
		MapView map = map(activity);
		for (int i = 0; i < map.getChildCount(); i++) {
			// Marker icons are ImageViews and circles are plain Views, so the first TextView can
			// only be the window.
			if (map.getChildAt(i) instanceof TextView) {
				return ((TextView) map.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	static void assertCentredOn(MainActivity activity, LatLng point) {
		MapView map = map(activity);
		LatLng centre = map.getMap().getProjection().fromScreenLocation(new Point(map.getWidth() / 2, map.getHeight() / 2));
		assertEquals(point.latitude, centre.latitude, 1e-4);
		assertEquals(point.longitude, centre.longitude, 1e-4);
	}

	@Test
	public void aListRowOpensItsSiteOnTheMap() {
		MainActivity activity = launch().get();
		activity.findViewById(R.id.chaxun_layout).performClick();
		// Row 1 is the second site, 五路口, numbered 1002, and the window text and the new centre
		// below belong to it.
		shadowOf((ListView) activity.findViewById(R.id.website_chaxun_list)).performItemClick(1);
		waitFor(() -> infoWindow(activity) != null);
		assertEquals(View.VISIBLE, map(activity).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.chaxun_view).getVisibility());
		String text = infoWindow(activity);
		for (String shown : new String[] {"1002", "五路口", "解放路与东五路十字西南角", "可租车辆数: 20", "可还空位数: 5"}) {
			assertTrue(text, text.contains(shown));
		}
		assertCentredOn(activity, new LatLng(34.27, 108.959));
	}

	@Test
	public void aTappedMarkerIsHighlightedUntilTheMapOrItsWindowIsTapped() {
		MainActivity activity = launch().get();
		waitFor(() -> icons(activity).size() >= 6);
		tapMap(activity, NORTH_STREET);
		assertTrue(infoWindow(activity).contains("北大街"));
		assertTrue(infoWindow(activity).contains("可租车辆数: 18"));
		// The tapped marker takes the highlighted icon. A tap away from every marker closes the
		// window and gives back all four plain icons, just as a click on the window gives back the
		// two warning ones.
		assertEquals(1, Collections.frequency(icons(activity), R.drawable.hbike));
		tapMap(activity, NO_SITE);
		assertNull(infoWindow(activity));
		assertEquals(4, Collections.frequency(icons(activity), R.drawable.bike));

		tapMap(activity, HANGUANG_GATE);
		assertTrue(infoWindow(activity).contains("含光门"));
		assertEquals(1, Collections.frequency(icons(activity), R.drawable.hwarn));
		// The window is taken to be the map's last child, and clicking it must close it.
		map(activity).getChildAt(map(activity).getChildCount() - 1).performClick();
		waitFor(() -> infoWindow(activity) == null);
		assertEquals(2, Collections.frequency(icons(activity), R.drawable.warn));

		tapMap(activity, STATION_EAST);
		String text = infoWindow(activity);
		// The long address is wrapped: without its line breaks it reads in full, and a break must
		// follow its first seven characters.
		assertTrue(text, text.replace("\n", "").contains("环城北路东段西安火车站广场东侧非机动车停车区"));
		assertTrue(text, text.contains("环城北路东段西\n"));
	}

	@Test
	public void locationFixesCentreTheMapUntilTheActivityIsDestroyed() {
		// The LocationClient here asks Android's LocationManager for fixes, so fixes simulated on
		// this shadow reach the activity.
		ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.btn_local).performClick();
		assertCentredOn(activity, new LatLng(34.277323, 108.953673));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.2583);
		fix.setLongitude(108.9501);
		locations.simulateLocation(fix);
		waitFor(() -> map(activity).getMap().getLocationData() != null);
		assertEquals(34.2583, map(activity).getMap().getLocationData().latitude, 1e-9);
		assertCentredOn(activity, new LatLng(34.2583, 108.9501));

		// Tapping a marker moves the centre to its site, and the button then returns to the last
		// fix rather than to the fixed start point.
		tapMap(activity, NORTH_STREET);
		assertCentredOn(activity, NORTH_STREET);
		activity.findViewById(R.id.btn_local).performClick();
		assertCentredOn(activity, new LatLng(34.2583, 108.9501));

		controller.pause();
		// Pausing disables the map view and resuming enables it, while the GPS request stays
		// registered until the activity is destroyed.
		assertFalse(map(activity).isEnabled());
		controller.resume();
		assertTrue(map(activity).isEnabled());
		assertFalse(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		controller.pause().stop().destroy();
		assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void anAddressSearchCentresAndCirclesThePlace() {
		MainActivity activity = launch().get();
		EditText search = activity.findViewById(R.id.search_txt);
		Spinner type = activity.findViewById(R.id.search_type);
		search.setText("大雁塔");
		activity.findViewById(R.id.search_btn).performClick();
		// Each found place adds one circle and the first one is kept, so the count goes 1 then 2,
		// and the two search types zoom to 15 and 14.
		waitFor(() -> circles(activity) == 1);
		assertCentredOn(activity, new LatLng(34.21874, 108.96421));
		assertEquals(15, zoom(activity), 0.01);

		type.setSelection(1, false);
		search.setText("钟楼");
		activity.findViewById(R.id.search_btn).performClick();
		waitFor(() -> circles(activity) == 2);
		assertCentredOn(activity, new LatLng(34.26104, 108.94262));
		assertEquals(14, zoom(activity), 0.01);

		search.setText("不存在的地方");
		activity.findViewById(R.id.search_btn).performClick();
		// A place that is not found clears the circles and redraws the six site markers, along
		// with the toast.
		waitFor(() -> circles(activity) == 0 && icons(activity).size() >= 6);
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		search.setText("");
		activity.findViewById(R.id.search_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
	}

	/** The circles the map shows: plain views among its children. */
	static int circles(MainActivity activity) {
		int circles = 0;
		for (int i = 0; i < map(activity).getChildCount(); i++) {
			circles += map(activity).getChildAt(i).getClass() == View.class ? 1 : 0;
		}
		return circles;
	}

	/** The zoom level, from how many pixels a degree spans: 256 pixels span the world at zoom 0. */
	static double zoom(MainActivity activity) {
		com.baidu.mapapi.map.Projection projection = map(activity).getMap().getProjection();
		Point a = projection.toScreenLocation(new LatLng(34, 108));
		Point b = projection.toScreenLocation(new LatLng(34, 109));
		// Worked example at zoom 15: one degree spans 256 × 32768 / 360 ≈ 23302 pixels, and times
		// 360 / 256 that gives about 32768, whose base-2 log is 15. The whole-pixel difference
		// stays well inside the 0.01 tolerance.
		return Math.log((b.x - a.x) * 360 / 256.0) / Math.log(2);
	}
}
