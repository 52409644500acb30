/*
 * Holds one ant's record for a round; state carries colour and WITH_FOOD bits.
 */
package ant.debug;

class Ant implements Constants {
	public int ID;

	public int internalState;

	public byte xPos, yPos;

	public byte direction;

	public int state;

	public byte resting;
}//class Ant
