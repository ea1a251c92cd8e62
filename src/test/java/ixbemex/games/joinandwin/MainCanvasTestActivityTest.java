/*
 * Robolectric tests of the game's start on the phone screen: each builds a MainCanvasTestActivity
 * through start() and checks the board it lays out, how the banner resizes, and the settings
 * dialog reached through the options menu. Settings pass between activities through a file in the
 * files dir, which settingsFile() names, so a saving step followed by a fresh start() tests that
 * they are read back.
 */
package ixbemex.games.joinandwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as Robolectric launches the game on the phone screen of robolectric.properties, and
 * the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainCanvasTestActivityTest {

	@Test
	public void startLaysOutBoard() {
		MyDrawView view = start().drawView;

		// Sized nBoxes + 1 so that numbers 1 to nBoxes index it directly, with slot 0 left unused.
		int[] count = new int[MyDrawView.nBoxes + 1];
		Set<String> cells = new HashSet<>();
		for (NumberBox box : view.boxlist) {
			count[box.nNumber]++;
			// Boxes are keyed by their top-left corner, so two boxes on the same cell would count
			// once.
			cells.add(box.xleft + "," + box.ytop);
		}
		for (int n = 1; n <= MyDrawView.nBoxes; n++)
			assertEquals("boxes of " + n, 2, count[n]);
		// 16 distinct corners means no two boxes overlap.
		assertEquals(16, cells.size());
		assertEquals(1, view.nNextNumber);
	}

	@Test
	@Config(qualifiers = "+xhdpi")
	public void resizeScalesTheBannerStripFromItsOriginalSize() {
		MyDrawView view = start().drawView;
		// Shrinking the height by 40 px lays the view out again while the banner keeps its size.
		view.layout(0, 0, view.getWidth(), view.getHeight() - 40);

		// The expected 100 is the stub AdView's 50 dp banner height at xhdpi's density of 2.
		assertEquals(100, view.nAddSize);
		assertEquals(view.getHeight() - 100 + 50 - 3, view.MaxHeight);
	}

	@Test
	public void settingsDialogSavesNicknamesAndGameCount() throws Exception {
		MainCanvasTestActivity activity = start();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.findItem(Menu.NONE).getTitle().toString());

		Dialog dialog = openSettings(activity, menu);
		assertEquals("Player 1", ((EditText) dialog.findViewById(R.id.editPlayer1)).getText().toString());
		assertTrue(((RadioButton) dialog.findViewById(R.id.radioButton10)).isChecked());
		((EditText) dialog.findViewById(R.id.editPlayer1)).setText("Ana");
		// Cancel must close the dialog without applying the edited nickname.
		dialog.findViewById(R.id.buttonCancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Player 1", activity.drawView.sNickPlayer1);

		dialog = openSettings(activity, menu);
		((EditText) dialog.findViewById(R.id.editPlayer1)).setText("Ana");
		((EditText) dialog.findViewById(R.id.editPlayer2)).setText("Bo");
		((RadioButton) dialog.findViewById(R.id.radioButton6)).setChecked(true);
		dialog.findViewById(R.id.buttonOK).performClick();

		assertFalse(dialog.isShowing());
		// The file holds both nicknames and then the game count, each followed by CRLF.
		assertEquals("Ana\r\nBo\r\n6\r\n", new String(Files.readAllBytes(settingsFile(activity).toPath()), StandardCharsets.UTF_8));
		// The header drawn through TextCanvas shows the new names, and "1/6" for game 1 of the 6
		// chosen.
		assertTrue(TextCanvas.draw(activity.drawView).startsWith("1|Ana: 0|1/6|Bo: 0|"));
	}

	@Test
	public void savedSettingsAreReadAtStart() {
		// The first activity saves the settings, and the second start() must read them back from
		// the same files dir.
		start().drawView.changeSettingsValues("Ana", "Bo", 8);

		MyDrawView view = start().drawView;
		assertEquals("Ana", view.sNickPlayer1);
		assertEquals("Bo", view.sNickPlayer2);
		assertEquals(8, view.nNumberGames);
	}

	@Test
	public void unwritableSettingsFileShowsAnAlert() {
		MainCanvasTestActivity activity = start();
		// A directory at the settings path makes writing the file fail.
		assertTrue(settingsFile(activity).mkdirs());

		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		openSettings(activity, menu).findViewById(R.id.buttonOK).performClick();

		assertEquals("The settings could not be saved",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private static MainCanvasTestActivity start() {
		return Robolectric.buildActivity(MainCanvasTestActivity.class).setup().get();
	}

	private static Dialog openSettings(MainCanvasTestActivity activity, Menu menu) {
		// Menu.NONE is the id of the Settings item, as the title check in the settings test shows.
		assertTrue(activity.onOptionsItemSelected(menu.findItem(Menu.NONE)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static File settingsFile(MainCanvasTestActivity activity) {
		return new File(activity.getFilesDir(), "CG_TDG_JAW_01_00_00.cst");
	}
}
