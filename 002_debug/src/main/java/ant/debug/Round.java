package ant.debug;

import java.util.List;
import java.util.Vector;

/**
 * 
 * Klasse für genau eine Spielrunde, nimmt alle Daten auf
 * 
 */

class Round {

	public int number;

	public List ants = new Vector<Ant>(182);
	public List food = new Vector<Food>(1000);
	/**
	 * Starts with room for 1000 entries and grows by 1000 each time it fills.
	 */
	public List marker = new Vector<Marker>(1000, 1000);

	public Round(int number) {

		this.number = number;

	}

}
