/*
 * Runs the show test as a program: main hands this class to JUnitCore, prints the trace of any
 * failure and exits with 0 on success or 1 otherwise. show launches the activity, lets it settle,
 * and prints the listed sites and the latest toast.
 */
package wch.xian.publicbicycle.website;

import example.bikeservice.BikeService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: launches MainActivity under Robolectric as Android does, with the bicycle service
 * stand-in serving stubs/data, and prints what the screen shows. Run: mvn -q test-compile exec:exec
 */
public class Start extends AppTest {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Override
	public void startService() throws java.io.IOException {
		// Run as AppTest's @Before, this serves stubs/data itself instead of a copy and leaves
		// data null.
		service = new BikeService(new File("stubs/data"));
	}

	@Test
	public void show() throws InterruptedException {
		MainActivity activity = launch().get();
		settle();
		System.out.println("Sites:");
		for (String row : rows(activity)) {
			System.out.println("  " + row);
		}
		System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
	}
}
