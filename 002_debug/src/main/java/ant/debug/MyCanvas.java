package ant.debug;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.Timer;

/**
 * Renders the recorded rounds into one reused 900x900 off-screen image and copies it to the
 * window. Each field cell is 8x8 pixels.
 */
class MyCanvas extends Canvas implements Constants {

	/*
	 * AntWorld
	 */
	AntWorld world;

	/*
	 * Meine Icons
	 */
	BufferedImage red_ant_direction0;
	BufferedImage red_ant_direction1;
	BufferedImage red_ant_direction2;
	BufferedImage red_ant_direction3;
	BufferedImage red_ant_direction4;
	BufferedImage red_ant_direction5;
	BufferedImage black_ant_direction0;
	BufferedImage black_ant_direction1;
	BufferedImage black_ant_direction2;
	BufferedImage black_ant_direction3;
	BufferedImage black_ant_direction4;
	BufferedImage black_ant_direction5;
	BufferedImage red_ant_direction0food;
	BufferedImage red_ant_direction1food;
	BufferedImage red_ant_direction2food;
	BufferedImage red_ant_direction3food;
	BufferedImage red_ant_direction4food;
	BufferedImage red_ant_direction5food;
	BufferedImage black_ant_direction0food;
	BufferedImage black_ant_direction1food;
	BufferedImage black_ant_direction2food;
	BufferedImage black_ant_direction3food;
	BufferedImage black_ant_direction4food;
	BufferedImage black_ant_direction5food;

	/*
	 * Benötigte Grafikobjekte
	 */
	BufferedImage outPutImage;
	/**
	 * showRound draws through this field, while paint makes its own Graphics2D for the background.
	 * Both write into outPutImage.
	 */
	Graphics2D g2D;

	/*
	 * AntDebugger
	 */
	AntDebugger master;

	/*
	 * Das Spielfeld als Bild
	 */
	BufferedImage background;

	/*
	 * Iterator über alle bisherigen runden
	 */
	Iterator rounds_it;

	/*
	 * Zum Zurückspulen
	 */
	int lastRound = -1;

	/*
	 * Fordert nach slowDown Millisekunden die nächste Runde an, ohne den Event-Thread warten zu
	 * lassen
	 */
	Timer timer = new Timer(0, e -> repaint());

	/**
	 * 
	 * Lädt Icons als Ressource aus dem Unterordner "pictures"
	 * 
	 */

	public static BufferedImage getIcon(String name) throws IOException {
		// The path is relative to this class's package, so the files must lie in
		// ant/debug/pictures. A missing file gives a null URL, and ImageIO.read then throws
		// instead of returning null. Read from the URL, ImageIO closes the stream it opens.
		return ImageIO.read(MyCanvas.class.getResource("pictures/" + name));
	}

	/**
	 * 
	 * Konstruktur zum Erstellen des Canvases
	 * 
	 */

	public MyCanvas(AntWorld world, AntDebugger master) throws Exception {

		// Antworld für das Spiefeldlabeling
		this.world = world;

		// AntDebugger für "oneStep" und das slowDown
		this.master = master;

		// Die ganzen benötigten Icons holen
		red_ant_direction0 = getIcon("RedAntDirection0.png");
		red_ant_direction1 = getIcon("RedAntDirection1.png");
		red_ant_direction2 = getIcon("RedAntDirection2.png");
		red_ant_direction3 = getIcon("RedAntDirection3.png");
		red_ant_direction4 = getIcon("RedAntDirection4.png");
		red_ant_direction5 = getIcon("RedAntDirection5.png");

		black_ant_direction0 = getIcon("BlackAntDirection0.png");
		black_ant_direction1 = getIcon("BlackAntDirection1.png");
		black_ant_direction2 = getIcon("BlackAntDirection2.png");
		black_ant_direction3 = getIcon("BlackAntDirection3.png");
		black_ant_direction4 = getIcon("BlackAntDirection4.png");
		black_ant_direction5 = getIcon("BlackAntDirection5.png");

		red_ant_direction0food = getIcon("RedAntDirection0Food.png");
		red_ant_direction1food = getIcon("RedAntDirection1Food.png");
		red_ant_direction2food = getIcon("RedAntDirection2Food.png");
		red_ant_direction3food = getIcon("RedAntDirection3Food.png");
		red_ant_direction4food = getIcon("RedAntDirection4Food.png");
		red_ant_direction5food = getIcon("RedAntDirection5Food.png");

		black_ant_direction0food = getIcon("BlackAntDirection0Food.png");
		black_ant_direction1food = getIcon("BlackAntDirection1Food.png");
		black_ant_direction2food = getIcon("BlackAntDirection2Food.png");
		black_ant_direction3food = getIcon("BlackAntDirection3Food.png");
		black_ant_direction4food = getIcon("BlackAntDirection4Food.png");
		black_ant_direction5food = getIcon("BlackAntDirection5Food.png");

		// Ausgabe BufferedImage anlegen
		outPutImage = new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB);

		// Zum zeichnen ein Graphics Objekt "basteln"
		g2D = outPutImage.createGraphics();

		// Mit weiß färben
		g2D.setColor(Color.WHITE);

		// ausfüllen
		g2D.fillRect(0, 0, 900, 900);

		timer.setRepeats(false);
	}

	/**
	 * zeichnet den Hintergrund
	 * 
	 * @param g2D
	 *            Graphics2D zum Zeichnen
	 * 
	 */

	public void paintBackground(Graphics2D g2D) {

		int offset = 0;

		// Y Richtung
		for (int i = 0; i < world.field.length; i++) {

			// Odd rows are shifted right by half a cell to form the hex grid. Example: cell x=3,
			// y=5 starts at pixel (3*8+4, 5*8) = (28, 40).
			if ((i % 2) == 1) {
				offset = 4;
			} else {
				offset = 0;
			}

			// X Richtung
			for (int j = 0; j < world.field[i].length; j++) {

				// The red hill bit wins over the black one, and state 0 is tested before the rock
				// bit. A nonzero state with none of these bits gets no fill and keeps the pixels
				// of the previous frame.
				if ((world.field[i][j].state & RED_ANT_HILL) == RED_ANT_HILL) {

					// roter Ameisenhaufen
					g2D.setColor(Color.RED);
					// Odd rows reach half a cell further right. With 100 columns they end at pixel
					// 804; anything past 900 is clipped.
					g2D.fillRect((j * PIX_LENGTH) + offset, (i * PIX_LENGTH), PIX_LENGTH, PIX_LENGTH);

				} else if ((world.field[i][j].state & BLACK_ANT_HILL) == BLACK_ANT_HILL) {

					// schwarzer Ameisenhaufen
					g2D.setColor(Color.BLACK);
					g2D.fillRect((j * PIX_LENGTH) + offset, (i * PIX_LENGTH), PIX_LENGTH, PIX_LENGTH);

				} else if ((world.field[i][j].state) == FREE) {

					// Grass eben
					g2D.setColor(Color.WHITE);
					g2D.fillRect((j * PIX_LENGTH) + offset, (i * PIX_LENGTH), PIX_LENGTH, PIX_LENGTH);

				} else if ((world.field[i][j].state & ROCK) == ROCK) {

					// Stein eben
					g2D.setColor(Color.LIGHT_GRAY);
					g2D.fillRect((j * PIX_LENGTH) + offset, (i * PIX_LENGTH), PIX_LENGTH, PIX_LENGTH);

				}
			}
		}
	}

	/**
	 * Setzt den Iterator über die Runden
	 */

	public void init() {
		rounds_it = master.rounds.iterator();
	}

	/**
	 * Zeigt eine Runde an
	 * 
	 * @param position
	 *            Index der Runde
	 */

	public void showRound(int position) {

		int offset = 0;

		Round round = (Round) master.rounds.get(position);

		// Erst die Marker
		Iterator marker_it = round.marker.iterator();

		// Markers come first, then food, then ants, so each later layer covers the earlier ones in
		// the same cell.
		while (marker_it.hasNext()) {

			Marker marker = (Marker) marker_it.next();

			if ((marker.yPos % 2) == 1) {
				offset = 4;
			} else {
				offset = 0;
			}

			// Marker auf Ameisenhaufen sind egal
			if (((world.field[marker.yPos][marker.xPos].state & RED_ANT_HILL) == RED_ANT_HILL)
					|| ((world.field[marker.yPos][marker.xPos].state & BLACK_ANT_HILL) == BLACK_ANT_HILL))
				continue;

			boolean redC = false;

			if (marker.red > 0) {

				// OPTION_MARKER_BIT shows each marker bit as its own pixel: an orange bar on top, then
				// bits 1 to 32 in a two-column, three-row grid in the left half. Example: red = 5
				// sets the pixels at (+1, +3) and (+1, +5).
				if ((AntDebugger.options & OPTION_MARKER_BIT) == OPTION_MARKER_BIT) {

					g2D.setColor(Color.ORANGE);
					g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 1, (marker.yPos * PIX_LENGTH) + 1, 3, 1);

					g2D.setColor(Color.BLACK);

					if ((marker.red & 1) == 1)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 1, (marker.yPos * PIX_LENGTH) + 3, 1, 1);
					if ((marker.red & 2) == 2)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 3, (marker.yPos * PIX_LENGTH) + 3, 1, 1);
					if ((marker.red & 4) == 4)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 1, (marker.yPos * PIX_LENGTH) + 5, 1, 1);
					if ((marker.red & 8) == 8)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 3, (marker.yPos * PIX_LENGTH) + 5, 1, 1);
					if ((marker.red & 16) == 16)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 1, (marker.yPos * PIX_LENGTH) + 7, 1, 1);
					if ((marker.red & 32) == 32)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 3, (marker.yPos * PIX_LENGTH) + 7, 1, 1);

				} else {

					if ((AntDebugger.options & OPTION_MARKER_3C) == OPTION_MARKER_3C) {

						// The colour comes from the low three bits only. Example: 6 gives magenta
						// and 3 gives orange. 8 has no low bits and falls to the default orange.
						switch (marker.red & 7) {

						case 1:
						case 3:
						case 5:
						case 7:
							g2D.setColor(Color.ORANGE);
							break;

						case 2:
						case 6:
							g2D.setColor(Color.MAGENTA);
							break;

						case 4:
							g2D.setColor(Color.PINK);
							break;

						default:
							g2D.setColor(Color.ORANGE);
							break;

						}

					} else {

						g2D.setColor(Color.ORANGE);

					}

					g2D.fillRect((marker.xPos * PIX_LENGTH) + offset, (marker.yPos * PIX_LENGTH), PIX_LENGTH, PIX_LENGTH);

				}

				if ((AntDebugger.options & OPTION_MARKER_FM) == OPTION_MARKER_FM) {

					if ((marker.red & 16) == 16) {

						g2D.setColor(Color.BLACK);
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 2, (marker.yPos * PIX_LENGTH) + 2, 2, 2);

					}

				}

				// Tells the black branch that the left half is taken, so a cell with both colours
				// is split rather than overwritten.
				redC = true;

			}

			if (marker.black > 0) {

				if ((AntDebugger.options & OPTION_MARKER_BIT) == OPTION_MARKER_BIT) {

					g2D.setColor(Color.BLUE);
					g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 5, (marker.yPos * PIX_LENGTH) + 1, 3, 1);

					g2D.setColor(Color.BLACK);

					if ((marker.black & 1) == 1)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 5, (marker.yPos * PIX_LENGTH) + 3, 1, 1);
					if ((marker.black & 2) == 2)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 7, (marker.yPos * PIX_LENGTH) + 3, 1, 1);
					if ((marker.black & 4) == 4)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 5, (marker.yPos * PIX_LENGTH) + 5, 1, 1);
					if ((marker.black & 8) == 8)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 7, (marker.yPos * PIX_LENGTH) + 5, 1, 1);
					if ((marker.black & 16) == 16)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 5, (marker.yPos * PIX_LENGTH) + 7, 1, 1);
					if ((marker.black & 32) == 32)
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 7, (marker.yPos * PIX_LENGTH) + 7, 1, 1);

				} else {

					if ((AntDebugger.options & OPTION_MARKER_3C) == OPTION_MARKER_3C) {

						switch (marker.black & 7) {

						case 1:
						case 3:
						case 5:
						case 7:
							g2D.setColor(Color.BLUE);
							break;

						case 2:
						case 6:
							g2D.setColor(Color.GREEN);
							break;

						case 4:
							g2D.setColor(Color.YELLOW);
							break;

						default:
							g2D.setColor(Color.BLUE);
							break;

						}

					} else {

						g2D.setColor(Color.BLUE);

					}

					// When a red marker is present, black fills only the right half (x+4, width 4)
					// in plain blue. Otherwise it covers the whole cell.
					if (redC == true) {

						g2D.setColor(Color.BLUE);
						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 4, (marker.yPos * PIX_LENGTH), 4, PIX_LENGTH);

					} else {

						g2D.fillRect((marker.xPos * PIX_LENGTH) + offset, (marker.yPos * PIX_LENGTH), PIX_LENGTH, PIX_LENGTH);

					}

				}

				if ((AntDebugger.options & OPTION_MARKER_FM) == OPTION_MARKER_FM) {

					if ((marker.black & 16) == 16) {

						g2D.setColor(Color.BLACK);
						if (redC == true)
							g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 6, (marker.yPos * PIX_LENGTH) + 2, 2, 2);
						else
							g2D.fillRect((marker.xPos * PIX_LENGTH) + offset + 6, (marker.yPos * PIX_LENGTH) + 2, 2, 2);

					}

				}

			}
		}

		// Jetzt Futter
		Iterator food_it = round.food.iterator();

		while (food_it.hasNext()) {

			Food food = (Food) food_it.next();

			if ((food.yPos % 2) == 1) {
				offset = 4;
			} else {
				offset = 0;
			}

			if (food.howMuch > 0) {

				// The side length equals the amount, up to 8 pixels. Example: 3 units give a 3x3
				// square at the cell's top-left corner, and 20 units a full cell.
				int groesse = food.howMuch;

				// höchstens so groß wie ein Feld
				if (food.howMuch > PIX_LENGTH)
					groesse = PIX_LENGTH;

				g2D.setColor(Color.CYAN);
				g2D.fillRect((food.xPos * PIX_LENGTH) + offset, (food.yPos * PIX_LENGTH), groesse, groesse);

			}
		}

		// Und zuletzt die Ameisen
		Iterator ants_it = round.ants.iterator();

		while (ants_it.hasNext()) {

			Ant ant = (Ant) ants_it.next();

			if ((ant.yPos % 2) == 1) {
				offset = 4;
			} else {
				offset = 0;
			}

			// RED_ANT marks a red ant, and any other ant is drawn black. WITH_FOOD selects the
			// icon carrying food. Directions outside 0 to 5 draw nothing.
			if ((ant.state & RED_ANT) == RED_ANT) {

				// Rote Ameisen eben

				if ((ant.state & WITH_FOOD) == WITH_FOOD) {

					// Rote Ameise mit Futter

					switch (ant.direction) {

					case 0:
						g2D.drawImage(red_ant_direction0food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 1:
						g2D.drawImage(red_ant_direction1food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 2:
						g2D.drawImage(red_ant_direction2food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 3:
						g2D.drawImage(red_ant_direction3food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 4:
						g2D.drawImage(red_ant_direction4food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 5:
						g2D.drawImage(red_ant_direction5food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					}

				} else {

					// Rote Ameise ohne Futter

					switch (ant.direction) {

					case 0:
						g2D.drawImage(red_ant_direction0, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 1:
						g2D.drawImage(red_ant_direction1, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 2:
						g2D.drawImage(red_ant_direction2, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 3:
						g2D.drawImage(red_ant_direction3, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 4:
						g2D.drawImage(red_ant_direction4, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 5:
						g2D.drawImage(red_ant_direction5, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					}

				}

			} else {

				// Schwarze Ameisen eben

				if ((ant.state & WITH_FOOD) == WITH_FOOD) {

					// Schwarze Ameise mit Futter

					switch (ant.direction) {

					case 0:
						g2D.drawImage(black_ant_direction0food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 1:
						g2D.drawImage(black_ant_direction1food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 2:
						g2D.drawImage(black_ant_direction2food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 3:
						g2D.drawImage(black_ant_direction3food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 4:
						g2D.drawImage(black_ant_direction4food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 5:
						g2D.drawImage(black_ant_direction5food, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					}

				} else {

					// Schwarze Ameise ohne Futter

					switch (ant.direction) {

					case 0:
						g2D.drawImage(black_ant_direction0, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 1:
						g2D.drawImage(black_ant_direction1, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 2:
						g2D.drawImage(black_ant_direction2, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 3:
						g2D.drawImage(black_ant_direction3, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 4:
						g2D.drawImage(black_ant_direction4, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					case 5:
						g2D.drawImage(black_ant_direction5, null, (ant.xPos * PIX_LENGTH) + offset, ant.yPos * PIX_LENGTH);
						break;

					}

				}

			}
		}
	}

	/**
	 * overwrite update from AWT
	 * 
	 * @param g
	 *            Zeichenobjekt
	 * 
	 */

	public void update(Graphics g) {

		// Calls paint directly, because Canvas.update would first clear the canvas with the
		// background colour and make the image flicker.
		paint(g);

	}

	/**
	 * overwrite paint from AWT
	 * 
	 * @param g
	 *            Zeichenobjekt
	 * 
	 */

	public void paint(Graphics g) {

		// Eigenes Graphics-Objekt für das Ausgabebild
		Graphics2D g2D = outPutImage.createGraphics();

		// The whole field is redrawn first, so the previous round's markers, food and ants are
		// covered.
		paintBackground(g2D);
		g2D.dispose();

		int maxRound = master.rounds.size();

		// True when playback moved on to another round and drew it. lastRound starts at -1, so the
		// first forward call shows round 0.
		boolean advanced = true;

		// While stopped, or before the next round is due, no round is passed over: a repaint
		// then (an expose, a button, the scrollbar) shows the current round again.
		if (master.stop || timer.isRunning()) {
			advanced = false;
			if (lastRound >= 0) {
				showRound(lastRound);
				((Graphics2D) g).drawImage(outPutImage, null, 0, 0);
			}
		} else if (lastRound < (maxRound - 1)) {

			// Stepping back stops at round 0, and reaching it ends the repaint loop.
			if (master.back == true) {

				lastRound--;

				if (lastRound < 0) {
					lastRound = 0;
					advanced = false;
				}

			} else {

				lastRound++;

			}

			if (advanced == true)
				showRound(lastRound);

		} else {

			// At the last round this steps back one without drawing, so the next forward call
			// lands on the last round again. Example: with 10 rounds, 9 becomes 8, and the
			// following call shows 9 once more.
			lastRound = maxRound - 2;
			advanced = false;

		}

		// Das ganze Bild auf's Fenster schubsen
		if (advanced && !master.stop)
			((Graphics2D) g).drawImage(outPutImage, null, 0, 0);

		// Und nochmal nach slowDown Millisekunden, sofern nicht gelockt ist
		if (advanced && !master.stop) {
			timer.setInitialDelay(master.slowDown);
			timer.start();
		}

		// Wenn Einzelschritte, nach der gezeigten Runde
		if (master.oneStep && advanced)
			master.stop = true;
	}
}
