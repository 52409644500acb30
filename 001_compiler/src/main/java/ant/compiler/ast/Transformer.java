/*
 * Rewrites a tree in place, bottom-up. For each child it visits the child, takes getResult as that
 * child's replacement, stores it in the parent's field or array slot, and then runs the parent's
 * own hooks, whose default sets the result to the parent unchanged. A subclass replaces a node by
 * overriding its visit and calling setResult with the new node, and afterUpdate then fires for
 * every child slot whose node changed. Proc and Call children are not walked, because those visits
 * fall through to the default hooks.
 */
package ant.compiler.ast;

public class Transformer extends AbstractVisitor
{
	private Tree result;

	protected void afterUpdate(Tree orig, Tree update)
	{
	}

	/**
	 * Compares by reference, so a subclass that returns a new node equal in content still counts
	 * as an update.
	 */
	private void checkForUpdate(Tree orig)
	{
		if(result!=orig) afterUpdate(orig, result);
	}
	protected void setResult(Tree result)
	{
		this.result = result;
	}
	public Tree getResult()
	{
		return this.result;
	}

	protected void visitTree(Tree tree)
	{
		setResult(tree);
	}

	public void visit(Tree.Label tree)
	{
		tree.stmt.visit(this);
		Tree orig = tree.stmt;
		tree.stmt = getResult();
		checkForUpdate(orig);
		super.visit(tree);
	}
	public void visit(Tree.Block tree)
	{
		for(int n=0; n<tree.stmts.length; ++n)
		{
			tree.stmts[n].visit(this);
			Tree orig = tree.stmts[n];
			tree.stmts[n] = getResult();
			checkForUpdate(orig);
		}
		super.visit(tree);
	}
	public void visit(Tree.If tree)
	{
		tree.expr.visit(this);
		Tree orig = tree.expr;
		tree.expr = (Tree.Expression)getResult();		
		checkForUpdate(orig);

		tree.thenStmt.visit(this);
		orig = tree.thenStmt;
		tree.thenStmt = getResult();		
		checkForUpdate(orig);

		tree.elseStmt.visit(this);
		orig = tree.elseStmt;
		tree.elseStmt = getResult();		
		checkForUpdate(orig);

		super.visit(tree);
	}
	public void visit(Tree.Assign tree)
	{
		tree.expr.visit(this);
		Tree orig = tree.expr;
		tree.expr = (Tree.Expression)getResult();		
		checkForUpdate(orig);
		super.visit(tree);
	}
	public void visit(Tree.NotExpression tree)
	{
		tree.sub.visit(this);
		Tree orig = tree.sub;
		tree.sub = (Tree.Expression)getResult();		
		checkForUpdate(orig);
		super.visit(tree);
	}
	public void visit(Tree.AndExpression tree)
	{
		tree.left.visit(this);
		Tree orig = tree.left;
		tree.left = (Tree.Expression)getResult();		
		checkForUpdate(orig);
		tree.right.visit(this);
		orig = tree.right;
		tree.right = (Tree.Expression)getResult();
		checkForUpdate(orig);
		super.visit(tree);
	}
	public void visit(Tree.OrExpression tree)
	{
		tree.left.visit(this);
		Tree orig = tree.left;
		tree.left = (Tree.Expression)getResult();		
		checkForUpdate(orig);
		tree.right.visit(this);
		orig = tree.right;
		tree.right = (Tree.Expression)getResult();
		checkForUpdate(orig);
		super.visit(tree);
	}
}
