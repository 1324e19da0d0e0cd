/* Stand-in for the iFlytek MSC speech recognition dialog: no speech engine is rebuilt, so
 * show() records nothing and ends at once with a SpeechError (no results). */
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.speech.SpeechError;

public class RecognizerDialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (listener != null) {
			listener.onEnd(new SpeechError("语音识别不可用"));
		}
	}
}
