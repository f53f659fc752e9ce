/*
 * Records 8 kHz mono 16-bit audio from the microphone on a background thread until the service is
 * destroyed. onStartCommand builds the recorder and buffers in init and starts the thread unless
 * one is already alive, and onDestroy clears the volatile flag that keeps the loop running. Each
 * pass reads one buffer, converts up to 256 samples to doubles, keeps the two newest raw buffers
 * and runs an FFT through jtrans, scanning its output for the largest real part.
 */
package com.db;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import ca.uol.aig.fftpack.RealDoubleFFT;

import ex.jtrans;

import java.util.LinkedList;

import zx.complex;

public class DbService extends Service {
	/**
	 * 傅里叶变换工具
	 */
	jtrans mjtrans = new jtrans();
	/** 录制音频线程 */
	private Thread record;
	/** 分块大小 */
	int blockSize = 256;
	private RealDoubleFFT trasformer;

	/** 录制音频最小数据 */
	protected int m_in_buf_size;
	/** 按键 */
	private Button bt_exit;
	/** 标识 */
	private volatile boolean flag = true;
	/* 录制音频 */
	private AudioRecord m_in_rec;
	/** 录制音频大小 */
	private byte[] m_in_bytes;
	/** 录制音频队列 */
	private  LinkedList<byte[]> m_in_q;
	private static final String TAG = "RecordPlayActivity";
	complex[] zc;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 开始录音
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A later start while the thread records keeps that thread and its recorder.
		if (record != null && record.isAlive()) {
			return super.onStartCommand(intent, flags, startId);
		}
		init();
		
		Toast.makeText(getApplicationContext(), "开始录音", 500).show();
		record = new Thread(new recordSound());
		record.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The thread ends after its current read, then stops and releases the recorder.
		flag = false;
		super.onDestroy();
	}

	private void init() {
		trasformer = new RealDoubleFFT(blockSize);
		Log.i(TAG, "bt_exit====" + bt_exit);
		// The recorder's buffer and m_in_bytes both take the smallest size the platform allows for
		// this format.
		m_in_buf_size = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);// 最小缓存区
		m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, m_in_buf_size);
		m_in_bytes = new byte[m_in_buf_size];
		m_in_q = new LinkedList<byte[]>();
	}

	/**
	 * 录制音频
	 */
	class recordSound implements Runnable {
		@Override
		public void run() {
			System.out.println("开始录音");
			Log.i(TAG, "........recordSound run()......");
			m_in_rec.startRecording();
			short[] input = new short[blockSize];
			double[] toTransform = new double[blockSize];
			while (flag) {
				// Samples are converted only as far as both blockSize and the bytes read allow, so
				// a read of 300 bytes fills 150 slots and the rest keep the previous pass's
				// values; bytes 0x34 then 0x12 give 4660, about 0.142.
				int bufferReadResult = m_in_rec.read(m_in_bytes, 0,
						m_in_buf_size);
				// 存输入流转化为双精度
				for (int i = 0; i < blockSize && 2 * i + 1 < bufferReadResult; i++) {
					// signed 16 bit, two bytes a sample, low byte first
					toTransform[i] = (short) ((m_in_bytes[2 * i] & 0xff) | (m_in_bytes[2 * i + 1] << 8)) / 32768.0;
				}
				// A copy goes into the queue because the next read overwrites m_in_bytes.
				byte bytes_pkg[] = m_in_bytes.clone();// 获取该流的复制
				Log.i(TAG, "........recordSound bytes_pkg==" + bytes_pkg.length
						+ " " + toTransform.length);
				// Dropping the oldest buffer first caps the queue at two.
				if (m_in_q.size() >= 2)
					m_in_q.removeFirst();
				m_in_q.add(bytes_pkg);

				zc = mjtrans.fft(toTransform);
				double max = 0.0;
				for (int i = 0; i < zc.length; i++) {
					if (max < zc[i].real) {
						max = zc[i].real;
					}

				}

			}
			// Reached only after flag turns false, so the recorder is stopped and released on the
			// thread that used it.
			m_in_rec.stop();
			m_in_rec.release();
		}

	}
	
}
