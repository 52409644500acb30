/*
 * Postorder pass that takes Nops out of the control flow. Each visit leaves in result the op that
 * arriving here really leads to, which is the op itself for ordinary ops, and the caller stores it
 * back into the link it came through. A Nop passes on its successor's result and keeps it as
 * replacement; for example, Nop A → Nop B → Mark M gives both Nops replacement M and redirects A's
 * predecessor to M.
 */
package ant.compiler.asm;

import ant.compiler.util.ErrorLog;

import java.util.HashSet;

public class NopAnalyzer extends Asm.DFSPostorderVisitor {

    ErrorLog log;
    Asm result;
    /** Nops followed since the last op was reached; one met again closes a loop of Nops. */
    HashSet chain = new HashSet();
    
    public NopAnalyzer(ErrorLog log) {
        this.log = log;
    }
    
    public void visitSequential(Asm.Sequential op) {
        if (!visited(op)) {
            markVisited(op);
            op.next.visit(this);
            op.next = result;
        }
        result = op;
    }
    
    public void visitConditional(Asm.Conditional op) {
        if (!visited(op)) {
            markVisited(op);
            op.nextThen.visit(this);
            op.nextThen = result;
            op.nextElse.visit(this);
            op.nextElse = result;
        }
        result = op;
    }

    public void visit(Asm.Nop op) {
        if (visited(op))
            return;
        
        if (op.next == null) {
            log.error("Missing next statement");
            return;
        }
        if (!chain.add(op)) {
            result = null;
            return;
        }
        if (!(op.next instanceof Asm.Nop))
            chain.clear();
        
        // Cleared first so that a visit returning without setting result, as for a successor Nop
        // with no next, reads as no replacement rather than a stale op.
        result = null;
        op.next.visit(this);
        op.replacement = result;
        if (result == null) {
            log.error("Unreplaceable nop");
        }
    }
}
