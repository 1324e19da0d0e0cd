/*
 * Records microphone audio to an MPEG-4 file and, while recording, reports a loudness figure to an
 * optional listener every SPACE milliseconds. getRecordUtil creates one shared instance on first
 * use, and its constructor picks the output directory once. Calls must pair startRecord with a
 * later stopRecord: start creates and starts a fresh MediaRecorder and begins polling, and stop
 * ends polling, releases the recorder and returns the elapsed whole seconds. getFilePath returns
 * the file of the latest start.
 */
package com.solrilix.health.activity.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import com.solrilix.health.base.Const;
import com.solrilix.health.util.StringUtil;

import java.io.File;

public class RecordUtil {
	private MediaRecorder recorder;
	private String path;
	private long startTime,stopTime;
	/**
	 * BASE scales the raw amplitude down before the decibel step, and SPACE is the poll interval
	 * in milliseconds.
	 */
	private int BASE = 600, SPACE = 200;// 间隔取样时间
	private static RecordUtil recordUtil;
	private File file;
	
	private RecorderVolumeListener recorderVolumeListener;

	private Runnable getAmplitude = new Runnable() {
		@Override
		public void run() {
			// Integer division: a peak of 6000 gives 6000 / 600 = 10, and 20 * log10(10) reports
			// 20; peaks below 1200 give a volume of at most 1 and report 0.
			int volume = (recorder.getMaxAmplitude() / BASE);
			double decibels = (volume > 1) ? (20 * Math.log10(volume)) : 0;
			if (null!=recorderVolumeListener) {
				recorderVolumeListener.voiceVolume((int) decibels);
			}
			// Reposts itself, so polling keeps going until stopRecord removes this callback.
			handler.postDelayed(getAmplitude, SPACE);
		}
	};
	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that creates
	 * this instance, so the first getRecordUtil call must run on a looper thread.
	 */
	private Handler handler = new Handler();

	public interface RecorderVolumeListener {
		void voiceVolume(int db);
	}

	public void setRecorderVolumeListener(RecorderVolumeListener recorderVolumeListener) {
		this.recorderVolumeListener = recorderVolumeListener;
	}

	private RecordUtil(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory(),
					Const.FILE_RECORD_PATH);
		} else {
			// Falls back to the app cache directory when external storage is not mounted.
			file = context.getCacheDir();
		}
		if (!file.exists()) {
			file.mkdirs();
		} 
	}

	/**
	 * Only the Context of the first call is used; later contexts are ignored.
	 */
	public static RecordUtil getRecordUtil(Context context) {
		if (null == recordUtil) {
			recordUtil = new RecordUtil(context);
		}
		return recordUtil;
	}

	public void startRecord(){
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.OutputFormat.DEFAULT);
		// The path is rebuilt on every start, so getFilePath refers to the most recent recording.
		path = file.getPath()+"/"+StringUtil.getFileName("mp4");
		recorder.setOutputFile(path);
		try {
			recorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		startTime = System.currentTimeMillis();
		recorder.start();
		handler.postDelayed(getAmplitude, SPACE);
	}
	
	public int stopRecord(){
		stopTime = System.currentTimeMillis();
		// Truncates to whole seconds, so a 2.9 s recording returns 2.
		int second = (int) ((stopTime-startTime)/1000) ;
		// Polling is stopped before the recorder is released and nulled, because getAmplitude
		// dereferences it.
		handler.removeCallbacks(getAmplitude);
		try {
			recorder.stop();
		} finally {
			recorder.release();
			recorder=null;
		}
		return second;
	}

	public String getFilePath(){
		return path;
	}
	
}
