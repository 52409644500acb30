/*
 * Runs after NopAnalyzer and turns each Move or PickUp whose shared successor is a wall or food
 * test placeholder into a real branch on that placeholder's targets. It logs any placeholder still
 * reachable. getResult gives the root to use afterwards, which is the root's replacement if the
 * root is a Nop.
 */
package ant.compiler.asm;

import ant.compiler.util.ErrorLog;

public class NopEliminator extends Asm.DFSPostorderVisitor {

    ErrorLog log;
    Asm result;
    
    public NopEliminator(ErrorLog log) {
        this.log = log;
    }
    
    public Asm getResult() { 
        return result; 
    }
    
    /**
     * default operation: do nothing, keep every operation itself
     */
    public void visitAsm(Asm op) {
        super.visitAsm(op);
        result = op;
    }
    
    /**
     * Nop operation should be replaced by the next.
     */
    public void visit(Asm.Nop op) {
        super.visit(op);
        result = op.replacement;
    }
    
    
    /**
     * here, we replace resolved WallTests
     */
    public void visit(Asm.Move op) {
        // The rewrite happens only on the first arrival, because afterwards the branches differ
        // and a second arrival would trip the assertion. It comes before the descent, so the
        // placeholder itself is never walked from this Move.
        if (!visited(op)) {
            if (op.nextThen != op.nextElse)
                throw new AssertionError("conditional move before resolution");
            
            if (op.nextThen instanceof Asm.NopWallTest) {
                op.nextThen = ((Asm.NopWallTest)op.nextThen).nextThen;
                op.nextElse = ((Asm.NopWallTest)op.nextElse).nextElse;
            }
        }
        super.visit(op);
    }
    
    /**
     * here, we replace resolved FoodTests
     */
    public void visit(Asm.PickUp op) {
        if (!visited(op)) {
            if (op.nextThen != op.nextElse)
                throw new AssertionError("conditional pickup before resolution");
            
            if (op.nextThen instanceof Asm.NopFoodTest) {
                op.nextThen = ((Asm.NopFoodTest)op.nextThen).nextThen;
                op.nextElse = ((Asm.NopFoodTest)op.nextElse).nextElse;
            }
        }
        super.visit(op);
    }
    
    /**
     * should not occur / resolved
     */
    public void visit(Asm.NopWallTest op) {
        super.visit(op);
        log.error("unresolved wall test");
    }
    
    /**
     * should not occur / resolved
     */
    public void visit(Asm.NopFoodTest op) {
        super.visit(op);
        log.error("unresolved food test");
    }
}
