/* Stand-in for an iFlytek MSC recognition result: the recognized text. */
package com.iflytek.speech;

public class RecognizerResult {
	public String text;
}
