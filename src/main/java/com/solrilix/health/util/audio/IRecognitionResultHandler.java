/*
 * Callback that receives the recognized text the user picked.
 */
package com.solrilix.health.util.audio;

public interface IRecognitionResultHandler {
    public void recognitionHandle(CharSequence result);
}
