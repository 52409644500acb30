/*
 * Defines a fixed set of 15 condition values, each an object with an int id from 0 to 14, so code
 * can compare instances by identity or switch on the ID_ constants.
 */
package ant.compiler.ast;

/**
 * The constructor is private, so the static instances below are the only Condition objects, and
 * comparing them with == is reliable.
 */
public class Condition
{
	public final int id;

	public final static int ID_FRIEND                   = 0;	
	public final static int ID_FOE                      = 1;	
	public final static int ID_FRIEND_WITH_FOOD         = 2;
	public final static int ID_FOE_WITH_FOOD            = 3;
	public final static int ID_FOOD                     = 4;
	public final static int ID_ROCK                     = 5;
	/**
	 * The six marker ids run consecutively, so marker n has id 6 + n; for example MARKER_3 carries
	 * 9.
	 */
	public final static int ID_MARKER_0                 = 6;
	public final static int ID_MARKER_1                 = 7;
	public final static int ID_MARKER_2                 = 8;
	public final static int ID_MARKER_3                 = 9;
	public final static int ID_MARKER_4                 = 10;
	public final static int ID_MARKER_5                 = 11;
	public final static int ID_FOE_MARKER               = 12;
	public final static int ID_HOME                     = 13;
	public final static int ID_FOE_HOME                 = 14;

	private Condition(int id)
	{
		this.id = id;
	}

	/**
	 * The ID_ values are compile-time constants, so these instances get their ids correctly
	 * regardless of declaration order.
	 */
	public final static Condition FRIEND                   = new Condition(ID_FRIEND);
	public final static Condition FOE                      = new Condition(ID_FOE);
	public final static Condition FRIEND_WITH_FOOD         = new Condition(ID_FRIEND_WITH_FOOD);
	public final static Condition FOE_WITH_FOOD            = new Condition(ID_FOE_WITH_FOOD);
	public final static Condition FOOD                     = new Condition(ID_FOOD);
	public final static Condition ROCK                     = new Condition(ID_ROCK);
	public final static Condition MARKER_0                 = new Condition(ID_MARKER_0);
	public final static Condition MARKER_1                 = new Condition(ID_MARKER_1);
	public final static Condition MARKER_2                 = new Condition(ID_MARKER_2);
	public final static Condition MARKER_3                 = new Condition(ID_MARKER_3);
	public final static Condition MARKER_4                 = new Condition(ID_MARKER_4);
	public final static Condition MARKER_5                 = new Condition(ID_MARKER_5);
	public final static Condition FOE_MARKER               = new Condition(ID_FOE_MARKER);
	public final static Condition HOME                     = new Condition(ID_HOME);
	public final static Condition FOE_HOME                 = new Condition(ID_FOE_HOME);
}
