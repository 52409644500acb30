/*
 * Merges operations that behave alike so the printed program has fewer states. computeEquality
 * maps each op in the command list to a representative. minimize then points every successor link
 * at the representative of its target and returns the op at index 0, which always maps to itself.
 * The list must come from AddressResolver, because an op's addr is used as its index. Ops left
 * unlinked stay in the list, so the caller renumbers from the returned root.
 */
package ant.compiler.asm;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class StateMinimizer {
    
    ArrayList commands;
        
    public StateMinimizer(ArrayList commands) {
        this.commands = commands;
    }
    
    public Asm minimize() {
        
        Map equals = computeEquality();
        
        int cnt = commands.size();
        for (int n = 0; n < cnt; n++) {
            Asm op = (Asm)commands.get(n);
            
            if (op instanceof Asm.Sequential) {
                ((Asm.Sequential)op).next = (Asm)equals.get(((Asm.Sequential)op).next);
            } else {
                ((Asm.Conditional)op).nextThen = (Asm)equals.get(((Asm.Conditional)op).nextThen);
                ((Asm.Conditional)op).nextElse = (Asm)equals.get(((Asm.Conditional)op).nextElse);
            }
        }
        
        return (Asm)commands.get(0);
    }
    
    private Map computeEquality() {
        
        Map equals0 = new IdentityHashMap();
        Map equals1 = new IdentityHashMap();
        
        int cnt = commands.size();
        
        // Starting grouping: each op maps to the first earlier op equal in kind and operands, or
        // else to itself; for example, two Turn ops with the same direction at indexes 2 and 5
        // both map to 2.
        for (int a = 0; a < cnt; a++) {
            Asm aOp = (Asm)commands.get(a);
            
            equals1.put(aOp, aOp);
            
            for (int b = 0; b < a; b++) {
                Asm bOp = (Asm)commands.get(b);

                if (aOp.equals(bOp)) {
                    
                    equals1.put(aOp, bOp);
                    break;  // since result is independent of b, we leave the loop                    
                }
            }
        }
        
        // Each of cnt rounds builds equals1 from the previous round's map, equals0. An op maps to
        // an earlier op b only if b had the same representative and each successor pair had equal
        // representatives in that round. The two maps are swapped and reused, and there is no
        // early exit, so the work grows with the cube of cnt.
        for (int n = 0; n < cnt; n++) {
            
            //rotate maps
            Map tmp = equals0;
            equals0 = equals1;
            equals1 = tmp;
            equals1.clear();
            
            for (int a = 0; a < cnt; a++) {
                Asm aOp = (Asm)commands.get(a);
                
                equals1.put(aOp, aOp);
                Asm aRepresentative = (Asm)equals0.get(aOp);

                for (int b = aRepresentative.addr; b < a; b++) {
                    Asm bOp = (Asm)commands.get(b);
                    
                    if (aRepresentative == equals0.get(bOp)) { //not only equal but equal representative
                        
                        if (aOp instanceof Asm.Sequential) {
                            if (equals0.get(((Asm.Sequential)aOp).next) ==
                                equals0.get(((Asm.Sequential)bOp).next))
                            {
                                equals1.put(aOp, bOp);
                                break; //result is independent of b, thus we leave the loop
                            }
                        } else {
                            if (equals0.get(((Asm.Conditional)aOp).nextThen) ==
                                equals0.get(((Asm.Conditional)bOp).nextThen) &&
                                equals0.get(((Asm.Conditional)aOp).nextElse) ==
                                equals0.get(((Asm.Conditional)bOp).nextElse))
                            {
                                equals1.put(aOp, bOp);
                                break; //result is independent of b, thus we leave the loop
                            }
                        }
                    }
                }
            }
        }
        return equals1;
    }
}
