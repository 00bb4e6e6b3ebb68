/*
 * Checks the site list at start in four conditions: service up, no active network, service stopped
 * after one good load, and service stopped from the start. Only the third case can fall back on
 * sites kept from an earlier load.
 */
package wch.xian.publicbicycle.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sites at start, without network, and with the service down. */
public class StartUpTest extends AppTest {
	static final List<String> SITES = Arrays.asList("北大街", "五路口", "火车站东", "钟楼", "含光门", "大差市");

	@Test
	public void listsAndDrawsTheServiceSites() {
		MainActivity activity = launch().get();
		assertEquals(SITES, rows(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ditu_view).getVisibility());
		waitFor(() -> icons(activity).size() >= 6);
		List<Integer> icons = icons(activity);
		// Two of the six sites are drawn with the warning icon and the rest with the plain bike.
		assertEquals(4, Collections.frequency(icons, R.drawable.bike));
		assertEquals(2, Collections.frequency(icons, R.drawable.warn));
	}

	@Test
	public void withoutNetworkSaysSo() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Setup alone shows the toast, with no wait, and no site is listed. launch is avoided
		// here, since its wait for rows would time out.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("没有网络,请检查网络设置...", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(activity).isEmpty());
	}

	@Test
	public void withTheServiceDownShowsTheCachedSites() {
		launch();
		service.stop();
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !rows(offline).isEmpty());
		assertTrue(ShadowToast.showedToast("服务器繁忙,请稍后再试!"));
		assertEquals(SITES, rows(offline));
	}

	@Test
	public void withTheServiceDownAndNoCacheSaysThereIsNoLocalData() {
		service.stop();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The no-data toast must be the latest and the busy toast must have shown before it, which
		// relies on no cached sites surviving from other tests.
		waitFor(() -> "本地无数据,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("服务器繁忙,请稍后再试!"));
	}
}
