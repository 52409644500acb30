/*
 * Defines the four sense directions as fixed instances with ids 0 to 3; the private constructor
 * keeps these the only instances, so they can be compared by identity or by id.
 */
package ant.compiler.ast;

public class SenseDirection
{
	public final int id;

	public final static int ID_HERE                 = 0;	
	public final static int ID_AHEAD                = 1;	
	public final static int ID_LEFT_AHEAD           = 2;
	public final static int ID_RIGHT_AHEAD          = 3;

	private SenseDirection(int id)
	{
		this.id = id;
	}

	public final static SenseDirection HERE                 = new SenseDirection(ID_HERE);
	public final static SenseDirection AHEAD                = new SenseDirection(ID_AHEAD);
	public final static SenseDirection LEFT_AHEAD           = new SenseDirection(ID_LEFT_AHEAD);
	public final static SenseDirection RIGHT_AHEAD          = new SenseDirection(ID_RIGHT_AHEAD);
}
