/*
 * Wraps the integer bitwise OR and AND operators as instance methods.
 */
package com.kw;

public class BitWise {
	public int binaryOr(int x1, int x2) {
		return x1 | x2;
	}

	public int binaryAnd(int x1, int x2) {
		return x1 & x2;
	}

}
