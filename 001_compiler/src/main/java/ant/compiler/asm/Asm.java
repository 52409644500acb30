/*
 * Defines the operation graph that the compiler builds and rewrites. Each operation links directly
 * to its successors instead of holding addresses: Sequential kinds through one next link,
 * Conditional kinds through a then link and an else link. Nop, NopWallTest and NopFoodTest are
 * placeholders that later passes remove, while the other kinds carry the operands the printer
 * writes. Passes walk the graph by double dispatch: visit(Visitor) calls the matching overload,
 * AbstractVisitor funnels those into visitSequential, visitConditional and visitAsm, and the DFS
 * visitors keep a visited set so cycles end the walk.
 */
package ant.compiler.asm;

import ant.compiler.ast.Condition;
import ant.compiler.ast.SenseDirection;
import ant.compiler.ast.TurnDirection;

import java.util.HashSet;

/**
 * AddressResolver writes addr, and it must equal the op's index in the resolved command list
 * because StateMinimizer uses it as an index. The subclasses' equals methods compare only kind and
 * operands, never successors.
 */
public abstract class Asm {
    
    /** Address where this operation is located */
    int addr;
    
    /**
     * sets the following operation(s)
     */
    public abstract void setNext(Asm next);
    
    /**
     * every operation provides an accept-method 
     */
    public abstract void visit(Visitor visitor);
    
    
    public abstract static class Sequential extends Asm {
        /** Next instruction to execute */
        public Asm next = null;
        
        public Sequential() {}
        
        public Sequential(Asm next) {
            this.next = next;
        }
        
        public void setNext(Asm next) {
            this.next = next;
        }
    }
    
    public abstract static class Conditional extends Asm {
        /** Next instruction to execute if condition is true */
        public Asm nextThen;
        /** Next instruction to execute if condition is false */
        public Asm nextElse;
        
        public Conditional(Asm nextThen, Asm nextElse) {
            this.nextThen = nextThen;
            this.nextElse = nextElse;
        }
        
        /**
         * A single target sends both branches to it, so resolving a label jump through AsmSymbols
         * makes a conditional op go the same way either way.
         */
        public void setNext(Asm next) {
            this.nextThen = next;
            this.nextElse = next;
        }
    }
    
    public static class Nop extends Sequential {
        /**
         * The non-Nop op this Nop leads to, written by NopAnalyzer and read by NopEliminator; it
         * is null when the Nop leads into a loop made only of Nops.
         */
        Asm replacement;
        
        public Nop() {}
        public Nop(Asm next) { 
            super(next);
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }
    
    /**
     * Placeholder that NopEliminator folds into a Move whose single successor it is, with the Move
     * taking over its then and else targets; one reached any other way is logged as unresolved.
     */
    public static class NopWallTest extends Conditional {
    
        public NopWallTest(Asm nextThen, Asm nextElse) {
            super(nextThen, nextElse);
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }
    
    /**
     * Like NopWallTest, but folded into a PickUp.
     */
    public static class NopFoodTest extends Conditional {
    
        public NopFoodTest(Asm nextThen, Asm nextElse) {
            super(nextThen, nextElse);
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }
    
    public static class Sense extends Conditional {
    
        SenseDirection direction;
        
        Condition condition;
        
        public Sense(SenseDirection direction, Condition condition,
                Asm nextThen, Asm nextElse)
        {
            super(nextThen, nextElse);
            this.direction = direction;
            this.condition = condition;
        }
        
        /**
         * Direction and condition are compared by reference, and successors are ignored, so two
         * equal Senses may still branch differently; StateMinimizer starts from this grouping and
         * then compares successors itself.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof Sense))
                return false;
            Sense other = (Sense)obj;
            if (this.direction != other.direction)
                return false;
            if (this.condition != other.condition)
                return false;
            return true;
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }
    
    public static class Mark extends Sequential {
        
        int nr;
        
        public Mark(int nr, Asm next) {
            super(next);
            this.nr = nr;
        }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof Mark))
                return false;
            Mark other = (Mark)obj;
            if (this.nr != other.nr)
                return false;
            return true;
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }

    public static class Unmark extends Sequential {
        
        int nr;
        
        public Unmark(int nr, Asm next) {
            super(next);
            this.nr = nr;
        }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof Unmark))
                return false;
            Unmark other = (Unmark)obj;
            if (this.nr != other.nr)
                return false;
            return true;
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }
    
    public static class PickUp extends Conditional {
        
        public PickUp(Asm next) { super(next, next); }
        public PickUp(Asm nextThen, Asm nextElse) { super(nextThen, nextElse); }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof PickUp))
                return false;
            return true;
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }
    
    public static class Drop extends Sequential {
        
        public Drop(Asm next) { super(next); }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof Drop))
                return false;
            return true;
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }
    
    public static class Turn extends Sequential {
        TurnDirection direction;
        
        public Turn(TurnDirection direction, Asm next) {
            super(next);
            this.direction = direction;
        }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof Turn))
                return false;
            Turn other = (Turn)obj;
            if (this.direction != other.direction)
                return false;
            return true;
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }
    
    public static class Move extends Conditional {
    
        /**
         * Both branches get the same successor; NopEliminator splits them later if that successor
         * is a NopWallTest.
         */
        public Move(Asm next) { this(next, next); };
        public Move(Asm nextThen, Asm nextElse) { super(nextThen, nextElse); };
                
        public boolean equals(Object obj) {
            if (!(obj instanceof Move))
                return false;
            return true;
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }
    
    public static class Flip extends Conditional {
        int probability;
    
        public Flip(int probability, Asm next) { this(probability, next, next); };
        public Flip(int probability, Asm nextThen, Asm nextElse) { 
            super(nextThen, nextElse);
            this.probability = probability;
        };
    
        public boolean equals(Object obj) {
            if (!(obj instanceof Flip))
                return false;
            Flip other = (Flip)obj;
            if (this.probability != other.probability)
                return false;
            return true;
        }
        
        public void visit(Visitor v) { v.visit(this); }
    }
    
    
    public interface Visitor {
    
        void visit(Nop op);
        void visit(NopWallTest op);
        void visit(NopFoodTest op);
        
        void visit(Sense op);
        void visit(Mark op);
        void visit(Unmark op);
        void visit(PickUp op);
        void visit(Drop op);
        void visit(Turn op);
        void visit(Move op);
        void visit(Flip op);
    }
    
    /**
     * Each concrete visit routes to visitSequential or visitConditional and from there to
     * visitAsm, all of them no-ops here. A subclass can therefore act on every op, on one shape,
     * or on one kind by overriding at the matching level.
     */
    public abstract static class AbstractVisitor implements Visitor {
        
        public void visitAsm(Asm op) {}
        public void visitSequential(Sequential op) { visitAsm(op); }
        public void visitConditional(Conditional op) { visitAsm(op); }
        
        public void visit(Nop op) { visitSequential(op); }
        public void visit(Mark op) { visitSequential(op); }
        public void visit(Unmark op) { visitSequential(op); }
        public void visit(Drop op) { visitSequential(op); }
        public void visit(Turn op) { visitSequential(op); }
        
        public void visit(NopWallTest op) { visitConditional(op); }
        public void visit(NopFoodTest op) { visitConditional(op); }
        public void visit(Sense op) { visitConditional(op); }
        public void visit(PickUp op) { visitConditional(op); }
        public void visit(Move op) { visitConditional(op); }
        public void visit(Flip op) { visitConditional(op); }
    }
    
    public abstract static class AbstractDFSVisitor extends AbstractVisitor {
        
        /**
         * Ops already entered by this walk; it is checked before descending so that cycles and
         * shared successors are walked only once.
         */
        HashSet ops;
        
        public AbstractDFSVisitor() {
            super();
            ops = new HashSet();
        }
        
        public void reset() {
            ops.clear();
        }
        
        protected boolean visited(Asm op) {
            return ops.contains(op);
        }
        
        protected void markVisited(Asm op) {
            ops.add(op);
        }
        
        protected void descendSequential(Sequential op) {
            if (!visited(op)) {
                // Marked before descending so that a loop leading back to this op stops here.
                // A missing successor (a program running off its end, before nop analysis) is skipped.
                markVisited(op);
                if (op.next != null)
                    op.next.visit(this);
            }
        }
        
        /**
         * The then branch is walked completely before the else branch; both must be non-null.
         */
        protected void descendConditional(Conditional op) {
            if (!visited(op)) {
                markVisited(op);
                op.nextThen.visit(this);
                op.nextElse.visit(this);
            }
        }
    }
    
    /**
     * Successors are walked before the op's own handling. That handling runs on every arrival,
     * including when an already visited op is reached again through a loop or a shared successor.
     */
    public abstract static class DFSPostorderVisitor extends AbstractDFSVisitor {
    
        public void visitSequential(Sequential op) {
            descendSequential(op);
            super.visitSequential(op);
        }
        
        public void visitConditional(Conditional op) {
            descendConditional(op);
            super.visitConditional(op);
        }
    }
    
    /**
     * The op's own handling runs before its successors, also on every arrival. Subclasses that
     * must act once, such as AddressResolver, test visited themselves, which works because the op
     * is marked only in the descend that follows.
     */
    public abstract static class DFSPreorderVisitor extends AbstractDFSVisitor {
        
        public void visitSequential(Sequential op) {
            super.visitSequential(op);
            descendSequential(op);
        }
        
        public void visitConditional(Conditional op) {
            super.visitConditional(op);
            descendConditional(op);
        }
    }
}
