/*
 * One food entry of a round: its position and the amount read.
 */
package ant.debug;

class Food {
	int xPos, yPos;

	int howMuch = 0;
}//Food
