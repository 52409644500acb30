/*
 * Walks a whole tree in pre-order. Each node first goes through the AbstractVisitor hooks via
 * super.visit, and then the walker descends into its children from left to right. Before each
 * child is entered, beforeDescend is called with the parent, so an If reports three times and an
 * empty Block reports none. Leaf nodes use the inherited defaults and have no children to enter.
 */
package ant.compiler.ast;

public class DFSVisitor extends AbstractVisitor
{
	protected void beforeDescend(Tree tree)
	{
	}

	public void visit(Tree.Label tree)
	{
		super.visit(tree);
		beforeDescend(tree);
		tree.stmt.visit(this);
	}
	public void visit(Tree.Block tree)
	{
		super.visit(tree);
		for(int n=0; n<tree.stmts.length; ++n)
		{
			beforeDescend(tree);
			tree.stmts[n].visit(this);
		}
	}
	/**
	 * Parameters are walked before the body, so a subclass sees every parameter Var before
	 * anything inside the body.
	 */
	public void visit(Tree.Proc tree)
	{
		super.visit(tree);
		for(int n=0; n<tree.params.length; ++n)
		{
			beforeDescend(tree);
			tree.params[n].visit(this);
		}
		beforeDescend(tree);
		tree.body.visit(this);
	}
	public void visit(Tree.Call tree)
	{
		super.visit(tree);
		for(int n=0; n<tree.args.length; ++n)
		{
			beforeDescend(tree);
			tree.args[n].visit(this);
		}
	}
	public void visit(Tree.Assign tree)
	{
		super.visit(tree);
		beforeDescend(tree);
		tree.expr.visit(this);
	}
	public void visit(Tree.If tree)
	{
		super.visit(tree);
		beforeDescend(tree);
		tree.expr.visit(this);
		beforeDescend(tree);
		tree.thenStmt.visit(this);
		beforeDescend(tree);
		tree.elseStmt.visit(this);
	}
	public void visit(Tree.NotExpression tree)
	{
		super.visit(tree);
		beforeDescend(tree);
		tree.sub.visit(this);
	}
	public void visit(Tree.AndExpression tree)
	{
		super.visit(tree);
		beforeDescend(tree);
		tree.left.visit(this);
		beforeDescend(tree);
		tree.right.visit(this);
	}
	public void visit(Tree.OrExpression tree)
	{
		super.visit(tree);
		beforeDescend(tree);
		tree.left.visit(this);
		beforeDescend(tree);
		tree.right.visit(this);
	}
}
