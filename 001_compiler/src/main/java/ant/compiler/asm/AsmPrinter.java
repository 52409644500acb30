/*
 * Writes one text line per operation, with its mnemonic, operands and successor addresses, so the
 * graph must already be numbered by AddressResolver. The caller visits ops in address order; each
 * visit builds its line with print, and printAddrComment ends it. A column counter kept by the
 * private print methods lines up the debug address comments.
 */
package ant.compiler.asm;

import ant.compiler.util.ErrorLog;
import ant.compiler.util.Printer;

import java.io.PrintWriter;

public class AsmPrinter extends Printer implements Asm.Visitor {
    
    ErrorLog log;
    PrintWriter out;
    final boolean debug;
    
    public AsmPrinter(ErrorLog log, PrintWriter out, boolean debug) {
        this.log = log;
        this.out = out;
        this.debug = debug;
    }
        
    public void visit(Asm.Nop op) {
        print("Nop " + toStringTarget(op, op.next));
        printAddrComment(op);
    }
    
    public void visit(Asm.NopWallTest op) {
        print("NopWallTest " + 
                toStringTarget(op, op.nextThen) + " " +
                toStringTarget(op, op.nextElse));
        printAddrComment(op);
    }
    
    public void visit(Asm.NopFoodTest op) {
        print("NopFoodTest " + 
                toStringTarget(op, op.nextThen) + " " + 
                toStringTarget(op, op.nextElse));
        printAddrComment(op);
    }
    
    public void visit(Asm.Sense op) {
        print("Sense " +
                getLabel(op.direction) + " " +
                toStringTarget(op, op.nextThen) + " " +
                toStringTarget(op, op.nextElse) + " " +
                getLabel(op.condition) + 
                (hasMarker(op.condition) ? " " + getMarker(op.condition) : ""));
        printAddrComment(op);
    }
    
    public void visit(Asm.Mark op) {
        print("Mark " + op.nr + " " + toStringTarget(op, op.next));
        printAddrComment(op);
    }
    
    public void visit(Asm.Unmark op) {
        print("Unmark " + op.nr + " " + toStringTarget(op, op.next));
        printAddrComment(op);
    }
    
    public void visit(Asm.PickUp op) {
        print("PickUp " + 
                toStringTarget(op, op.nextThen) + " " + 
                toStringTarget(op, op.nextElse));
        printAddrComment(op);
    }
    
    public void visit(Asm.Drop op) {
        print("Drop " + toStringTarget(op, op.next));
        printAddrComment(op);
    }
    
    public void visit(Asm.Turn op) {
        print("Turn " + getLabel(op.direction) + " " + toStringTarget(op, op.next));
        printAddrComment(op);
    }
    
    public void visit(Asm.Move op) {
        print("Move " + 
                toStringTarget(op, op.nextThen) + " " +
                toStringTarget(op, op.nextElse));
        printAddrComment(op);
    }
        
    public void visit(Asm.Flip op) {
        print("Flip " + 
                op.probability + " " +
                toStringTarget(op, op.nextThen) + " " +
                toStringTarget(op, op.nextElse));
        printAddrComment(op);
    }
    
    /**
     * In debug mode the line is padded to column 25, then a tab and the address follow; for
     * example, "Move 3 7" is 8 characters, so 17 spaces are added. A line already at column 25 or
     * beyond gets no padding.
     */
    private void printAddrComment(Asm op) {
        if (debug) {
            tab(25);
            println("\t ; " + op.addr);
        } else {
            println();
        }
    }
    
    /**
     * Characters printed on the current line: print adds each string's length, and both println
     * forms reset it to 0.
     */
    int column = 0;
    
    private void print(String s) { 
        column += s.length();
        out.print(s); 
    }
    private void println() {
        column = 0;
        out.println(); 
    }
    private void println(String s) {
        column = 0;
        out.println(s); 
    }
    
    private void tab(int column) {
        while (this.column < column)
            print(" ");
    }
    
    /**
     * A null target is printed as <null> so the line stays complete, and, when a log was given, it
     * is logged as an error with the source op's address.
     */
    private String toStringTarget(Asm source, Asm target) {
        if (target == null) {
            if (log != null) {
                log.error("missing target for operation " + source.addr);
            }
            return "<null>";
        }
        return Integer.toString(target.addr);
    }
}
