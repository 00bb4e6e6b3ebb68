/*
 * Exercises the panels behind the tab bar: switching tabs, filtering the site list, the repair
 * form, the refresh button and the version check at start. Each test launches a fresh activity.
 * Tests that rewrite data/sites.json or data/app.xml rely on the service reading those files from
 * the copied folder, so a change shows on the next request.
 */
package wch.xian.publicbicycle.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tabs, query, repair report, refresh and version check. */
public class PanelJobsTest extends AppTest {
	static final int CHOSEN = Color.rgb(176, 224, 230);
	/**
	 * The three arrays are index-aligned: tab i's clickable layout, its text button and the view
	 * it shows, with index 1 as the map.
	 */
	static final int[] TABS = {R.id.chaxun_layout, R.id.ditu_layout, R.id.baoxiu_layout};
	static final int[] TAB_TEXTS = {R.id.chaxun, R.id.ditu, R.id.baoxiu};
	static final int[] VIEWS = {R.id.chaxun_view, R.id.ditu_view, R.id.baoxiu_view};

	@Test
	public void eachTabShowsItsViewAndIsColoured() {
		MainActivity activity = launch().get();
		for (int tab = 0; tab < 3; tab++) {
			activity.findViewById(TABS[tab]).performClick();
			for (int other = 0; other < 3; other++) {
				boolean chosen = other == tab;
				assertEquals(chosen ? View.VISIBLE : View.GONE, activity.findViewById(VIEWS[other]).getVisibility());
				// Only the chosen tab is coloured with white text, while the others are grey with
				// black text and their views are gone.
				assertEquals(chosen ? CHOSEN : Color.rgb(192, 192, 192),
						((ColorDrawable) activity.findViewById(TABS[other]).getBackground()).getColor());
				assertEquals(chosen ? Color.WHITE : Color.BLACK, ((Button) activity.findViewById(TAB_TEXTS[other])).getCurrentTextColor());
			}
			// The map's buttons and top bar show only while the map tab is chosen.
			int mapButtons = tab == 1 ? View.VISIBLE : View.GONE;
			assertEquals(mapButtons, activity.findViewById(R.id.btn_layout).getVisibility());
			assertEquals(mapButtons, activity.findViewById(R.id.top_layout).getVisibility());
		}
	}

	static void query(MainActivity activity, String name, String address, String number, List<String> expected) {
		((EditText) activity.findViewById(R.id.website_name)).setText(name);
		((EditText) activity.findViewById(R.id.website_addr)).setText(address);
		((EditText) activity.findViewById(R.id.website_num)).setText(number);
		activity.findViewById(R.id.btn_chaxun).performClick();
		// This waits for the exact list, so a wrong filter shows as a ten-second timeout rather
		// than as a comparison of rows.
		waitFor(() -> expected.equals(rows(activity)));
	}

	@Test
	public void queriesFilterTheListAndRowsOpenTheirOwnSite() {
		MainActivity activity = launch().get();
		activity.findViewById(R.id.chaxun_layout).performClick();
		// The expected lists give the filter's rules. A number, when given, picks the site alone,
		// even though 钟楼 and 十字 match other sites. Otherwise a site is listed if part of its name
		// or address matches, as 含光门 joins 钟楼 through its address. Empty fields, or no match at
		// all, give every site.
		query(activity, "钟楼", "十字", "1003", Collections.singletonList("火车站东"));
		query(activity, "门", "", "", Collections.singletonList("含光门"));
		query(activity, "", "十字", "", Arrays.asList("北大街", "五路口", "大差市"));
		query(activity, "钟楼", "西路", "", Arrays.asList("钟楼", "含光门"));
		query(activity, "", "", "", StartUpTest.SITES);
		query(activity, "钟楼", "", "", Collections.singletonList("钟楼"));
		query(activity, "无此网点", "", "", StartUpTest.SITES);

		// The last query left every site listed, so row 3 is 钟楼.
		shadowOf((ListView) activity.findViewById(R.id.website_chaxun_list)).performItemClick(3);
		waitFor(() -> MapJobsTest.infoWindow(activity) != null);
		assertTrue(MapJobsTest.infoWindow(activity).contains("网点名称: 钟楼"));
	}

	@Test
	public void aRepairReportNeedsEveryFieldAndReachesTheService() {
		MainActivity activity = launch().get();
		activity.findViewById(R.id.baoxiu_layout).performClick();
		int[] fields = {R.id.website_baoxiu_name, R.id.website_baoxiu_phone, R.id.website_baoxiu_cardnum, R.id.website_baoxiu_desc};
		String[] errors = {"姓名不能为空...", "联系电话不能为空...", "一卡通号不能为空...", "故障说明不能为空..."};
		String[] values = {"王明", "13800000000", "61010001", "车锁无法打开"};
		for (int i = 0; i < 4; i++) {
			// Each submit flags only the first empty field, in order, and filling that field moves
			// the error on to the next.
			activity.findViewById(R.id.btn_tijiao).performClick();
			assertEquals(errors[i], String.valueOf(((EditText) activity.findViewById(fields[i])).getError()));
			((EditText) activity.findViewById(fields[i])).setText(values[i]);
		}
		assertTrue(service.reports.isEmpty());

		activity.findViewById(R.id.btn_tijiao).performClick();
		waitFor(() -> ShadowToast.showedToast("报修内容提交成功!"));
		// The report reaches the service with its fields under the keys name, tel, cardId and
		// content.
		Map<String, String> report = service.reports.get(0);
		assertEquals(Arrays.asList("王明", "13800000000", "61010001", "车锁无法打开"),
				Arrays.asList(report.get("name"), report.get("tel"), report.get("cardId"), report.get("content")));

		// With the service stopped, the same complete form brings the busy toast instead.
		service.stop();
		activity.findViewById(R.id.btn_tijiao).performClick();
		waitFor(() -> ShadowToast.showedToast("服务器繁忙,请稍后再试!"));

		activity.findViewById(R.id.btn_reset).performClick();
		for (int field : fields) {
			assertEquals("", ((EditText) activity.findViewById(field)).getText().toString());
			assertNull(((EditText) activity.findViewById(field)).getError());
		}
	}

	@Test
	public void refreshFetchesTheSitesAgain() throws IOException {
		MainActivity activity = launch().get();
		File sites = new File(data, "sites.json");
		String json = new String(Files.readAllBytes(sites.toPath()), StandardCharsets.UTF_8);
		// Adds a seventh site by replacing the newline before the closing bracket. This needs
		// sites.json to end its array that way, or nothing is added and the wait times out.
		Files.write(sites.toPath(), json.replace("\n]", ",\n{\"siteid\":\"1005\",\"sitename\":\"小寨\",\"location\":\"长安中路小寨十字\","
				+ "\"locknum\":30,\"emptynum\":10,\"longitude\":108.947,\"latitude\":34.224}\n]").getBytes(StandardCharsets.UTF_8));
		activity.findViewById(R.id.btn_refresh).performClick();
		waitFor(() -> rows(activity).contains("小寨"));
	}

	@Test
	public void aHigherVersionOffersItsDownload() throws Exception {
		launch();
		settle();
		// With the copied app.xml no update is offered, so the ProgressDialog stays the latest
		// dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

		// An HTML page in place of the version XML must neither crash any thread nor offer an
		// update.
		Files.write(new File(data, "app.xml").toPath(), "<html><a href=\"/login\">登录</a></html>".getBytes(StandardCharsets.UTF_8));
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// An exception on another thread would not fail the test by itself, so such exceptions are
		// collected here and checked after the handler is restored.
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
		launch();
		settle();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		assertEquals(Collections.emptyList(), crashes);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

		String url = "http://www.bikeservice.example/app/publicbicycle-1.1.apk";
		Files.write(new File(data, "app.xml").toPath(), ("<app versionNum=\"1.1\" url=\"" + url + "\" />").getBytes(StandardCharsets.UTF_8));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The update alert replaces the ProgressDialog as the latest dialog, and its positive
		// button must open the download address in a viewing activity.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(url, ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新提示:", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}
}
