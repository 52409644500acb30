/*
 * One marker entry of a round: its position and the red and black values read.
 */
package ant.debug;

class Marker {
	int xPos, yPos;

	int red, black;
}//Marker
