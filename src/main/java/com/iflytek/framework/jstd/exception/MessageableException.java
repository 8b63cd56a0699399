/*
 * Base checked exception whose message doubles as a key for looking up display text, optionally
 * with format arguments. Subclasses supply the key and arguments, and getMessageKey and getArgs
 * expose them to code that resolves the text.
 */
package com.iflytek.framework.jstd.exception;

/**
 * 可显示错误消息的Exception
 * 
 */
public abstract class MessageableException extends Exception {
	private static final long serialVersionUID = 5505768156920766756L;
	/**
	 * Format arguments for the key; stays null when a constructor without varargs was used.
	 */
	protected Object[] args;

	public MessageableException() {
		super();
	}

	public MessageableException(String message) {
		super(message);
	}

	public MessageableException(String message, Object... args) {
		super(message);
		this.args = args;
	}

	public MessageableException(String message, Throwable cause) {
		super(message, cause);
	}

	public MessageableException(String message, Throwable cause, Object... args) {
		super(message, cause);
		this.args = args;
	}

	public MessageableException(Throwable cause) {
		// The key becomes the empty string here, not the cause's text.
		super("", cause);
	}

	/**
	 * Builds a diagnostic line; key "x" with args {1, "a"} gives "<class> MessageCode: x Args: 1 a
	 * ", followed by the cause if there is one.
	 */
	public String getDefaultMessage() {
		StringBuilder sb = new StringBuilder(this.getClass().getName());
		sb.append(" MessageCode: ").append(this.getMessageKey());
		if (this.args != null) {
			sb.append(" Args: ");
			for (int i = 0; i < this.args.length; i++) {
				sb.append(this.args[i]).append(" ");
			}
		}
		if (this.getCause() != null) {
			sb.append(" exception is: ");
			sb.append(this.getCause());
		}

		return sb.toString();
	}

	/**
	 * 获取消息key
	 */
	public String getMessageKey() {
		return this.getMessage();
	}

	public Object[] getArgs() {
		return args;
	}

}
