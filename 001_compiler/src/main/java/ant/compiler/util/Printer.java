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
        // Only ids 0 and 1 are valid; any other id throws AssertionError.
        switch(direction.id)
        {
        case 0:
            return "Left";

        case 1:
            return "Right";

        default:
            throw new AssertionError("unknown direction");
        }
    }

    public static String getLabel(SenseDirection direction)
    {
        switch(direction.id)
        {
        case 0: 
	    return "Here";

        case 1: 
	    return "Ahead";

        case 2: 
	    return "LeftAhead";

        case 3: 
	    return "RightAhead";

        default:
            throw new AssertionError("unknown direction");
        }
    }

    public static String getLabel(Condition condition)
    {
	switch(condition.id)
	{
	case 0: 
	    return "Friend";                 

	case 1: 
	    return "Foe";                    

	case 2: 
	    return "FriendWithFood";         

	case 3: 
	    return "FoeWithFood";            

	case 4: 
	    return "Food"; 

	case 5: 
	    return "Rock"; 

	// marker conditions 0 to 5
	case 6: 
	case 7: 
	case 8: 
	case 9: 
	case 10: 
	case 11: 
            // All six marker ids share one label; getMarker recovers which marker it was.
            return "Marker"; 

	case 12: 
	    return "FoeMarker";              

	case 13: 
	    return "Home";		     

	case 14: 
	    return "FoeHome";

	default:
            throw new AssertionError("unknown direction");
	}
    }

    /** marker conditions occupy the ids 6 to 11 */
    public static boolean hasMarker(Condition condition)
    {
        return condition.id >= 6
            && condition.id <= 11;
    }

    public static int getMarker(Condition condition)
    {
        if(!hasMarker(condition))
        {
            // Calling this on a non-marker condition is treated as a programming error.
            throw new AssertionError("no marker in condition: " + getLabel(condition));
        }
        
        // Maps ids 6 to 11 onto marker numbers 0 to 5, e.g. id 9 gives marker 3.
        return condition.id - 6;
    }
    
    public static String debugToString(Asm op)
    {
        StringWriter s = new StringWriter();
        PrintWriter p = new PrintWriter(s);
        
        op.visit(new AsmPrinter(null, p, false));
        // Flush before reading, or text still buffered in the PrintWriter would be missing.
        p.flush();
        return s.toString().trim();
    }
}
