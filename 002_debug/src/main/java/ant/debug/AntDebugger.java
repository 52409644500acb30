package ant.debug;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class shows the fight between two sets of ants.
 */
public class AntDebugger extends WindowAdapter implements Constants,
		AdjustmentListener {
	public AntWorld world;

	public List rounds = null;

	MyActionListener myActionListener;

	BufferedReader fileReader = null;

	Window window = null;

	MyCanvas myCanvas = null;

	public boolean stop = false;

	public boolean back = false;

	public boolean oneStep = false;

	public int slowDown = 1;

	public static int options;

	/**
	 * Constructor
	 */
	public AntDebugger() {
		myActionListener = new MyActionListener(this);
		// Initial capacity only; the vector grows past 1000 rounds.
		rounds = new Vector<>(1000);
	}// AntDebugger

	/**
	 * This method does nothing but to read a file which contains the map to be
	 * used.
	 * 
	 * @param fileName
	 *            A file containing the filename of the map.
	 * @exception Exception
	 *                if opening or reading of a file went wrong.
	 */
	protected void readMap(String fileName) throws Exception {
		// Only numeric tokens set food; they must fit a byte (-128..127).
		byte food; // quantity of food on one field
		FileInputStream fis1 = new FileInputStream(fileName);
		// Kept open on purpose: the lines after the map name are read later by readAllRounds.
		this.fileReader = new BufferedReader(new InputStreamReader(fis1));

		String mapName = fileReader.readLine(); // the filename of the map
		FileInputStream fis2 = new FileInputStream(mapName);
		BufferedReader br = new BufferedReader(new InputStreamReader(fis2));

		// read map size from the first two lines of the file
		int x = (new Integer(br.readLine())).intValue();
		// First two map lines are the row count x and the column count y.
		int y = (new Integer(br.readLine())).intValue();
		this.world = new AntWorld(x, y, 92);

		// now read the map line by line
		for (int i = 0; i < x; i++) {
			// Needs x further lines, each with at most y tokens; a missing line or extra token
			// throws.
			StringTokenizer st = new StringTokenizer(br.readLine());
			int j = -1;

			while (st.hasMoreTokens()) {
				j++;
				String s = st.nextToken();

				if (s.compareTo(".") == 0) {
					this.world.field[i][j].state = FREE;
				} else if (s.compareTo("#") == 0) {
					this.world.field[i][j].state = ROCK;
				} else if (s.compareTo("+") == 0) {
					this.world.field[i][j].state = RED_ANT_HILL;
				} else if (s.compareTo("-") == 0) {
					this.world.field[i][j].state = BLACK_ANT_HILL;
				} else {
					// Any other token must parse as a byte, or NumberFormatException stops
					// loading.
					food = (new Byte(s)).byteValue();
					this.world.field[i][j].food = food;
					this.world.field[i][j].state = FREE;
				}
			}
		}

		fis2.close();
		br.close();
	}//readMap

	/**
	 * This message is received when the slider for the
	 * demonstration speed is moved.
	 *
	 * @param e the event recognized.
	 */
	public synchronized void adjustmentValueChanged(AdjustmentEvent e) {
		// AWT caps the value at maximum minus visible amount, so it runs 1..1975.
		slowDown = e.getValue();
		if (slowDown==0) { slowDown=1; }

		// The lower half plays backwards at delay equal to the value.
		if (slowDown < 1001) {
			back = true;
			oneStep = false;
			stop = false;
			myCanvas.repaint();
			return;
		}//if
		
		if (slowDown > 1000) {
			// Mirrors the upper half onto the same scale, e.g. 1001 gives 1000 and 1975 gives 26.
			slowDown = 2001 - slowDown;
			back = false;
		}//if

		// Moving the slider always resumes continuous playback.
		oneStep = false;
		stop = false;
		myCanvas.repaint();
	}// adjustmentValueChanged

	/**
	 * This method can be called after the world and the rounds
	 * have been read. It shows a window and displays the different
	 * rounds.
	 * 
	 * @exception Exception
	 *                declared for callers
	 */
	public void showWorld() throws Exception {
		this.window = new Frame("The Ant World");
		this.window.setLayout(new java.awt.BorderLayout());
		// Lets windowClosing end the program.
		this.window.addWindowListener(this);
		this.window.setSize(915, 830);
		this.myCanvas = new MyCanvas(this.world, this);
		// Must happen before the buttons can fire, since the listener repaints through this
		// canvas.
		myActionListener.setCanvas(this.myCanvas);
		this.myCanvas.setBackground(Color.WHITE);

		Panel panel = new Panel(new GridLayout(5, 1));
		Button start = new Button("Start");
		start.addActionListener(this.myActionListener);
		Button stop = new Button("Stop");
		stop.addActionListener(this.myActionListener);
		Button back = new Button("Back");
		back.addActionListener(this.myActionListener);
		Button forward = new Button("Forward");
		forward.addActionListener(this.myActionListener);
		Button oneStep = new Button("OneStep");
		oneStep.addActionListener(this.myActionListener);
		panel.add(start, "1");
		panel.add(stop, "2");
		panel.add(forward, "3");
		panel.add(oneStep, "4");
		panel.add(back, "5");

		// Starts at 1000, but back and slowDown keep their defaults until the slider is first
		// moved.
		Scrollbar scrollBar = new Scrollbar(Scrollbar.VERTICAL, 1000, 25, 1,
				2000);
		scrollBar.addAdjustmentListener(this);

		this.window.add("Center", this.myCanvas);
		this.window.add("East", panel);
		this.window.add("West", scrollBar);
		this.myCanvas.init();
		this.window.show();
	}

	/**
	 * This method prints the world on the screen. (for debugging)
	 */
	public void printWorld() {
		for (int i = 0; i < this.world.field.length; i++) {
			// Odd rows are shifted by one space.
			if (i % 2 == 1) {
				System.out.print(" ");
			}

			for (int j = 0; j < this.world.field[i].length; j++) {
				switch (this.world.field[i][j].state) {
				case FREE:
					System.out.print(".");
					break;
				case RED_ANT_HILL:
					System.out.print("+ ");
					break;
				case BLACK_ANT_HILL:
					System.out.print("- ");
					break;
				case ROCK:
					System.out.print("# ");
					break;
				default:
					System.out.print("? ");
				}

				if (this.world.field[i][j].food > 0) {
					// Any positive amount prints as 5.
					System.out.print("5 ");
				}
			}

			System.out.println();
		}

		System.out.println();
	}

	/**
	 * This method handles the window events to close the program.
	 * 
	 * @param e
	 *            the event recognized.
	 */
	public void windowClosing(WindowEvent e) {
		System.exit(0);
	}

	/**
	 * This method reads all the rounds and stores
	 * them in {@link #rounds}.
	 * 
	 * @exception Exception
	 *                if opening or reading of a file has gone wrong
	 */
	public void readAllRounds() throws Exception {
		// Continues the spec file opened by readMap, so readMap must run first.
		String line = this.fileReader.readLine();
		Round round = null;

		while (line != null) {
			StringTokenizer st = new StringTokenizer(line);

			while (st.hasMoreTokens()) {
				String token = st.nextToken();

				// A round is stored only when the next "round" appears; ant, food and marker
				// records before the first one throw NullPointerException.
				if (token.equals("round")) {
					if (round != null) {
						this.rounds.add(round);
					}

					round = new Round((new Integer(st.nextToken()))
							.intValue());
				} else if (token.equals("ant")) {
					Ant ant = new Ant();
					ant.xPos = (new Byte(st.nextToken())).byteValue();
					ant.yPos = (new Byte(st.nextToken())).byteValue();

					byte colour = (new Byte(st.nextToken())).byteValue();

					if (colour == 0) {
						ant.state |= RED_ANT;
					} else if (colour == 1) {
						ant.state |= BLACK_ANT;
					} else {
						throw new java.lang.Error("Wrong colour.");
					}

					ant.ID = (new Integer(st.nextToken())).intValue();
					ant.direction = (new Byte(st.nextToken())).byteValue();

					byte food = (new Byte(st.nextToken())).byteValue();

					if (food == 1) {
						ant.state |= WITH_FOOD;
					} else if (food != 0) {
						throw new java.lang.Error(
								"Wrong food information.");
					}

					ant.internalState = (new Integer(st
							.nextToken())).intValue();
					ant.resting = (new Byte(st.nextToken()))
							.byteValue();
					round.ants.add(ant);
				} else if (token.equals("food")) {
					Food food = new Food();
					food.xPos = (new Integer(st.nextToken()))
							.intValue();
					food.yPos = (new Integer(st.nextToken()))
							.intValue();
					food.howMuch = (new Integer(st.nextToken()))
							.intValue();

					round.food.add(food);
				} else if (token.equals("marker")) {
					Marker marker = new Marker();
					marker.xPos = (new Integer(st.nextToken()))
							.intValue();
					marker.yPos = (new Integer(st.nextToken()))
							.intValue();
					marker.red = (new Integer(st.nextToken()))
							.intValue();
					marker.black = (new Integer(st.nextToken()))
							.intValue();

					round.marker.add(marker);
				}//if token.equals...
			}//while st.hasMoreTokens
			line = this.fileReader.readLine();
		}//while line!=null

		this.fileReader.close();
		// Stores the last round, which no later "round" flushes; with no round at all this adds
		// null.
		this.rounds.add(round);
	}// readAllRounds

	/**
	 * Translate the command line options into display options
	 * in {@link #options}.
	 * 
	 * @param args the arguments of the command line.
	 * 
	 * @return false if an error occured and the program shouldn't be continued.
	 */
	public boolean readOptions(String[] args) {
		// Static, so reset on every call.
		options = 0;

		if (args.length < 1) {
			usage();
			return false;
		}//if
			
		// args[0] is the spec file name; options start at index 1, and any unknown one, -h
		// included, prints usage.
		for (int i=1; i<args.length; ++i) {
			if (args[i].equals("-b")) {
				options |= OPTION_MARKER_BIT;
			} else if (args[i].equals("-3C")||args[i].equals("-3c")) {
				options |= OPTION_MARKER_3C;
			} else if (args[i].equals("-fm")) {
				options |= OPTION_MARKER_FM;
			} else {
				usage();
				return false;
			}//if
		}//for i
		
		return true;
	}//readOptions

	/**
	 * This method displays the correct usage of this program.
	 */
	public void usage() {
		System.out.println("Usage:");
		System.out.println("AntDebugger <fileName> <options>");
		System.out.println("   <options> ::= <option> <options>");
		System.out.println("   <option>  ::= -b       //to see markers as bitfield");
		System.out.println("               | -3C      //to see 3 different marker colors");
		System.out.println("               | -fm      //food marker");
		System.out.println("               & -h       //this");
	}//usage
	
	/**
	 * The main method starts the debugging tool.
	 * The first argument in the command line is
	 * the filename of the specification file, followed by options.
	 * 
	 * @param args
	 *            the command line parameters.
	 * @exception Exception
	 *                if opening or reading of a file has gone wrong.
	 */
	public static void main(String[] args) throws Exception {
		AntDebugger self = new AntDebugger();

		// Order matters: readMap opens the reader that readAllRounds continues.
		if (!self.readOptions(args)) { return; }

		self.readMap(args[0]);
		self.readAllRounds();
		self.showWorld();
	}// main
}
