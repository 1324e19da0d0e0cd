/*
 * Runs a speech-recognition dialog and keeps every batch of results it reports. When recognition
 * ends without an error, it shows the recognized texts as a pick list, and the chosen text goes to
 * the IRecognitionResultHandler given at construction. Call show() to start each round, because it
 * clears the results from the previous one.
 */
package com.solrilix.health.util.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

public class AudioRecognition implements RecognizerDialogListener {
    /**
     * 语音识别参数
     */
    private static final String ID = "YOUR_IFLYTEK_APP_ID";
    private RecognizerDialog dialog = null;
    private IRecognitionResultHandler handler = null;
    private List<RecognizerResult> results;
    private Context context;
    private String dailog_title = "选择识别结果:";

    public AudioRecognition(Context context,IRecognitionResultHandler handler){
        this.context = context;
        this.handler = handler;
        results = new ArrayList<>();

        // The recognizer dialog takes its settings as one "key=value" string, and registering this
        // object as listener routes onResults and onEnd back here.
        dialog = new RecognizerDialog(context, "appid=" + ID);
        dialog.setListener(this);
    }

    public void show(){
        results.clear();
        dialog.show();
    }

    @Override
    public void onEnd(SpeechError error) {
        if(error == null){
            // Texts are copied in list order, so item index which in the pick list matches
            // results.get(which); with no results the list is empty and only the close button
            // remains.
            CharSequence[] cs = new CharSequence[results.size()];
            int index = 0;
            for(RecognizerResult result : results){
                cs[index++] = result.text;
            }
            new AlertDialog.Builder(context)
                    .setTitle(dailog_title)
                    .setItems(cs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //选择识别结果后触发的回调事件
                            if(handler != null){
                                handler.recognitionHandle(results.get(which).text);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("关闭",null)
                    .show();
        }
    }

    @Override
    public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
        // Batches are appended whether or not isLast is set, and all of them stay until the next
        // show().
        this.results.addAll(results);
    }
}
