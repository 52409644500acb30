/*
 * Builds the assembly instruction graph backwards: each statement visit creates an instruction
 * whose successor is the current next and leaves it in result. Blocks walk their statements last
 * to first, so each instruction links to the one after it. If conditions are handed to an
 * ExpressionEvaluator with the compiled then and else chains as targets. Labels are registered
 * with symbols, and a goto emits a Nop placeholder registered against its label name. reset must
 * run before a walk so the chain ends in a Nop.
 */
package ant.compiler.gen;

import ant.compiler.asm.Asm;
import ant.compiler.asm.AsmSymbols;
import ant.compiler.ast.DFSVisitor;
import ant.compiler.ast.Tree;

public class CodeGenerator extends DFSVisitor {
	Asm next;
	Asm result;
	AsmSymbols symbols;
	ExpressionEvaluator evaluator = new ExpressionEvaluator();

	public CodeGenerator(AsmSymbols symbols) {
		this.symbols = symbols;
	}

	public void reset() {
		next = new Asm.Nop();
	}

	public Asm getResult() {
		return result;
	}

	/*
	 *  Statements
	 */

	public void visit(Tree.Label tree) {
		// name, stmt;
		super.visit(tree);
		// Registered after the statement is generated, so the label maps to that statement's first
		// instruction.
		symbols.registerLabel(tree.name, result);
	}

	public void visit(Tree.Block tree) {
		// stmts;

		for (int n = tree.stmts.length - 1; n >= 0; n--) {
			tree.stmts[n].visit(this);
			next = result;
		}
		// For an empty block result is next itself, so control passes straight through.
		result = next;
	}

	public void visit(Tree.If tree) {
		// expr, then, else
		final Asm next = this.next;

		tree.thenStmt.visit(this);
		final Asm thenOp = result;

		// A Block in the then branch overwrites next, so it is restored and the else branch also
		// continues to the statement after the if.
		this.next = next;

		tree.elseStmt.visit(this);
		final Asm elseOp = result;

		evaluator.reset();
		evaluator.setThen(thenOp);
		evaluator.setElse(elseOp);
		tree.expr.visit(evaluator);
		result = evaluator.getResult();
	}

	public void visit(Tree.Goto tree) {
		// name, target
		result = new Asm.Nop(); // to be patched by symbols!
		symbols.registerJump(result, tree.name);
	}

	public void visit(Tree.MarkCommand tree) {
		// marker;
		result = new Asm.Mark(tree.marker, next);
	}

	public void visit(Tree.UnmarkCommand tree) {
		// marker;
		result = new Asm.Unmark(tree.marker, next);
	}

	public void visit(Tree.TurnCommand tree) {
		// direction;
		result = new Asm.Turn(tree.direction, next);
	}

	public void visit(Tree.MoveCommand tree) {
		result = new Asm.Move(next);
	}

	public void visit(Tree.PickUpCommand tree) {
		result = new Asm.PickUp(next);
	}

	public void visit(Tree.DropCommand tree) {
		result = new Asm.Drop(next);
	}

	public void visit(Tree tree) {
		throw new AssertionError("code generation impossible for " + tree.getClass().getName());
	}

}
