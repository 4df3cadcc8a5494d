import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import util.Token;
import util.TreeBuildException;

/* Class Tree

   The syntax tree of one statement. It tokenizes the statement, parses
   it bottom-up with an operator-precedence parser into Nodes, and steps
   through the build (each node drops to its depth and shows its
   production) and then the code (each node generates its code and
   rises back into the statement line). It keeps the accumulator, the
   temporaries, the listings and the last error for the nodes, and
   draws them.
*/

public class Tree extends Canvas {
	
	Vector tokens = new Vector();	//the statement's tokens
	int[] xLocs = new int[0];		//centre of each token on the statement line
	int right;						//right edge of the last token
	int deepest;					//depth of the deepest node
	Vector nodes = new Vector();	//nodes in the order they were reduced (post-order)
	int step;						//steps taken since the start of the build
	
	Node acc;						//node whose value is in the accumulator
	Vector temps = new Vector();	//temporaries in use: "T1", "T2", ...
	StringBuffer productions = new StringBuffer();
	StringBuffer code = new StringBuffer();
	
	String message;					//last error, or null
	int errorPos = -1;				//its token position, -1 for none
	boolean errorMissing;			//something is missing beside that token
	
		//ranks of terminals, also the precedence of the operators;
		//END stands for either end of the statement
	static final int END = 0, ASSIGN = 1, ADDOP = 2, MULOP = 3, NEG = 4, OPEN = 5, CLOSE = 6, OPERAND = 7;
	static final char UNARY_MINUS = '\u00c2';
	
	
	// parsing
	
	/** Parses the statement into a new tree, ready for the first step. */
	public void parse(String statement) {
		// Tokens, nodes and the error are cleared first, so a failed parse leaves none of the last
		// statement behind.
		tokens.removeAllElements();
		nodes.removeAllElements();
		message = null;
		errorPos = -1;
		deepest = 0;
		try {
			tokenize(statement);
			Node root = buildTree();
			root.checkMagnitude();
			setDepths(root, 1);
		} catch (TreeBuildException e) {
			// After a failure there are no nodes, so step does nothing and paint draws the
			// statement line with the error marked.
			nodes.removeAllElements();
		}
		// Runs after success and failure alike, resetting the listings and the step count.
		restart();
	}
	
	/** Splits the statement into tokens and lays them out on the
		statement line. An unknown character is posted once all are laid out.
	*/
	void tokenize(String s) throws TreeBuildException {
		// Token index of the first unknown character. It is still made a token so later positions
		// stay right, and the error waits until xLocs exist for paint.
		int bad = -1;
		int ii = 0;
		while (ii < s.length()) {
			int start = ii;
			char c = s.charAt(ii++);
			// Operators, parentheses and unknown characters keep type 1.
			int type = 1;
			if (Character.isWhitespace(c)) {
				continue;
			} else if (Character.isLetter(c)) {
				while (ii < s.length() && Character.isLetterOrDigit(s.charAt(ii))) {
					ii++;
				}
				type = 2;
			} else if (Character.isDigit(c)) {
				while (ii < s.length() && Character.isDigit(s.charAt(ii))) {
					ii++;
				}
				type = 3;
			} else if ("+-*/()=".indexOf(c) < 0) {
				if (bad < 0) {
					bad = tokens.size();
				}
			} else if (c == '-' && (tokens.isEmpty() || rank((Token)tokens.lastElement()) < CLOSE)) {
				c = UNARY_MINUS;
			}
			tokens.addElement(new Token(type, c, s.substring(start, ii), tokens.size()));
		}
		FontMetrics fm = getFontMetrics(Node.font);
		xLocs = new int[tokens.size()];
		int left = Node.X_MARGIN;
		for (ii = 0; ii < xLocs.length; ii++) {
			// Each slot is at least as wide as Node.ACC, so that label fits in any column.
			int width = Math.max(fm.stringWidth(((Token)tokens.elementAt(ii)).getStringVal()), fm.stringWidth(Node.ACC));
			xLocs[ii] = left + width/2;
			left += width + Node.X_SPACING;
		}
		right = left;
		if (bad >= 0) {
			postError(bad, "Unknown character");
		}
	}
	
	/** Reduces the tokens to one node by operator precedence; returns it. */
	Node buildTree() throws TreeBuildException {
		Vector stack = new Vector();	//Tokens and Nodes
		int next = 0;
		while (true) {
			// A null a stands for the end of the statement.
			Token a = (next < tokens.size() ? (Token)tokens.elementAt(next) : null);
			Token b = null;
			// Nodes are skipped: b is the topmost terminal, or null when the stack holds none.
			for (int ii = stack.size() - 1; b == null && ii >= 0; ii--) {
				if (stack.elementAt(ii) instanceof Token) {
					b = (Token)stack.elementAt(ii);
				}
			}
			if (a == null && b == null) {
				if (stack.isEmpty()) {
					// postError throws, so firstElement is never called on an empty stack.
					postError("Empty statement");
				}
				return (Node)stack.firstElement();
			}
			// With a null a, reduces returns true or throws, so a null is never shifted.
			if (reduces(b, a)) {
				Node n = new Node(this, popHandle(stack));
				stack.addElement(n);
				nodes.addElement(n);
			} else {
				stack.addElement(a);
				next++;
			}
		}
	}
	
	/** Compares b, the top terminal on the stack, with a, the next one
		(null for the end): true when b .> a, false when b <. a or b =. a.
		Posts the errors that no handle would show.
	*/
	boolean reduces(Token b, Token a) throws TreeBuildException {
		int bb = rank(b), aa = rank(a);
		if (bb >= CLOSE && (aa == OPEN || aa == OPERAND)) {
			postError(a.getPos(), true, "Missing operator");
		} else if (aa == ASSIGN && (bb == ASSIGN || bb == OPEN)) {
			postError(a.getPos(), "Misplaced =");
		} else if (aa == END && bb == OPEN) {
			postError(b.getPos(), "Unmatched (");
		} else if (aa == CLOSE && bb == END) {
			postError(a.getPos(), "Unmatched )");
		}
		// The stack bottom or an open parenthesis always shifts, and so does anything that starts
		// an operand.
		if (bb == END || bb == OPEN || aa == NEG || aa == OPEN || aa == OPERAND) {
			return false;
		}
		// An operand or ")" on top reduces at once, and the end or ")" coming next reduces
		// everything above.
		if (bb >= CLOSE || aa == END || aa == CLOSE) {
			return true;
		}
		// Equal ranks reduce, so "Y - Z + 2" takes Y - Z first. NEG outranks both binary operators
		// and binds tighter.
		return bb >= aa;	//binary operators are left-associative
	}
	
	/** Pops the handle, left to right: down to the terminal whose lower
		neighbour is <. it, and the node lying on that neighbour.
	*/
	Vector popHandle(Vector stack) {
		Vector handle = new Vector();
		Token popped = null;
		while (!stack.isEmpty()) {
			Object top = stack.lastElement();
			if (top instanceof Token) {
				// Stops at a second terminal unless it is the "(" under a ")", so "( E )" comes
				// off as one handle.
				if (popped != null && !(rank((Token)top) == OPEN && rank(popped) == CLOSE)) {
					break;
				}
				popped = (Token)top;
			}
			handle.insertElementAt(top, 0);
			stack.removeElementAt(stack.size() - 1);
		}
		return handle;
	}
	
	static int rank(Token t) {
		if (t == null) {
			return END;
		}
		// Identifiers and numbers both rank OPERAND.
		if (t.getType() != 1) {
			return OPERAND;
		}
		switch (t.getCharVal()) {
			case '=':
				return ASSIGN;
			case '+':
			case '-':
				return ADDOP;
			case '*':
			case '/':
				return MULOP;
			case UNARY_MINUS:
				return NEG;
			case '(':
				return OPEN;
		}
		// ")" and any unknown character fall through to CLOSE.
		return CLOSE;
	}
	
	void setDepths(Node n, int depth) {
		n.setDepth(depth);
		deepest = Math.max(deepest, depth);
		Node[] children = n.getChildren();
		for (int ii = 0; children != null && ii < children.length; ii++) {
			setDepths(children[ii], depth + 1);
		}
	}
	
	
	// steps
	
	/** Takes the next step: during the build a node drops to its depth
		and shows its production; then a node generates its code and
		rises back. Does nothing when all are done.
	*/
	public void step() {
		// Each node is visited twice, once to build and once for code. With no nodes this returns
		// at once, so the modulo below never divides by zero.
		if (step >= 2 * nodes.size()) {
			return;
		}
		// nodes is in post-order, so children drop and generate code before their parents.
		Node n = (Node)nodes.elementAt(step % nodes.size());
		try {
			// The step counts even if it throws.
			if (step++ < nodes.size()) {
				n.setFloating(false);
				n.showProduction();
			} else {
				n.genCode();
				n.setFloating(true);
			}
		} catch (TreeBuildException e) {
			// the message stays posted
		}
	}
	
	/** Goes back to the start of the build. */
	public void restart() {
		// Every node and all tree state go back to the start, so stepping again gives the same
		// listings.
		for (int ii = 0; ii < nodes.size(); ii++) {
			Node n = (Node)nodes.elementAt(ii);
			n.setVisible(true);
			n.setFloating(true);
			n.clearStorage();
		}
		productions.setLength(0);
		code.setLength(0);
		acc = null;
		temps.removeAllElements();
		step = 0;
	}
	
	public String getProductions() {
		return productions.toString();
	}
	
	public String getCode() {
		return code.toString();
	}
	
	public String getMessage() {
		return message;
	}
	
	
	// called by the nodes
	
	public void postError(String message) throws TreeBuildException {
		postError(-1, false, message);
	}
	
	public void postError(int pos, String message) throws TreeBuildException {
		postError(pos, false, message);
	}
	
	public void postError(int pos, boolean missing, String message) throws TreeBuildException {
		this.message = message;
		errorPos = pos;
		errorMissing = missing;
		throw new TreeBuildException(message);
	}
	
	public void codeLine(Node n, String line) {
		code.append(line).append('\n');
	}
	
	public void productionLine(Node n, String line) {
		productions.append(line).append('\n');
	}
	
	public Node accOwner() {
		return acc;
	}
	
	/** Gives n the accumulator, storing its holder in a temporary first. */
	public void getAcc(Node n) throws TreeBuildException {
		// acc still names the old holder while it releases.
		if (acc != null && acc != n) {
			acc.releaseAcc();
		}
		acc = n;
	}
	
	public void grabAcc(Node n) {
		acc = n;
	}
	
	public void freeAcc(Node n) {
		acc = null;
	}
	
	/** Returns the lowest-numbered free temporary, now taken. */
	public String getTemp(Node n) {
		// The lowest free number is reused. With T1 freed and T2 in use, this returns T1.
		int ii = 1;
		while (temps.contains("T" + ii)) {
			ii++;
		}
		temps.addElement("T" + ii);
		return "T" + ii;
	}
	
	public void freeTemp(Node n, String temp) {
		temps.removeElement(temp);
	}
	
	public int getXLoc(int pos) {
		return xLocs[pos];
	}
	
	public int getYLoc() {
		return Node.yLoc(0);
	}
	
	
	// drawing
	
	/** Draws the branches under the masks under the labels. After a
		failed parse, draws the statement's tokens instead, the one in
		error in red: underlined, or with a caret under it where
		something is missing beside it.
	*/
	public void paint(Graphics g) {
		// Three separate passes keep every branch under every mask and every label on top.
		for (int ii = 0; ii < nodes.size(); ii++) {
			((Node)nodes.elementAt(ii)).drawBranches(g);
		}
		for (int ii = 0; ii < nodes.size(); ii++) {
			((Node)nodes.elementAt(ii)).drawMask(g);
		}
		for (int ii = 0; ii < nodes.size(); ii++) {
			((Node)nodes.elementAt(ii)).drawToken(g);
		}
		// With a tree the nodes draw the tokens. The plain statement line is drawn only when there
		// are no nodes.
		if (!nodes.isEmpty()) {
			return;
		}
		g.setFont(Node.font);
		FontMetrics fm = g.getFontMetrics();
		// Half the ascent below yLoc(0) centres the text vertically on the statement line.
		int y = getYLoc() + fm.getAscent()/2 - 1;
		for (int ii = 0; ii < tokens.size(); ii++) {
			String s = ((Token)tokens.elementAt(ii)).getStringVal();
			int x = xLocs[ii] - fm.stringWidth(s)/2;
			g.setColor(ii == errorPos ? Color.red : Color.black);
			g.drawString(s, x, y);
			if (ii == errorPos && errorMissing) {
				g.drawString("^", xLocs[ii] - fm.stringWidth("^")/2, y + fm.getAscent());
			} else if (ii == errorPos) {
				g.drawLine(x, y + 2, x + fm.stringWidth(s), y + 2);
			}
		}
	}
	
	public Dimension getPreferredSize() {
		// The height runs to the row below the deepest node.
		return new Dimension(right + Node.X_MARGIN, Node.yLoc(deepest + 1));
	}
}
