/*
 * Records, during code generation, which op each label names and which jump ops refer to which
 * label; resolveLabels then links each jump to its target through setNext. A label registered
 * twice keeps the later op, and an unregistered name gives a null target.
 */
package ant.compiler.asm;

import java.util.HashMap;
import java.util.Iterator;

public class AsmSymbols {
    
    HashMap labeledOp;
    HashMap jumpName;
    
    public AsmSymbols() {
        labeledOp = new HashMap();
        jumpName = new HashMap();
    }
    
    public void registerLabel(String name, Asm target) {
        labeledOp.put(name, target);
    }
    
    public void registerJump(Asm jump, String name) {
        jumpName.put(jump, name);
    }
    
    public Asm getTarget(String name) {
        return (Asm)labeledOp.get(name);
    }
    
    public String getJumpLabel(Asm jump) {
        return (String)jumpName.get(jump);
    }
    
    public Iterator getJumps() {
        return jumpName.keySet().iterator();
    }
    
    public void resolveLabels() {
        Iterator ops = getJumps();
        while (ops.hasNext()) {
            Asm op = (Asm)ops.next();
            String name = getJumpLabel(op);
            Asm target = getTarget(name);
            op.setNext(target);
        }
    }
}
