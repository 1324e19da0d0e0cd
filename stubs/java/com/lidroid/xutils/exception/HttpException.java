/* Stand-in for xUtils 2's HttpException: why a request failed. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String detail, Throwable cause) {
		super(detail, cause);
	}
}
