/*
 * Tests the ant game viewer without opening a window. setUp writes a 4x6 map and a five-round game
 * record, has AntDebugger read them, and attaches a MyCanvas whose paint output goes into a
 * BufferedImage. Playback state lives in AntDebugger fields (oneStep, stop, back, slowDown and the
 * static options). The action listener and the scroll-bar handler set these fields, and the canvas
 * reads them when it paints. The tests drive those handlers and check pixel colours at cell
 * centres. The last test runs windowClosing in a child JVM and expects it to end the process with
 * status 0 before System.exit(3) is reached.
 */
package ant.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JScrollBar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads a small record and map of its own and paints rounds into an image, without a display.
 */
class AntDebuggerTest implements Constants {

	@TempDir
	Path dir;

	AntDebugger debugger = new AntDebugger();

	MyCanvas canvas;

	/**
	 * A 4x6 map with a rock, both hills and food; five rounds in which a red ant moves one cell
	 * to the right each round, next to a food record and a marker record.
	 */
	@BeforeEach
	void setUp() throws Exception {
		Path map = dir.resolve("map.txt");
		// The first two lines give the sizes, 4 rows and 6 columns. In the rows, # reads as ROCK,
		// + as the red hill, - as the black hill, and a digit as that much food on a FREE cell, as
		// replaysTheRecordOnTheMap checks.
		Files.writeString(map, "4\n6\n# # # # # #\n# + . 7 - #\n# . . . . #\n# # # # # #\n");
		StringBuilder game = new StringBuilder(map.toString() + "\n");
		for (int n = 0; n < 5; n++) {
			game.append("round " + n + "\n");
			// The round number n is the ant's x position, so round 1 gives xPos 1. With n odd the
			// ant reads back as RED_ANT | WITH_FOOD.
			game.append("ant " + n + " 2 0 1 2 " + (n % 2) + " 7 0\n");
			game.append("ant 4 1 1 2 5 0 3 0\n");
			game.append("food 3 1 6\nmarker 2 1 1 0\n");
		}
		Files.writeString(dir.resolve("game.txt"), game);
		debugger.readMap(dir.resolve("game.txt").toString());
		debugger.readAllRounds();
		// options is static, so it is cleared here; otherwise marker flags left by
		// optionsChooseTheMarkerDisplay would change how markers are painted.
		AntDebugger.options = 0;
		canvas = new MyCanvas(debugger.world, debugger);
		// The canvas is given to both the debugger and its listener, so button presses reach the
		// canvas that paint() draws with.
		debugger.myCanvas = canvas;
		debugger.myActionListener.setCanvas(canvas);
	}

	/** paints once the next round is due; returns the image, or null when nothing was drawn */
	private BufferedImage paint() {
		// The canvas timer runs while the next round is not yet due. Waiting for it to stop makes
		// each paint() move playback by at most one round.
		while (canvas.timer.isRunning())
			Thread.onSpinWait();
		return paintNow();
	}

	private BufferedImage paintNow() {
		BufferedImage screen = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		canvas.paint(screen.getGraphics());
		// Pixel (16,12) is the centre of cell (1,1), the red hill. If it is red, a round was
		// drawn; an image nothing was drawn on stays black.
		return screen.getRGB(16, 12) == Color.RED.getRGB() ? screen : null;
	}

	/** colour in the middle of a cell; odd rows are shifted by half a cell */
	private int cell(BufferedImage screen, int x, int y) {
		// For example, cell (2,1) is sampled at x = 2*8 + 4 + 4 = 24 and y = 12.
		return screen.getRGB(x * 8 + (y % 2) * 4 + 4, y * 8 + 4);
	}

	private void press(String command) {
		debugger.myActionListener.actionPerformed(
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	@Test
	void replaysTheRecordOnTheMap() {
		Field[][] field = debugger.world.field;
		assertEquals(4, field.length);
		assertEquals(6, field[0].length);
		assertEquals(ROCK, field[0][2].state);
		assertEquals(RED_ANT_HILL, field[1][1].state);
		assertEquals(BLACK_ANT_HILL, field[1][4].state);
		assertEquals(7, field[1][3].food);
		assertEquals(FREE, field[1][3].state);

		assertEquals(5, debugger.rounds.size());
		Round round = (Round) debugger.rounds.get(1);
		assertEquals(1, round.number);
		Ant red = (Ant) round.ants.get(0);
		assertEquals(RED_ANT | WITH_FOOD, red.state);
		assertEquals(2, red.direction);
		assertEquals(1, red.xPos);
		assertEquals(BLACK_ANT, ((Ant) round.ants.get(1)).state);
		assertEquals(6, ((Food) round.food.get(0)).howMuch);
		assertEquals(1, ((Marker) round.marker.get(0)).red);

		BufferedImage screen = paint();
		assertEquals(Color.RED.getRGB(), cell(screen, 1, 1));
		assertEquals(Color.BLACK.getRGB(), cell(screen, 4, 1));
		assertEquals(Color.LIGHT_GRAY.getRGB(), cell(screen, 0, 0));
		// The food cell (3,1) is sampled two pixels left of and above its centre at (32,12).
		assertEquals(Color.CYAN.getRGB(), screen.getRGB(3 * 8 + 4 + 2, 8 + 2));
		// With options 0, the red marker from "marker 2 1 1 0" is painted orange.
		assertEquals(Color.ORANGE.getRGB(), cell(screen, 2, 1));
		assertEquals(Color.RED.getRGB(), cell(screen, 0, 2));
	}

	@Test
	void buttonsSetThePlayback() {
		press("OneStep");
		assertTrue(debugger.oneStep);
		press("Stop");
		assertTrue(debugger.stop);
		// Back also leaves playback stopped, and Forward clears back again.
		press("Back");
		assertTrue(debugger.back);
		assertTrue(debugger.stop);
		press("Forward");
		assertFalse(debugger.back);
		press("Start");
		assertFalse(debugger.oneStep);
		assertFalse(debugger.stop);
	}

	@Test
	void playsForwardToTheEndAndBackToTheStart() {
		for (int n = 0; n < 5; n++) {
			assertTrue(paint() != null);
			assertEquals(n, canvas.lastRound);
		}
		// past the last round: one step back, nothing drawn, so forward shows it again
		assertTrue(paint() == null);
		assertEquals(3, canvas.lastRound);
		// back is set directly, so the following paints step through rounds 2, 1 and 0.
		debugger.back = true;
		for (int n = 2; n >= 0; n--) {
			assertTrue(paint() != null);
			assertEquals(n, canvas.lastRound);
		}
		// Before the first round nothing is drawn and lastRound stays at 0.
		assertTrue(paint() == null);
		assertEquals(0, canvas.lastRound);
	}

	@Test
	void oneStepShowsOneRoundAPress() {
		paint();
		press("Stop");
		press("Forward");
		// Once stopped, this paint shows round 0 again, and each OneStep that follows moves the
		// ant one cell to the right.
		paint();
		for (int n = 1; n <= 3; n++) {
			press("OneStep");
			BufferedImage screen = paint();
			assertEquals(Color.RED.getRGB(), cell(screen, n, 2));
			assertTrue(debugger.stop);
			// a repaint while stopped (the step's own, an expose) shows the round again
			assertEquals(Color.RED.getRGB(), cell(paint(), n, 2));
			assertEquals(n, canvas.lastRound);
		}
		// From round 3, Back followed by OneStep shows round 2; the repeated paint keeps it there.
		press("Back");
		press("OneStep");
		paint();
		paint();
		assertEquals(2, canvas.lastRound);
	}

	@Test
	void scrollbarSetsSpeedAndDirection() {
		JScrollBar bar = new JScrollBar();
		// Sample positions: 1500 gives slowDown 501 going forward, 0 gives 1 going backward, and
		// 1000 gives 1000 still going backward. Moving the bar also clears stop.
		debugger.adjustmentValueChanged(new AdjustmentEvent(bar, 0, AdjustmentEvent.TRACK, 1500));
		assertEquals(501, debugger.slowDown);
		assertFalse(debugger.back);
		debugger.stop = true;
		debugger.adjustmentValueChanged(new AdjustmentEvent(bar, 0, AdjustmentEvent.TRACK, 0));
		assertEquals(1, debugger.slowDown);
		assertTrue(debugger.back);
		assertFalse(debugger.stop);
		debugger.adjustmentValueChanged(new AdjustmentEvent(bar, 0, AdjustmentEvent.TRACK, 1000));
		assertEquals(1000, debugger.slowDown);
		assertTrue(debugger.back);

		// the slowest speed forward: painting does not wait for the next round, and a repaint
		// before it is due passes over nothing
		debugger.adjustmentValueChanged(new AdjustmentEvent(bar, 0, AdjustmentEvent.TRACK, 1001));
		long start = System.nanoTime();
		paintNow();
		assertEquals(Color.RED.getRGB(), cell(paintNow(), 0, 2));
		// Both paints must finish within half a second, without waiting on the timer.
		assertTrue(System.nanoTime() - start < 500_000_000L);
		assertEquals(0, canvas.lastRound);
	}

	@Test
	void optionsChooseTheMarkerDisplay() {
		PrintStream out = System.out;
		ByteArrayOutputStream usage = new ByteArrayOutputStream();
		System.setOut(new PrintStream(usage, true));
		try {
			assertFalse(debugger.readOptions(new String[0]));
			assertFalse(debugger.readOptions(new String[] { "game.txt", "-b", "-x" }));
		} finally {
			System.setOut(out);
		}
		assertTrue(usage.toString().startsWith("Usage:"));

		assertTrue(debugger.readOptions(new String[] { "game.txt", "-b", "-3c", "-fm" }));
		assertEquals(OPTION_MARKER_BIT | OPTION_MARKER_3C | OPTION_MARKER_FM, AntDebugger.options);
		assertTrue(debugger.readOptions(new String[] { "game.txt", "-3C" }));
		assertEquals(OPTION_MARKER_3C, AntDebugger.options);
		BufferedImage colours = paint();
		assertTrue(debugger.readOptions(new String[] { "game.txt", "-b" }));
		BufferedImage bits = paint();
		assertEquals(Color.ORANGE.getRGB(), cell(colours, 2, 1));
		assertNotEquals(cell(colours, 2, 1), cell(bits, 2, 1));
		assertEquals(Color.BLACK.getRGB(), bits.getRGB(2 * 8 + 4 + 1, 8 + 3));
	}

	public static void main(String[] args) {
		new AntDebugger().windowClosing(null);
		System.exit(3);
	}

	@Test
	void closingTheWindowEndsTheProgram() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), AntDebuggerTest.class.getName()).start();
		// Passes only if windowClosing itself ends the JVM with status 0, since main would
		// otherwise exit with 3.
		assertEquals(0, p.waitFor());
	}
}
