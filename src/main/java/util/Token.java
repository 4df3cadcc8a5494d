package util;

import java.math.BigInteger;

/* Class Token

   One token of a statement: a character (operator or parenthesis),
   a string (identifier) or a number, with its index in the statement.
*/

public class Token {
	
	/**
	 * Type 1 tokens take their rank from charVal. The other types rank as operands.
	 */
	int type;			//1 for a character, 2 for a string, 3 for a number
	char charVal;
	String stringVal;	//the token's text as it is shown
	int pos;			//index in the statement, 0 for the first token
	
	public Token(int type, char charVal, String stringVal, int pos) {
		this.type = type;
		this.charVal = charVal;
		this.stringVal = stringVal;
		this.pos = pos;
	}
	
	public int getType() {
		return type;
	}
	
	public char getCharVal() {
		return charVal;
	}
	
	public String getStringVal() {
		return stringVal;
	}
	
	/** Returns the number's value; one too large for an int is taken as the largest int. */
	public int getNumVal() {
		// BigInteger takes digit strings of any length, so "99999999999" gives 2147483647 instead
		// of failing.
		return new BigInteger(stringVal).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
	}
	
	public int getPos() {
		return pos;
	}
}
