package ixbemex.games.joinandwin;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start, as Robolectric launches the game on the phone screen of robolectric.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class MainCanvasTestActivityTest {

	@Test
	public void startLaysOutBoard() {
		MyDrawView view = start().drawView;

		int[] count = new int[MyDrawView.nBoxes + 1];
		Set<String> cells = new HashSet<>();
		for (NumberBox box : view.boxlist) {
			count[box.nNumber]++;
			cells.add(box.xleft + "," + box.ytop);
		}
		for (int n = 1; n <= MyDrawView.nBoxes; n++)
			assertEquals("boxes of " + n, 2, count[n]);
		assertEquals(16, cells.size());
		assertEquals(1, view.nNextNumber);
	}

	@Test
	@Config(qualifiers = "+xhdpi")
	public void resizeScalesTheBannerStripFromItsOriginalSize() {
		MyDrawView view = start().drawView;
		view.layout(0, 0, view.getWidth(), view.getHeight() - 40);

		assertEquals(100, view.nAddSize);
		assertEquals(view.getHeight() - 100 + 50 - 3, view.MaxHeight);
	}

	private static MainCanvasTestActivity start() {
		return Robolectric.buildActivity(MainCanvasTestActivity.class).setup().get();
	}
}
