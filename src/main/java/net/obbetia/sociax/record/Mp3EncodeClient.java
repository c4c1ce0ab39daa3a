package net.obbetia.sociax.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (8 kHz mono) and encodes it through JNIMp3Encode into an MP3 file, on
 * a thread of its own, from start until stop.
 */
public class Mp3EncodeClient {
	private static final String TAG = "Mp3EncodeClient";
	private static final int SAMPLE_RATE = 8000;
	private static final int BITRATE = 16;

	private AudioRecord audioRecord;
	private Thread recorder;
	private volatile boolean recording;
	private long samples;

	/** Starts recording into the MP3 file at path. */
	public synchronized void start(String path) throws IOException {
		final FileOutputStream out = new FileOutputStream(path);
		int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// The size is in bytes, at least 1600 × 2 = 3200, i.e. 0.2 s of 16-bit mono at 8 kHz, or
		// twice a larger device minimum.
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, SAMPLE_RATE / 5) * 2);
		final JNIMp3Encode encoder = new JNIMp3Encode();
		encoder.init(SAMPLE_RATE, 1, BITRATE);
		// 800 samples, i.e. 0.1 s per read.
		final short[] buffer = new short[SAMPLE_RATE / 10];
		samples = 0;
		recording = true;
		audioRecord.startRecording();
		recorder = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (recording) {
						int read = audioRecord.read(buffer, 0, buffer.length);
						if (read > 0) {
							// samples is written on this thread and read in stop() only after
							// join(), which makes the count visible there.
							samples += read;
							out.write(encoder.encode(buffer, read));
						}
					}
					out.write(encoder.encode(buffer, 0));
				} catch (IOException e) {
					Log.e(TAG, "writing the mp3: " + e);
				} finally {
					// Encoder, recorder and file are released on this thread, so stop() only has
					// to end the loop and wait.
					encoder.destroy();
					audioRecord.stop();
					audioRecord.release();
					try {
						out.close();
					} catch (IOException e) {
						Log.e(TAG, "closing the mp3: " + e);
					}
				}
			}
		}, "mp3 record");
		recorder.start();
	}

	/** Stops recording and ends the file; returns its length in seconds, at least 1. */
	public synchronized int stop() {
		// recording is volatile so the loop sees this; join() then waits until the file is closed.
		recording = false;
		if (recorder != null) {
			try {
				recorder.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			recorder = null;
		}
		// Rounds up to whole seconds, with a minimum of 1: 8001 samples gives 2, and 0 samples
		// gives 1.
		return (int) Math.max(1, (samples + SAMPLE_RATE - 1) / SAMPLE_RATE);
	}
}
