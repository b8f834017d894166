/*
 * Pairs a message and value; toString prints "msg = value".
 */
package com.kw;

public class ReturnMsg {
	public String msg;
	public String value;
	public ReturnMsg() {
	}
	@Override
	public String toString() {return msg+" = "+value;}

}
