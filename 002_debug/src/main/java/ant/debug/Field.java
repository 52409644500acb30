/*
 * One map cell: its food quantity and a state such as FREE, ROCK or an ant hill.
 */
package ant.debug;

class Field implements Constants {
	public byte food;

	public int state;
}//Field
