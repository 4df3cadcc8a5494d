/*
 * JUnit tests that drive Tree as the window would: parse a statement, step it through, then
 * compare the production and code listings, the posted message with its token position, or one
 * painted pixel. Each test builds its own Tree, so no state carries between tests.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TreeTest {
	
	/** Parses the statement and steps it through, as the window's Step button would. */
	static Tree stepped(String statement) {
		Tree tree = new Tree();
		tree.parse(statement);
		// Extra calls are harmless, since step does nothing once it has taken twice as many steps
		// as there are nodes; forty covers statements of up to twenty nodes.
		for (int ii = 0; ii < 40; ii++) {
			tree.step();
		}
		return tree;
	}
	
	@Test
	public void stepsThroughProductionsAndCode() {
		Tree tree = stepped("X = Y + 2 * Z");
		assertEquals("E --> E * E\nE --> E + E\nS --> E = E\n", tree.getProductions());
		assertEquals("LOD\t#2\nMUL\tZ\nADD\tY\nSTO\tX\n", tree.getCode());
		assertEquals("LOD\t#-5\nMUL\tY\nSTO\tX\n", stepped("x = -5 * y").getCode());
		assertEquals("LOD\tY\nADD\t#2\n", stepped("Y + 2").getCode());
	}
	
	@Test
	public void storesInTemporaries() {
		assertEquals("LOD\tW\nADD\tY\nSTO\tT1\nLOD\tZ\nADD\t#2\nSTO\tT2\nLOD\tT1\nSUB\tT2\nSTO\tX\n",
				stepped("X = (W+Y)-(Z+2)").getCode());
	}
	
	static void assertError(String statement, String message, int pos) {
		Tree tree = stepped(statement);
		assertEquals(statement, message, tree.getMessage());
		assertEquals(statement, pos, tree.errorPos);
		assertEquals(statement, "", tree.getCode());
	}
	
	@Test
	public void postsErrors() {
		assertError("X = Q", "No such variable", 2);
		// Positions count tokens, not characters: X, =, 3, + puts the + at 3.
		assertError("X = 3 +", "Missing operand", 3);
		assertError("X =", "Missing value", 1);
		assertError("X = ()", "Missing value", 2);
		assertError("X = +", "Missing operands", 2);
		assertError("X = 128", "Value out of range:\nmust be from -128 to 127", 2);
		// The leading minus is its own token, so the range error lands on 129 at position 3.
		assertError("X = -129", "Value out of range:\nmust be from -128 to 127", 3);
		assertError("X Y", "Missing operator", 1);
		assertError("X = (Y", "Unmatched (", 2);
		assertError("X = Y)", "Unmatched )", 3);
		assertError("X = Y = 2", "Misplaced =", 3);
		assertError("X = 3 % 2", "Unknown character", 3);
		// A blank statement yields no tokens, and postError without a position leaves errorPos at
		// -1.
		assertError(" ", "Empty statement", -1);
		assertEquals("LOD\t#-128\nSTO\tX\n", stepped("X = -128").getCode());
	}
	
	@Test
	public void restartGivesTheSameListings() {
		Tree tree = stepped("X = (W+Y)*-Z");
		String productions = tree.getProductions(), code = tree.getCode();
		tree.restart();
		for (int ii = 0; ii < 40; ii++) {
			tree.step();
		}
		assertEquals(productions, tree.getProductions());
		assertEquals(code, tree.getCode());
	}
	
	@Test
	public void negatedOperandComesFromItsTemporary() {
		assertEquals("LOD\tZ\nMUL\t#-1\nSTO\tT1\nLOD\tY\nSUB\tT1\nSTO\tX\n", stepped("X = Y - -Z").getCode());
		assertEquals("LOD\tY\nSUB\t#-5\nSTO\tX\n", stepped("X = Y - -5").getCode());
	}
	
	@Test
	public void paintsANodeOnItsMaskAtItsDepth() {
		Tree tree = new Tree();
		tree.parse("X = (W+Y)-(Z+2)");
		// X is reduced first and sits at depth 2 under the assignment. One step drops it there, so
		// the point just above its label should show its yellow mask.
		tree.step();
		Node x = (Node)tree.nodes.elementAt(0);
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		tree.paint(image.getGraphics());
		int aboveLabel = Node.yLoc(2) - image.getGraphics().getFontMetrics(Node.font).getAscent()/2;
		assertEquals(Color.yellow.getRGB(), image.getRGB(x.xLoc(), aboveLabel));
	}
}
