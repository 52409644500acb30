/*
 * Maps AST turn, sense and condition values to text labels and renders one assembly op as a
 * trimmed string for debugging. Each getLabel overload switches on the value's id and throws
 * AssertionError for any id it does not list. All six marker conditions share the label Marker, so
 * getMarker recovers the marker number from the id, after hasMarker confirms the id is in the
 * marker range.
 */
package ant.compiler.util;

import ant.compiler.asm.Asm;
import ant.compiler.asm.AsmPrinter;
import ant.compiler.ast.Condition;
import ant.compiler.ast.SenseDirection;
import ant.compiler.ast.TurnDirection;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Printer
{

    public static String getLabel(TurnDirection direction)
    {
        switch(direction.id)
        {
        case TurnDirection.ID_LEFT:
            return "Left";

        case TurnDirection.ID_RIGHT:
            return "Right";

        default:
            throw new AssertionError("unknown direction");
        }
    }

    public static String getLabel(SenseDirection direction)
    {
        switch(direction.id)
        {
        case SenseDirection.ID_HERE: 
	    return "Here";

        case SenseDirection.ID_AHEAD: 
	    return "Ahead";

        case SenseDirection.ID_LEFT_AHEAD: 
	    return "LeftAhead";

        case SenseDirection.ID_RIGHT_AHEAD: 
	    return "RightAhead";

        default:
            throw new AssertionError("unknown direction");
        }
    }

    public static String getLabel(Condition condition)
    {
	switch(condition.id)
	{
	case Condition.ID_FRIEND: 
	    return "Friend";                 

	case Condition.ID_FOE: 
	    return "Foe";                    

	case Condition.ID_FRIEND_WITH_FOOD: 
	    return "FriendWithFood";         

	case Condition.ID_FOE_WITH_FOOD: 
	    return "FoeWithFood";            

	case Condition.ID_FOOD: 
	    return "Food"; 

	case Condition.ID_ROCK: 
	    return "Rock"; 

	// marker conditions 0 to 5
	case Condition.ID_MARKER_0: 
	case Condition.ID_MARKER_1: 
	case Condition.ID_MARKER_2: 
	case Condition.ID_MARKER_3: 
	case Condition.ID_MARKER_4: 
	case Condition.ID_MARKER_5: 
            // The marker number is dropped here; callers that need it use getMarker.
            return "Marker"; 

	case Condition.ID_FOE_MARKER: 
	    return "FoeMarker";              

	case Condition.ID_HOME: 
	    return "Home";		     

	case Condition.ID_FOE_HOME: 
	    return "FoeHome";

	default:
            throw new AssertionError("unknown direction");
	}
    }

    /** marker conditions occupy the ids 6 to 11 */
    public static boolean hasMarker(Condition condition)
    {
        return condition.id >= Condition.ID_MARKER_0
            && condition.id <= Condition.ID_MARKER_5;
    }

    public static int getMarker(Condition condition)
    {
        // This guard keeps a non-marker id from producing a meaningless offset.
        if(!hasMarker(condition))
        {
            throw new AssertionError("no marker in condition: " + getLabel(condition));
        }
        
        // This relies on the marker ids being contiguous from ID_MARKER_0, so ID_MARKER_0 yields 0
        // and ID_MARKER_5 yields 5.
        return condition.id - Condition.ID_MARKER_0;
    }
    
    public static String debugToString(Asm op)
    {
        StringWriter s = new StringWriter();
        PrintWriter p = new PrintWriter(s);
        
        op.visit(new AsmPrinter(null, p, false));
        // Flushing first pushes any buffered text into the StringWriter; trim then strips
        // surrounding whitespace such as a trailing newline.
        p.flush();
        return s.toString().trim();
    }
}
