/*
 * Records the microphone into a file in the privolix folder on external storage, with a one-second
 * on-screen timer. The start button records only when no recorder is active. Stop, confirm, close
 * and onDestroy all go through stopRecord, which ends the timer and releases the recorder. Confirm
 * keeps the file and reports it, while close deletes it. startRecord sets both the recorder and
 * the file; stopRecord clears the recorder but keeps audioFile so that confirm and close can act
 * on it.
 */
package com.privolix.ui;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音：录制用户声音，保存到SD卡privolix目录，文件名中的':'以'@'代替
 */
public class Luyin extends Activity {
	private ImageView start;
	private ImageView stop_audio;
	private ImageView enter_audio;
	private ImageView close_audio;
	private TextView timer;

	private MediaRecorder mediaRecorder;
	private File audioFile;
	private int second = 0;
	private Handler handler = new Handler();

	/**
	 * Runs on the main thread once a second and posts itself again until stopRecord removes it; at
	 * second 75 it shows 01:15.
	 */
	private Runnable timeRunnable = new Runnable() {
		public void run() {
			second++;
			timer.setText(String.format("%02d:%02d", second / 60, second % 60));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.luyin);
		MobclickAgent.onError(this);

		start = (ImageView) findViewById(R.id.start);
		stop_audio = (ImageView) findViewById(R.id.stop_audio);
		enter_audio = (ImageView) findViewById(R.id.enter_audio);
		close_audio = (ImageView) findViewById(R.id.close_audio);
		timer = (TextView) findViewById(R.id.timer);

		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null recorder means a take is in progress, so a second tap is ignored.
				if (mediaRecorder == null)
					startRecord();
			}
		});
		stop_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecord();
			}
		});
		enter_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecord();
				if (audioFile != null && audioFile.exists())
					Toast.makeText(Luyin.this, "录音已保存", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		close_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecord();
				// 放弃本次录音
				if (audioFile != null)
					audioFile.delete();
				finish();
			}
		});
	}

	private void startRecord() {
		// Starting a new take discards the previous file, so only the latest take is kept.
		if (audioFile != null)
			audioFile.delete();
		File path = new File(Environment.getExternalStorageDirectory().getPath() + "/privolix");
		if (!path.exists())
			path.mkdirs();
		String name = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The time part HH:mm:ss of the name becomes HH@mm@ss, and the name ends in .mp3 even
		// though the content is 3GPP.
		audioFile = new File(path, name.replace(":", "@") + ".mp3");
		mediaRecorder = new MediaRecorder();
		// The source must be set before the output format, and the format before the encoder.
		// setOutputFile and prepare follow, then start.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			audioFile.createNewFile();
			mediaRecorder.setOutputFile(audioFile.getPath());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
			audioFile.delete();
			audioFile = null;
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
			return;
		}
		second = 0;
		timer.setText("00:00");
		handler.postDelayed(timeRunnable, 1000);
		System.out.println("开始录音：" + audioFile.getPath());
	}

	private void stopRecord() {
		if (mediaRecorder != null) {
			// Removing the timer first keeps it from ticking after the recording ends.
			handler.removeCallbacks(timeRunnable);
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {// 刚开始就停止时没有录到声音
				e.printStackTrace();
				audioFile.delete();
			}
			// release runs whether stop succeeded or threw. Clearing the field lets start record
			// again.
			mediaRecorder.release();
			mediaRecorder = null;
			System.out.println("停止录音：" + audioFile.getPath());
		}
	}

	@Override
	protected void onDestroy() {
		// Ends a running take so the recorder is released when the screen goes away.
		stopRecord();
		super.onDestroy();
	}
}
