/* Stand-in for the iFlytek MSC recognition error. */
package com.iflytek.speech;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;

	public SpeechError(String description) {
		super(description);
	}
}
