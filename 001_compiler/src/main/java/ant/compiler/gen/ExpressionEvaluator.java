/*
 * Compiles a boolean expression into branching instructions given two target chains, thenOp for
 * true and elseOp for false. Each visit leaves the entry instruction in result. And and Or get
 * short-circuit logic by compiling the right operand with the outer targets first, then the left
 * operand with that result as one target. Not swaps the targets. reset, setThen and setElse must
 * precede each top-level visit.
 */
package ant.compiler.gen;

import ant.compiler.asm.Asm;
import ant.compiler.ast.AbstractVisitor;
import ant.compiler.ast.Tree;

/**
 *  Creates assembly instructions to handle the various AST expressions
 */
public class ExpressionEvaluator extends AbstractVisitor {

	Asm thenOp;
	Asm elseOp;
	Asm result;

	/*
	 *  Accessors
	 */

	public void reset() {
		result = null;
	}

	public void setThen(Asm thenOp) {
		this.thenOp = thenOp;
	}

	public void setElse(Asm elseOp) {
		this.elseOp = elseOp;
	}

	public Asm getResult() {
		return result;
	}

	/*
	 *  Expressions
	 */

	public void visit(Tree.AndExpression tree) {
		// left, right
		final Asm thenOp = this.thenOp;
		final Asm elseOp = this.elseOp;

		tree.right.visit(this); // true, false
		// For "a && b": b is built branching to then or else, then a branches to b's test when
		// true and straight to else when false.
		this.thenOp = result; // right, false
		// A Not inside the right operand swaps the fields without restoring them, so elseOp is
		// reset explicitly.
		this.elseOp = elseOp;
		tree.left.visit(this); // right, false
	}

	public void visit(Tree.OrExpression tree) {
		// left, right
		final Asm thenOp = this.thenOp;
		final Asm elseOp = this.elseOp;

		tree.right.visit(this); // true, false
		// Restored for the same reason as in And: a nested Not may have swapped the fields.
		this.thenOp = thenOp;
		this.elseOp = result; // true, right
		tree.left.visit(this); // true, right
	}

	public void visit(Tree.NotExpression tree) {
		// sub
		final Asm thenOp = this.thenOp;
		final Asm elseOp = this.elseOp;
		// Swapping the targets makes the sub-expression's true case reach the outer false chain.
		this.thenOp = elseOp;
		this.elseOp = thenOp;
		tree.sub.visit(this);
	}

	public void visit(Tree.ConditionTest tree) {
		// condition, direction
		result = new Asm.Sense(tree.direction, tree.condition, thenOp, elseOp);
	}

	public void visit(Tree.Const tree) {
		// value
		result = new Asm.Nop(tree.value ? thenOp : elseOp);
	}

	public void visit(Tree.WallTest tree) {
		result = new Asm.NopWallTest(elseOp, thenOp);
	}

	public void visit(Tree.FoodTest tree) {
		result = new Asm.NopFoodTest(thenOp, elseOp);
	}

	public void visit(Tree.RandomTest tree) {
		result = new Asm.Flip(tree.probability, thenOp, elseOp);
	}

	public void visit(Tree tree) {
		throw new AssertionError("evaluation of non expression");
	}

}
