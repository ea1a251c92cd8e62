package ixbemex.games.joinandwin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Playing a match by touch on the view that MainCanvasTestActivity lays out, and the rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class MyDrawViewTest {
	/** One step of a route: TOUCH_TOLERANCE, so that every move adds a segment. */
	private static final int STEP = 5;
	/** How far a route keeps from other numbers' boxes and from the lines drawn: over STEP / 2. */
	private static final double CLEARANCE = 3;
	/** The header's lower edge, nInfoSize + lWidth: onTouchEvent moves touches above it down to it. */
	private static final int HEADER_EDGE = 33;

	private MyDrawView view;

	@Before
	public void start() {
		view = Robolectric.buildActivity(MainCanvasTestActivity.class).setup().get().drawView;
	}

	@Test
	public void joiningAPairPassesTheTurn() {
		stroke(plan(1).get(0), Integer.MAX_VALUE);

		assertEquals(1, view.listOflists.size());
		assertTrue(view.boxlist[0].bDone && view.boxlist[1].bDone);
		assertEquals(2, view.nNextNumber);
		assertTrue(header().startsWith("2|Player 1: 0|1/10|Player 2: 0|"));
		// A touch on a box of another number is ignored while a start is awaited.
		tap(view.boxlist[6]);
		assertTrue(view.bCatchStart);
		// Number 1 was Player 2's, so a failure on number 2 is Player 1's.
		tap(view.boxlist[2]);
		assertTrue(header().startsWith("Unfinished line! Player 2 wins|"));
	}

	@Test
	public void collisionWinsTheGameForTheOtherPlayer() {
		collide();

		assertTrue(header().startsWith("Collision! Player 1 wins|"));
		nextGame();
		assertTrue(header().startsWith("1|Player 1: 2|2/10|Player 2: 0|"));
	}

	@Test
	public void liftingShortOfTheTwinLosesTheGame() {
		List<float[]> route = plan(1).get(0);
		stroke(route, route.size() / 2);

		assertTrue(header().startsWith("Unfinished line! Player 1 wins|"));
	}

	@Test
	public void allPairsJoinedIsATie() {
		List<List<float[]>> routes;
		// A board where these routes find no way for every pair is laid out again.
		while ((routes = plan(MyDrawView.nBoxes)) == null)
			view.initializeScreen();
		for (int n = 0; n < MyDrawView.nBoxes - 1; n++)
			stroke(routes.get(n), Integer.MAX_VALUE);
		// The last pair is joined by lifting the finger inside the twin.
		List<float[]> last = routes.get(MyDrawView.nBoxes - 1);
		stroke(last, last.size() - 1);

		assertTrue(header().startsWith("Tie!|"));
		nextGame();
		assertTrue(header().startsWith("1|Player 1: 1|2/10|Player 2: 1|"));
	}

	@Test
	public void nextGameLaysOutANewBoardForTheOtherStarter() {
		collide();
		nextGame();

		assertTrue(view.listOflists.isEmpty());
		assertEquals(1, view.nNextNumber);
		for (NumberBox box : view.boxlist)
			assertFalse(box.bDone);
		collide();
		assertTrue(header().startsWith("Collision! Player 2 wins|"));
	}

	@Test
	public void matchOverShowsTheResultThenStartsANewMatch() {
		view.nNumberGames = 2;
		collide();
		nextGame();
		collide();
		nextGame();

		assertEquals("Match over Player 1 and Player 2 tie at 2 points", lines(header()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(header().startsWith("1|Player 1: 0|1/2|Player 2: 0|"));

		view.nNumberGames = 1;
		collide();
		nextGame();
		assertEquals("Match over Player 2 beats Player 1 by 2 points", lines(header()));
	}

	@Test
	public void linesIntersect() {
		assertTrue("crossing", MyDrawView.linesIntersect(0, 0, 10, 10, 0, 10, 10, 0));
		assertFalse("apart", MyDrawView.linesIntersect(0, 0, 10, 0, 20, -5, 20, 5));
		assertFalse("parallel", MyDrawView.linesIntersect(0, 0, 10, 0, 0, 5, 10, 5));
		assertTrue("collinear overlapping", MyDrawView.linesIntersect(0, 0, 10, 0, 5, 0, 15, 0));
		assertFalse("collinear apart", MyDrawView.linesIntersect(0, 0, 10, 0, 20, 0, 30, 0));
		assertTrue("touching ends", MyDrawView.linesIntersect(0, 0, 10, 0, 10, 0, 10, 10));
		assertFalse("zero length", MyDrawView.linesIntersect(5, 5, 5, 5, 0, 0, 10, 10));
	}

	@Test
	public void processAllowanceHitsThePairsBoxes() {
		NumberBox first = view.boxlist[4], second = view.boxlist[5];

		assertEquals(-1, view.nProcessAllowance(3, first.xleft - 1, first.ytop));
		assertEquals(4, view.nProcessAllowance(3, first.xright, first.ybottom));
		assertTrue(first.bDone);
		assertEquals("a done first box is not hit again", -1, view.nProcessAllowance(3, first.xleft, first.ytop));
		assertEquals(5, view.nProcessAllowance(3, second.xleft, second.ytop));
		assertEquals("the second box is hit either way", 5, view.nProcessAllowance(3, second.xleft, second.ytop));
		assertEquals("no boxes above nBoxes", -1, view.nProcessAllowance(9, second.xleft, second.ytop));
	}

	@Test
	public void headerTextIsCutToFit() {
		Paint tenPerChar = new Paint() {
			@Override
			public float measureText(String text) {
				return text.length() * 10;
			}
		};

		assertEquals("Alex", view.CutStringOut("Alexander", tenPerChar, 45));
		assertEquals("", view.CutStringOut("", tenPerChar, 45));
		assertArrayEquals(new String[] { "one two ", "three four " },
				view.CutTextosOut("one two three four five", tenPerChar, 100));
	}

	private String header() {
		return TextCanvas.draw(view);
	}

	/** The texts as one line, however CutTextosOut wrapped them. */
	private static String lines(String texts) {
		return texts.replaceAll("\\s*\\|", " ").trim();
	}

	/** Draws the result, which scores it, and waits the 3 s until paintDash's runnable lays out the next board. */
	private void nextGame() {
		header();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(NumberBox box) {
		touch(MotionEvent.ACTION_DOWN, centre(box)[0], centre(box)[1]);
		touch(MotionEvent.ACTION_UP, centre(box)[0], centre(box)[1]);
	}

	/** Draws the due number's line straight onto a box of the next number. */
	private void collide() {
		int first = (view.nNextNumber - 1) * 2;
		NumberBox from = view.boxlist[first], other = view.boxlist[(first + 2) % view.boxlist.length];
		touch(MotionEvent.ACTION_DOWN, centre(from)[0], centre(from)[1]);
		touch(MotionEvent.ACTION_MOVE, centre(other)[0], centre(other)[1]);
		touch(MotionEvent.ACTION_UP, centre(other)[0], centre(other)[1]);
	}

	/**
	 * Puts a finger down on the due number's first box, moves it over the first `moves` points of
	 * the route and lifts it on the next one, or on the last.
	 */
	private void stroke(List<float[]> route, int moves) {
		NumberBox from = view.boxlist[(view.nNextNumber - 1) * 2];
		touch(MotionEvent.ACTION_DOWN, centre(from)[0], centre(from)[1]);
		for (float[] point : route.subList(0, Math.min(moves, route.size())))
			touch(MotionEvent.ACTION_MOVE, point[0], point[1]);
		float[] lift = route.get(Math.min(moves, route.size() - 1));
		touch(MotionEvent.ACTION_UP, lift[0], lift[1]);
	}

	/**
	 * Routes for the next `pairs` numbers from the due one, each clear of the lines drawn and of
	 * the routes before it, or null where one finds no way.
	 */
	private List<List<float[]>> plan(int pairs) {
		List<List<float[]>> lines = new ArrayList<>();
		for (ArrayList<Point> line : view.listOflists) {
			List<float[]> points = new ArrayList<>();
			for (Point point : line)
				points.add(new float[] { point.x, point.y });
			lines.add(points);
		}
		List<List<float[]>> routes = new ArrayList<>();
		for (int number = view.nNextNumber; number < view.nNextNumber + pairs; number++) {
			NumberBox from = view.boxlist[(number - 1) * 2], to = view.boxlist[(number - 1) * 2 + 1];
			List<float[]> route = route(number, from, to, lines);
			if (route == null)
				return null;
			routes.add(route);
			List<float[]> line = new ArrayList<>(route);
			line.add(0, centre(from));
			line.add(centre(to));
			lines.add(line);
		}
		return routes;
	}

	/**
	 * A shortest route on a grid of STEP px from a box to its twin, CLEARANCE clear of the other
	 * numbers' boxes and of the lines; its last point is the first in the twin.
	 */
	private List<float[]> route(int number, NumberBox from, NumberBox to, List<List<float[]>> lines) {
		int cols = view.MaxWidth / STEP + 1, cells = cols * (view.MaxHeight / STEP + 1);
		int[] previous = new int[cells];
		Arrays.fill(previous, -2);
		ArrayDeque<Integer> queue = new ArrayDeque<>();
		for (int cell = 0; cell < cells; cell++) {
			if (inside(from, cell % cols * STEP, cell / cols * STEP)) {
				previous[cell] = -1;
				queue.add(cell);
			}
		}
		while (!queue.isEmpty()) {
			int cell = queue.poll();
			if (inside(to, cell % cols * STEP, cell / cols * STEP)) {
				LinkedList<float[]> route = new LinkedList<>();
				for (; cell >= 0; cell = previous[cell])
					route.addFirst(new float[] { cell % cols * STEP, cell / cols * STEP });
				return route;
			}
			int[] next = { cell % cols > 0 ? cell - 1 : -1, cell % cols < cols - 1 ? cell + 1 : -1, cell - cols, cell + cols };
			for (int n : next) {
				if (n >= 0 && n < cells && previous[n] == -2 && clear(n % cols * STEP, n / cols * STEP, number, lines)) {
					previous[n] = cell;
					queue.add(n);
				}
			}
		}
		return null;
	}

	private static float[] centre(NumberBox box) {
		return new float[] { (box.xleft + box.xright) / 2, (box.ytop + box.ybottom) / 2 };
	}

	private static boolean inside(NumberBox box, int x, int y) {
		return x >= box.xleft && x <= box.xright && y >= box.ytop && y <= box.ybottom;
	}

	private boolean clear(int x, int y, int number, List<List<float[]>> lines) {
		if (y < HEADER_EDGE)
			return false;
		for (NumberBox box : view.boxlist) {
			if (box.nNumber != number && x >= box.xleft - CLEARANCE && x <= box.xright + CLEARANCE
					&& y >= box.ytop - CLEARANCE && y <= box.ybottom + CLEARANCE)
				return false;
		}
		for (List<float[]> line : lines) {
			for (int i = 0; i + 1 < line.size(); i++) {
				float[] a = line.get(i), b = line.get(i + 1);
				double dx = b[0] - a[0], dy = b[1] - a[1];
				double t = Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / (dx * dx + dy * dy)));
				if (Math.hypot(x - a[0] - t * dx, y - a[1] - t * dy) <= CLEARANCE)
					return false;
			}
		}
		return true;
	}
}
