/*
 * Concrete MessageableException for a missing or wrong configuration value; it adds no behaviour
 * and only forwards to the parent constructors.
 */
package com.iflytek.framework.jstd.exception;

/**
 * 参数配置不正确异常
 * 
 */
public class RequiredProperyException extends MessageableException {
	private static final long serialVersionUID = 4092721974199602518L;

	public RequiredProperyException() {
		super();
	}

	public RequiredProperyException(String message) {
		super(message);
	}

	public RequiredProperyException(String message, Object... args) {
		super(message);
		// Sets the inherited args field directly, to the same effect as the parent's varargs
		// constructor.
		this.args = args;
	}

	public RequiredProperyException(String message, Throwable t) {
		super(message, t);
	}

	public RequiredProperyException(String message, Throwable cause, Object... args) {
		super(message, cause);
		this.args = args;
	}

	public RequiredProperyException(Throwable cause) {
		super("", cause);
	}
}
