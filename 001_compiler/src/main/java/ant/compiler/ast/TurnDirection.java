/*
 * Fixed turn directions: the private constructor makes LEFT and RIGHT the only instances, each
 * tagged with its int id.
 */
package ant.compiler.ast;

public class TurnDirection {

    private TurnDirection(int id) {
        this.id = id;
    }

    public final int id;
    public static final int ID_LEFT = 0;
    public static final int ID_RIGHT = 1;
    public static final TurnDirection LEFT = new TurnDirection(ID_LEFT);
    public static final TurnDirection RIGHT = new TurnDirection(ID_RIGHT);

}
