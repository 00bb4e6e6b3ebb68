package wch.xian.publicbicycle.website;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartUpTest extends AppTest {

	@Test
	public void listsTheServiceSites() {
		MainActivity activity = launch().get();
		assertEquals(Arrays.asList("北大街", "五路口", "火车站东", "钟楼", "含光门", "大差市"), rows(activity));
	}
}
