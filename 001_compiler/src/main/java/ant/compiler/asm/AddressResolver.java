/*
 * Numbers each operation reachable from the walk's start in first-visit preorder, starting at 0,
 * and lists them in that order, so commands.get(i).addr == i; reset allows renumbering.
 */
package ant.compiler.asm;

import java.util.ArrayList;

public class AddressResolver extends Asm.DFSPreorderVisitor {
  
    int addr;
    ArrayList commands;
    
    public AddressResolver() {
        commands = new ArrayList();
    }

    public ArrayList getCommands() {
        return commands;
    }
    
    public void reset() {
        super.reset();
        addr = 0;
        commands.clear();
    }
    
    public void visitAsm(Asm op) {
        if (!visited(op)) {
            op.addr = addr++;
            commands.add(op);
        }
        super.visitAsm(op);
    }
    
}
