// Stands in for the downjoy base library's parser exception (outside code).
package com.downjoy.android.base.exception;

public class ParserException extends Exception {

	public ParserException(String message) {
		super(message);
	}
}
