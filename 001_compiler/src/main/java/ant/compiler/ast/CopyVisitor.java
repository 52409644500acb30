/*
 * Builds a deep copy of a syntax tree by visiting it. Each visit method copies its children first,
 * reads each child's copy back from the single copy slot, then stores its own new node in that
 * slot. Callers run node.visit(visitor) and then call getCopy. Only names, values and child nodes
 * are carried over; the new nodes' parent, target, definition and usageName fields stay as the
 * constructors leave them, so anything that fills those must run again on the copy.
 */
package ant.compiler.ast;

public class CopyVisitor extends AbstractVisitor
{
	/**
	 * Shared result slot that every visit overwrites, so a parent must read one child's copy
	 * before visiting the next child.
	 */
	private Tree copy;

	protected void setCopy(Tree copy)
	{
		this.copy = copy;
	}
	public Tree getCopy()
	{
		return this.copy;
	}

	public void visit(Tree.Label tree)
	{
		tree.stmt.visit(this);
		Tree stmt = getCopy();
		setCopy(new Tree.Label(tree.name, stmt));
	}
	public void visit(Tree.Block tree)
	{
		// A Block with no statements copies to a fresh empty Block.
		Tree[] stmts = new Tree[tree.stmts.length];
		for(int n=0; n<tree.stmts.length; ++n)
		{
			tree.stmts[n].visit(this);
			stmts[n] = getCopy();
		}
		setCopy(new Tree.Block(stmts));
	}
	public void visit(Tree.If tree)
	{
		tree.expr.visit(this);
		Tree.Expression expression = (Tree.Expression)getCopy();

		tree.thenStmt.visit(this);
		Tree thenStmt = getCopy();

		tree.elseStmt.visit(this);
		Tree elseStmt = getCopy();

		setCopy(new Tree.If(expression, thenStmt, elseStmt));
	}
	public void visit(Tree.Goto tree)
	{
		// Only the label name is copied, so target stays null on the new Goto.
		setCopy(new Tree.Goto(tree.name));
	}

	public void visit(Tree.Proc tree)
	{
		tree.body.visit(this);
		// The cast works only when the original Proc's body is a Block; each parameter likewise
		// copies to a new Var, which is why the Var cast below holds.
		Tree.Block body = (Tree.Block)getCopy();

		Tree.Var[] params = new Tree.Var[tree.params.length];
		for(int n=0; n<params.length; ++n)
		{
			tree.params[n].visit(this);
			params[n] = (Tree.Var)getCopy();
		}

		setCopy(new Tree.Proc(tree.name, params, body));
	}
	public void visit(Tree.Call tree)
	{
		Tree.Expression[] args = new Tree.Expression[tree.args.length];
		for(int n=0; n<tree.args.length; ++n)
		{
			tree.args[n].visit(this);
			args[n] = (Tree.Expression)getCopy();
		}
		setCopy(new Tree.Call(tree.name, args));
	}

	public void visit(Tree.MarkCommand tree)
	{
		setCopy(new Tree.MarkCommand(tree.marker));
	}
	public void visit(Tree.UnmarkCommand tree)
	{
		setCopy(new Tree.UnmarkCommand(tree.marker));
	}
	public void visit(Tree.TurnCommand tree)
	{
		setCopy(new Tree.TurnCommand(tree.direction));
	}
	public void visit(Tree.MoveCommand tree)
	{
		setCopy(new Tree.MoveCommand());
	}
	public void visit(Tree.PickUpCommand tree)
	{
		setCopy(new Tree.PickUpCommand());
	}
	public void visit(Tree.DropCommand tree)
	{
		setCopy(new Tree.DropCommand());
	}

	public void visit(Tree.Var tree)
	{
		setCopy(new Tree.Var(tree.name));
	}
	public void visit(Tree.Set tree)
	{
		// Set has no child nodes, so its name and boolean value are copied directly.
		setCopy(new Tree.Set(tree.name, tree.value));
	}
	public void visit(Tree.Assign tree)
	{
		tree.expr.visit(this);
		Tree.Expression expr = (Tree.Expression)getCopy();
		setCopy(new Tree.Assign(tree.name, expr));
	}
	public void visit(Tree.Test tree)
	{
		setCopy(new Tree.Test(tree.name));
	}

	public void visit(Tree.Const tree)
	{
		setCopy(new Tree.Const(tree.value));
	}
	public void visit(Tree.NotExpression tree)
	{
		tree.sub.visit(this);
		Tree.Expression sub = (Tree.Expression)getCopy();
		setCopy(new Tree.NotExpression(sub));
	}

	public void visit(Tree.ConditionTest tree)
	{
		setCopy(new Tree.ConditionTest(tree.direction, tree.condition));
	}
	public void visit(Tree.WallTest tree)
	{
		setCopy(new Tree.WallTest());
	}
	public void visit(Tree.FoodTest tree)
	{
		setCopy(new Tree.FoodTest());
	}
	public void visit(Tree.RandomTest tree)
	{
		setCopy(new Tree.RandomTest(tree.probability));
	}
	public void visit(Tree.AndExpression tree)
	{
		tree.left.visit(this);
		Tree.Expression left = (Tree.Expression)getCopy();
		tree.right.visit(this);
		Tree.Expression right = (Tree.Expression)getCopy();
		setCopy(new Tree.AndExpression(left, right));
	}
	public void visit(Tree.OrExpression tree)
	{
		tree.left.visit(this);
		Tree.Expression left = (Tree.Expression)getCopy();
		tree.right.visit(this);
		Tree.Expression right = (Tree.Expression)getCopy();
		setCopy(new Tree.OrExpression(left, right));
	}
}
