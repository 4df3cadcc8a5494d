import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

import util.Token;
import util.TreeBuildException;

/* Class Node

   A node in the syntax tree of an expression or an assignment.
   Nodes generate accumulator code for themselves (LOD, STO and the
   arithmetic opcodes, with temporaries when the accumulator is taken)
   and draw themselves and their branches.

   Only expressions and assignments are handled.
*/

public class Node {
	
	Tree owner;			//full tree, for error reporting and code output
	
	String where;		//where the value is stored: "ACC" or a temporary
	Node[] children;	//null for a terminal, length 1 for NEG and PAREN, length 2 for binary ops
	int[] tokens;		//token positions: 1 for most nodes, 2 for PAREN
	int depth = -1;
	String production;
	
		//constant keys identify the type of constituency;
		//they are also used for dispatching in a case statement.
	public static final int ERR = 0, NUM=1, ID=2, ADD=3, SUB=4, MULT=5, DIV=6, PAREN=7, NEG=8,ASS=9;
	public int type;
	int value;			//value of a NUM node
	String lexeme;
	
	static final String[] vars = {"W", "X", "Y", "Z"};
	static final int MAX_NUMBER = 127, MIN_NUMBER = -128;
	
	static final String CODE_INDENT = "\t";
	static final String PROD_ARROW = " --> ";
	static final String ACC = "ACC";
	
		//for position computations
	public static final int X_SPACING = 4, Y_SPACING = 20, X_MARGIN = 10;
	static final int Y_ORIGIN = Y_SPACING/2;
	
		//display state
	boolean floating = false;
	boolean visible = false;
	public static final Font font = new Font ("Dialog", Font.PLAIN, 12);
	FontMetrics fm;
	int fontAscent;
	Hashtable stringWidths = new Hashtable(100);

	
	// parsing, syntax, semantics
	
	public Node(Tree t, Vector handle) throws TreeBuildException {
		
		owner = t;
		switch (handle.size()){
			case 1:		// <num> or <id>
				// The three token helpers tell tokens apart by their getType() code.
				if (isNumToken(handle.elementAt(0))) {
					Token tok = (Token)handle.elementAt(0);
					type = NUM;
					value = tok.getNumVal();
					lexeme = String.valueOf(value);
					makeTokens(tok);
				} else if (isStrToken(handle.elementAt(0))) {
					Token tok = (Token)handle.elementAt(0);
					String tokLexeme = tok.getStringVal();
					if (varExists(tokLexeme)) {
						type = ID;
						// Variables match without regard to case. The stored lexeme is uppercased,
						// so emitted code always names W, X, Y or Z.
						lexeme = tokLexeme.toUpperCase();
						makeTokens(tok);
					} else {
						owner.postError(tok.getPos(), "No such variable");
					}
				} else {
					smartPostError(handle.elementAt(0));
				}
				return;
			case 2:		// - <exp>
				if (isCharToken(handle.elementAt(0), Tree.UNARY_MINUS)) {
					if (handle.elementAt(1) instanceof Node) {
						type = NEG;
						lexeme = "-";
						makeChildren(handle.elementAt(1));
						makeTokens(handle.elementAt(0));
						production = "E" + PROD_ARROW + "- E";
					} else {
						owner.postError("Internal error: second of two elements not a Node??");
					}
				} else {
					smartPostError(handle.elementAt(0), handle.elementAt(1));
				}
				return;
			case 3:		// <exp> <binop> <exp> or ( <exp> )
				if (handle.elementAt(0) instanceof Node) {
					if (isCharToken(handle.elementAt(1))) {
						if (handle.elementAt(2) instanceof Node) {
							Token actualOp = (Token)handle.elementAt(1);
							switch (actualOp.getCharVal()) {
								case '+':
									type = ADD;
									lexeme = "+";
									production = "E" + PROD_ARROW + "E + E";
									break;
								case '-':
									type = SUB;
									lexeme = "-";
									production = "E" + PROD_ARROW + "E - E";
									break;
								case '*':
									type = MULT;
									lexeme = "*";
									production = "E" + PROD_ARROW + "E * E";
									break;
								case '/':
									type = DIV;
									lexeme = "/";
									production = "E" + PROD_ARROW + "E / E";
									break;
								case '=':
									Node n = (Node)handle.elementAt(0);
									if(n.type==ID){
										type = ASS;
										lexeme = "=";
										production = "S" + PROD_ARROW + "E = E";
									}
									else owner.postError("Internal error: first of three elements, second '=', not an ID??");
									break;
							}
							// "type" defaults to ERR (0). It stays ERR if the operator matched no
							// case above, or if '=' had a non-ID on its left.
							if (type != ERR) {
								makeChildren(handle.elementAt(0), handle.elementAt(2));
								makeTokens(handle.elementAt(1));	// the op
							} else {
								owner.postError("Internal error: second of three elements unknown character token??");
							}
						} else {
							owner.postError("Internal error: third of three elements not a node??");
						}
					} else {
						owner.postError("Internal erorr: second of three elements not a character token??");
					}
				} else if (isCharToken(handle.elementAt(0), '(')) {
					if (handle.elementAt(1) instanceof Node) {
						if (isCharToken(handle.elementAt(2), ')')) {
							type = PAREN;
							lexeme = null;
							makeChildren(handle.elementAt(1));
							makeTokens(handle.elementAt(0), handle.elementAt(2));
							production = "E" + PROD_ARROW + "( E )";
						} else {
							owner.postError("Internal error: second of three elements, first '(' and second node, not ')'??");
						}
					} else {
						owner.postError("Internal error: second of three elements, first '(', not a node??");
					}
				} else {
					owner.postError("Internal error: first of three elements not node and not '('??");
				}
				return;
		}
	}
	
	/** Generates code for this node. Binary operators, negation of a
		non-constant and parentheses leave their result in the accumulator;
		an assignment loads its right operand into the accumulator and
		stores it into the variable.
	*/
	public void genCode() throws TreeBuildException {
		
		switch (type) {
			case ASS:{
				children[1].toAcc();
				String dest = children[0].lexeme;
				owner.codeLine(this, "STO" + CODE_INDENT + dest);
				// The assignment's children are consumed and hidden once the store is emitted.
				children[0].setVisible(false);
				children[1].setVisible(false);
				return ;
			}
			case ERR:
				owner.postError("Internal error, Node.genCode: error node??");
				return;
			
			case ADD:
			case SUB:
			case MULT:
			case DIV:
			{
				Node first = children[0];
				Node second = children[1];
				// ADD and MULT are commutative, so an operand already in the accumulator can serve
				// as the left one without being stored and reloaded. SUB and DIV keep their order.
				if ((type == ADD || type == MULT) && second.inAcc()) {
					first = second; // swap
					second = children[0];
				}
					// now, first needs to go in accumulator (unless
					// it is already there), and second has to have
					// an operation applied to it.
				first.toAcc();
				switch (type) {
					case ADD:
						second.doOp("ADI", "ADD");
						break;
					case SUB:
						second.doOp("SBI", "SUB");
						break;
					case MULT:
						second.doOp("MLI", "MUL");
						break;
					case DIV:
						second.doOp("DVI", "DIV");
						break;
				}
				// This node now owns the accumulator. Its operands are consumed and hidden.
				owner.grabAcc(this);
				
				where = ACC;
				first.setVisible(false);
				second.setVisible(false);
				return;
			}
			case NEG:
				// A negated constant emits no code. Its value is folded into an immediate "#-n"
				// wherever it is loaded or applied (toAcc, doOp), and "where" stays null.
				if (children[0].type != NUM) {
					children[0].toAcc();
					owner.codeLine(this, "MUL" + CODE_INDENT + "#-1");
					owner.grabAcc(this);
					
					children[0].setVisible(false);
					where = ACC;
				} else {
					children[0].setVisible(false);
				}
				return;
			case PAREN:
				children[0].toAcc();
				owner.grabAcc(this);
				
				children[0].setVisible(false);
				where = ACC;
				return;
		}
	}
	
	// accessors
	
	public int getDepth(){
		return depth;
	}
	
	public void setDepth(int depth){
		this.depth = depth;
	}
	
	/** Returns node type. */
	public int getType() {
		return type;
	}
	
	// set node as visible or invisible
	
	public boolean getVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean getFloating() {
		return floating;
	}
	
	public void setFloating(boolean f) {
		floating = f;
	}
	
	public Node[] getChildren() {
		if (children == null) {
			return null;
		}
		// A new array is returned, so callers cannot replace this node's children.
		Node[] nn = new Node[children.length];
		for (int ii = 0; ii < children.length; ii++) {
			nn[ii] = children[ii];
		}
		return nn;
	}
	
	/** Resets the storage allocation mark.
	 *	Leaves the visibility and floating marks unchanged.
	 */
	public void clearStorage() {
		where = null;
	}
	
	// various syntactic and semantic checks

	public void checkMagnitude() throws TreeBuildException {
		switch (type) {
			case ID:
				break;
			case NUM:
				// Only the upper bound is checked here; negative constants are built as NEG over
				// NUM.
				if (value > MAX_NUMBER) {
					owner.postError(tokens[0], "Value out of range:\nmust be from " + MIN_NUMBER + " to " + MAX_NUMBER);
				}
				break;
			// The constant under a minus is checked only against MIN_NUMBER, not by its own NUM
			// case. So "-128" is accepted while "128" is rejected, and "-129" is reported at the
			// number's token.
			case NEG:
				if (children[0].type == NUM) {
					if (-children[0].value < MIN_NUMBER) {
						owner.postError(children[0].tokens[0], "Value out of range:\nmust be from " + MIN_NUMBER + " to " + MAX_NUMBER);
					}
				} else {
					children[0].checkMagnitude();
				}
				break;
			case PAREN:
				children[0].checkMagnitude();
				break;
			case ASS:
				// The left side of an assignment is an ID and has no magnitude.
				children[1].checkMagnitude();
				break;
			default:
				children[0].checkMagnitude();
				children[1].checkMagnitude();
				break;
		}
	}
	
	/** "Pretty-prints" production based at the node. If no production
		is appropriate, no line is posted.
	 */
	public void showProduction() {
		if (production != null) {
			owner.productionLine(this, production);
		}
	}
	
	
	// navigation and position
	// returns x location of the node's token, or for PAREN the midpoint of its tokens

	public int xLoc() {
		if (type == PAREN) {
			// Worked number: tokens drawn at x 10 and 50 put the node at x 30.
			return (owner.getXLoc(tokens[0]) + owner.getXLoc(tokens[1])) / 2;
		} else {
			return owner.getXLoc(tokens[0]);
		}
	}
	
	public int yLoc() {
		if (floating) {
			return owner.getYLoc();
		} else {
			return yLoc(depth);
		}
	}
	
	public static int yLoc(int depth) {
		// Worked number: depth 0 gives y 10 and depth 3 gives y 70. With the initial depth of -1
		// it gives -10, so setDepth must run before a non-floating node is drawn.
		return depth*Y_SPACING + Y_ORIGIN;
	}
	
	
	/** Returns true if this node is currently in the accumlator. */
	public boolean inAcc() {
		// An assignment produces no value, so it never counts as holding the accumulator.
		if (type == ASS) {
			return false;
		}
		if (owner.accOwner() != this) {
			return false;
		}
		return true;
	}
	
	/** Unless this is an assignment, moves this node's value into a
		temporary and frees the accumulator. Tells this node its new location.
	*/
	public void releaseAcc() throws TreeBuildException {
		if (type != ASS) {
			String temp = owner.getTemp(this);
			owner.codeLine(this, "STO" + CODE_INDENT + temp);
			where = temp;
			owner.freeAcc(this);
		}
	}
	
	
	// utility or non-core methods

	public void toAcc() throws TreeBuildException {
		switch (type) {
			case ASS:
				owner.postError("Internal error, Node.toAcc: called with assignment node??");
				return;
			case ID:
				owner.getAcc(this);
				owner.codeLine(this, "LOD" + CODE_INDENT + lexeme);
				return;
			case NUM:
				owner.getAcc(this);
				owner.codeLine(this, "LOD" + CODE_INDENT + "#" + value);
				return;
			case NEG:
				if (children[0].type == NUM) {
					owner.getAcc(this);
					owner.codeLine(this, "LOD" + CODE_INDENT + "#" + (-children[0].value));
					return;
				}
				break;
		}
		// Reached only by nodes whose value was produced by genCode, so "where" must already be
		// set. A value spilled to a temporary is reloaded and the temporary is freed.
		if (where.equals(ACC)) {
			return;
		}
		owner.getAcc(this);
		owner.codeLine(this, "LOD" + CODE_INDENT + where);
		owner.freeTemp(this, where);
		where = ACC;
	}
	
	/** Returns true if the name is one of the known variables. */
	public static boolean varExists(String var) {
		var = var.toUpperCase();
		for (int ii = 0; ii < vars.length; ii++) {
			if (var.equals(vars[ii])) {
				return true;
			}
		}
		return false;
	}
	
	/** Generates binary operator code applying this node's value to
		the accumulator, using the direct opcode.
	*/
	public void doOp(String immedOpcode, String directOpcode) throws TreeBuildException {
		switch (type) {
			case ASS:
				owner.postError("Internal error, Node.doOp: called with assignment node??");
				return;
			case ID:
				owner.codeLine(this, directOpcode + CODE_INDENT + lexeme);
				return;
			case NUM:
				owner.codeLine(this, directOpcode + CODE_INDENT + "#" + value);
				return;
			case NEG:
				if (children[0].type == NUM) {
					owner.codeLine(this, directOpcode + CODE_INDENT + "#" + (-children[0].value));
					return;
				}
				break;
		}
		// A value held in a temporary is applied from there, and the temporary is freed after use.
		if (!where.equals(ACC)) {
			owner.codeLine(this, directOpcode + CODE_INDENT + where);
			owner.freeTemp(this, where);
		}
	}
	
	
	// graphics, specifically the remaining string and branch drawers.

	/** Draws the edges from this node's position to its children's,
		in red with a pink border.
	*/
	public void drawBranches(Graphics g) {
		if (!visible || type == NUM || type == ID) {
			return;
		}
		g.setColor(Color.red);
		for (int ii = 0; ii < children.length; ii++) {
			if (!floating || !children[ii].floating) {
				// Start points are spread 6 pixels apart around the node: -3 and +3 for two
				// children, 0 for one. No edge is drawn when both ends are floating.
				drawLine(g,
						new Point(xLoc() + ii*6 - (children.length-1)*3, yLoc()),
						new Point(children[ii].xLoc(), children[ii].yLoc()),
						2, Color.red, Color.pink);
			}
		}
	}
	
	/** Draws the mask behind this node's string. */
	public void drawMask(Graphics g) {
		if (!visible) {
			return;
		}
		drawStringInit(g);
		// Once code is generated, the storage name (ACC or a temporary) is shown in place of the
		// lexeme.
		if (where != null) {
			drawMaskInternal(g, where, xLoc(), yLoc());
		} else if (type == PAREN) {
			if (floating) {
				drawMaskInternal(g, "(", owner.getXLoc(tokens[0]), yLoc());
				drawMaskInternal(g, ")", owner.getXLoc(tokens[1]), yLoc());
			} else {
				drawMaskInternal(g, "(", owner.getXLoc(tokens[0]), owner.getXLoc(tokens[1]), yLoc());
			}
		} else if (type == NEG && floating && children[0].type == NUM && children[0].floating && !children[0].visible) {
			drawMaskInternal(g, String.valueOf(-children[0].value), xLoc(), yLoc());
		} else if (lexeme != null) {
			drawMaskInternal(g, lexeme, xLoc(), yLoc());
		}
	}
	
	/** Draws terminal string. */
	public void drawToken(Graphics g) {
		if (!visible) {
			return;
		}
		drawStringInit(g);
		if (where != null) {
			drawString(g, where, xLoc(), yLoc());
		} else if (type == PAREN) {
			if (floating || children[0].floating) {
				drawString(g, "(", owner.getXLoc(tokens[0]), yLoc());
				drawString(g, ")", owner.getXLoc(tokens[1]), yLoc());
			} else {
				// An unfloated parenthesis is drawn as "EXP" between its tokens.
				drawString(g, "EXP", (owner.getXLoc(tokens[0])+owner.getXLoc(tokens[1]))/2, yLoc());
				// The parentheses are shown only when their token positions are more than two
				// apart. With positions 4 and 6, only "EXP" appears.
				if (tokens[1] > tokens[0] + 2) {
					drawString(g, "(", owner.getXLoc(tokens[0]), yLoc());
					drawString(g, ")", owner.getXLoc(tokens[1]), yLoc());
				}
			}
		} else if (type == NEG && floating && children[0].type == NUM && children[0].floating && !children[0].visible) {
			drawString(g, String.valueOf(-children[0].value), xLoc(), yLoc());
		} else if (lexeme != null) {
			drawString(g, lexeme, xLoc(), yLoc());
		}
	}

	
	// special for debugging
	
	public String toString() {
		String nodeStr = "Node[";
		switch (type) {
			case ERR:
				nodeStr += "ERR";
				break;
			case NUM:
				nodeStr += value + "<" + tokens[0] + ">";
				break;
			case ID:
				nodeStr += "\"" + lexeme + "<" + tokens[0] + ">" + "\"";
				break;
			case ADD:
			case SUB:
			case MULT:
			case DIV:
			case ASS:
				nodeStr += children[0] + lexeme + "<" + tokens[0] + ">" + children[1];
				break;
			case NEG:
				nodeStr += "-<" + tokens[0] + ">" + children[0];
				break;
			case PAREN:
				nodeStr += "(<" + tokens[0] + ">" + children[0] + ")" +
						"<" + tokens[1] + ">";
				break;
		}
		return nodeStr + "]";
	}

	
	// guts
	
	private static boolean isCharToken(Object o) {
		if (o instanceof Token) {
			if (((Token)o).getType() != 1) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	private static boolean isNumToken(Object o) {
		if (o instanceof Token) {
			if (((Token)o).getType() != 3) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	private static boolean isStrToken(Object o) {
		if (o instanceof Token) {
			if(((Token)o).getType() != 2){
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	private static boolean isCharToken(Object o, char charToMatch) {
		if (!isCharToken(o)) {
			return false;
		}
		if (((Token)o).getCharVal() != charToMatch) {
			return false;
		}
		return true;
	}
	
	private void makeChildren(Object o) {
		children = new Node[1];
		children[0] = (Node)o;
	}
	
	private void makeChildren(Object o1, Object o2) {
		children = new Node[2];
		children[0] = (Node)o1;
		children[1] = (Node)o2;
	}
	
	private void makeTokens(Object o) {
		tokens = new int[1];
		tokens[0] = ((Token)o).getPos();
	}
	
	private void makeTokens(Object o1, Object o2) {
		tokens = new int[2];
		tokens[0] = ((Token)o1).getPos();
		tokens[1] = ((Token)o2).getPos();
	}
	
	/** Generates mask rectangle covering a "where" or single position lexeme */
	private void drawMaskInternal(Graphics g, String s, int x, int y) {
		g.setFont(font);
		int stringWidth = g.getFontMetrics().stringWidth(s);
		int ascent = g.getFontMetrics().getAscent();
		g.setColor(Color.yellow);
		// Padded 2 pixels each side, one pixel taller than ascent+4. The arc equal to the height
		// rounds the ends fully. Worked number: width 20 and ascent 12 give a 24 by 17 box
		// starting at x-12.
		g.fillRoundRect(x - stringWidth/2 - 2, y - (ascent+4)/2, stringWidth + 4, ascent+4+1, ascent+4, ascent+4);
	}
	
	/** Generates mask rectangle covering parentheses */
	private void drawMaskInternal(Graphics g, String s, int lx, int rx, int y) {
		g.setFont(font);
		int stringWidth = g.getFontMetrics().stringWidth(s);
		int ascent = g.getFontMetrics().getAscent();
		g.setColor(Color.yellow);
		// Spans from the left token to the right one, plus half the string width at each end.
		g.fillRoundRect(lx - stringWidth/2 - 2, y - (ascent+4)/2, rx - lx + stringWidth + 4, ascent+4+1, ascent+4, ascent+4);
	}
	
	private void drawStringInit(Graphics g) {
		// FontMetrics are taken once per node. drawString depends on fm, so this must run before
		// it.
		if (fm == null) {
			g.setFont(font);
			fm = g.getFontMetrics();
			fontAscent = fm.getAscent();
		}
	}
	
	private void drawString(Graphics g, String s, int x, int y) {
		// centers the string on (x, y); widths are cached per string
		Integer result = (Integer)stringWidths.get(s);
		if (result == null) {
			int stringWidth = fm.stringWidth(s);
			result = new Integer(stringWidth);
			stringWidths.put(s, result);
		}
		g.setFont(font);
		g.setColor(Color.black);
		// Centres horizontally. Half the ascent below y puts the text roughly centred vertically.
		g.drawString(s, x - result.intValue()/2, y + fontAscent/2 - 1);
	}

	private void smartPostError(Object obj) throws TreeBuildException {
		if (obj instanceof Token) {
			owner.postError(((Token)obj).getPos(), "Missing operands");
		} else {
			owner.postError("Internal error: single object handle not a token??");
		}
	}
	
	private void smartPostError(Object obj1, Object obj2) throws TreeBuildException {
		if (obj1 instanceof Token) {
			if (obj2 instanceof Token) {
				owner.postError(((Token)obj1).getPos(), true, "Missing value");
			} else {
				owner.postError(((Token)obj1).getPos(), true, "Missing operand");
			}
		} else {
			if (obj2 instanceof Token) {
				// With no leading token, a trailing '=' is taken to lack its value; any other
				// operator lacks an operand.
				if (((Token)obj2).getCharVal() == '=') {
					owner.postError(((Token)obj2).getPos(), true, "Missing value");
				} else {
					owner.postError(((Token)obj2).getPos(), true, "Missing operand");
				}
			} else {
				owner.postError("Internal error: two-object handle with no tokens??");
			}
		}
	}
	
	/** Draws a line of specifed thickness, from ptStart to ptEnd.
	 *  The thickness is specified in pixels.
	 *	<p>
	 *  The line is drawn in fillColor, then repeatedly offset
	 *  perpendicular to itself on each side until the offset reaches
	 *  half the thickness; the outermost line on each side is drawn
	 *  in borderColor.
	 */
	private void drawLine (Graphics g, Point ptStart, Point ptEnd,
			int thick, Color fillColor, Color borderColor) {
		
		// Worked number: a thickness of 2 gives 1 here. The first offset step already reaches it,
		// so the loop draws nothing and only the two border lines are added, one pixel to each
		// side of the centre line.
		final int HALF_THICK_SQUARED = (thick * thick) / 4;
		int cpError = 0;
		// (dx, dy) is the line's direction turned a quarter turn, so offsets step perpendicular to
		// the line. The error term picks between x and y steps the way Bresenham's algorithm does.
		int dx = -(ptEnd.y - ptStart.y);
		int dy = ptEnd.x - ptStart.x;
		int adx = (dx < 0 ? -dx : dx), ady = (dy < 0 ? -dy : dy);
		int ax = (dx < 0 ? -1 : (dx > 0 ? 1 : 0)), ay = (dy < 0 ? -1 : (dy > 0 ? 1 : 0));
			// special case of a zero-length line
		if (ax == 0 && ay == 0) {
			ay = 1;
		}
		int px1=0, py1=0;
		
		for (int pass = 0; pass < 2; pass++) {
			cpError = 0;
			px1 = 0; py1 = 0;
			
			g.setColor(fillColor);
			// The centre line is drawn once; the second pass only adds offsets on the other side.
			if (pass == 0) {
				g.drawLine(ptStart.x, ptStart.y, ptEnd.x, ptEnd.y);
			}
			int xx, yy;
			while (true) {
				if (adx > ady) {
					if (cpError <= adx) {
						xx = ax;
						yy = 0;
						cpError += ady;
					} else {
						xx = 0;
						yy = ay;
						cpError -= adx;
					}
				} else {
					if (cpError <= ady) {
						xx = 0;
						yy = ay;
						cpError += adx;
					} else {
						xx = ax;
						yy = 0;
						cpError -= ady;
					}
				}
				px1 += xx; py1 += yy;
				if (px1*px1 + py1*py1 >= HALF_THICK_SQUARED) {
					break;
				}
				g.drawLine(ptStart.x+px1, ptStart.y+py1, ptEnd.x+px1, ptEnd.y+py1);
			}
			g.setColor(borderColor);
			g.drawLine(ptStart.x+px1, ptStart.y+py1, ptEnd.x+px1, ptEnd.y+py1);
			// the second pass offsets to the other side
			ax = -ax;
			ay = -ay;
		}
	}
}
