/*
 * Records mono 16-bit PCM from the microphone at 16000 Hz and encodes it through LameUtil into an
 * mp3 file at the given path. startRecord queues one recording on the single RECORDER thread and
 * makes that recording's AtomicBoolean the current flag. stopRecord clears the flag, which ends
 * the read loop, flushes the encoder and closes the file. The game hears startRecordStateCB with
 * state 1 or 0 when recording starts or can't start, and hears recordOver with the path once
 * cleanup is done.
 */
package com.cz.sdk.game.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.cz.sdk.game.CallbackCenterUnity;
import com.cz.sdk.game.CallbackCenterUnity.CallGame;
import com.cz.sdk.game.ndk.LameUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 麦克风录音, 经 LameUtil 编码成 mp3 文件; 开始时回调 startRecordStateCB, 文件写完回调 recordOver.
 */
public class Mp3Recorder {
    private static final int SAMPLE_RATE = 16000;
    private static final int BITRATE = 32; // kbps

    // 录音按次排队在一个线程上, 上一次写完文件(LameUtil 只有一个编码器)才开始下一次
    private static final ExecutorService RECORDER = Executors.newSingleThreadExecutor();
    /**
     * Flag of the latest recording only. Each queued task holds its own flag (on), so a new start
     * replaces current without changing an earlier recording's loop, and stopRecord reaches only
     * the latest one.
     */
    private static AtomicBoolean current;

    static {
        System.loadLibrary("lameutil");
    }

    /**
     * 已在录音时什么也不做.
     */
    public static synchronized void startRecord(final String savePath) {
        // A start while the latest flag is still true queues nothing. After a stop, or after a
        // failed open has cleared the flag, a new call queues another recording.
        if (current != null && current.get()) {
            return;
        }
        final AtomicBoolean on = current = new AtomicBoolean(true);
        RECORDER.execute(new Runnable() {
            @Override
            public void run() {
                record(savePath, on);
            }
        });
    }

    public static synchronized void stopRecord() {
        if (current != null) {
            current.set(false);
        }
    }

    private static void record(String savePath, AtomicBoolean on) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns 0 or a negative error code for unsupported settings; the
        // fallback of 32000 bytes is one second of 16-bit mono at 16000 Hz.
        if (bufferSize <= 0) {
            bufferSize = SAMPLE_RATE * 2;
        }
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        FileOutputStream out = null;
        // The file is opened only if the recorder initialised; missing parent directories are
        // created first.
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            try {
                File file = new File(savePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Either failure (recorder not initialised, or file not openable) clears the flag so a
        // later startRecord can run, releases the recorder and reports state 0; no recordOver
        // follows.
        if (out == null) {
            on.set(false);
            audioRecord.release();
            callGame(CallGame.startRecordStateCB, "state", 0);
            return;
        }
        // Each sample is two bytes, so the buffer holds bufferSize/2 samples. With the fallback
        // that is 16000 samples, and mp3buf gets 7200 + 20000 = 27200 bytes.
        short[] pcm = new short[bufferSize / 2];
        // lame 建议的 mp3 缓冲: 1.25 * 采样数 + 7200
        byte[] mp3buf = new byte[(int) (7200 + pcm.length * 1.25)];
        LameUtil.init(SAMPLE_RATE, SAMPLE_RATE, 1, BITRATE);
        audioRecord.startRecording();
        // State 1 is sent from the recorder thread once capture has begun, not from startRecord's
        // caller.
        callGame(CallGame.startRecordStateCB, "state", 1);
        try {
            // The flag is checked only between reads, so a block read just before stopRecord is
            // still encoded.
            while (on.get()) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                if (read > 0) {
                    // 单声道: 右声道传同一个数组, 不会被读
                    out.write(mp3buf, 0, LameUtil.encode(pcm, pcm, read, mp3buf));
                }
            }
            // Writes out what the encoder still holds after the loop ends.
            out.write(mp3buf, 0, LameUtil.flush(mp3buf));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a write error; LameUtil.close comes before the next queued
            // recording's LameUtil.init on the same thread.
            LameUtil.close();
            audioRecord.stop();
            audioRecord.release();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Sent after cleanup, whether or not a write failed.
        callGame(CallGame.recordOver, "savepath", savePath);
    }

    /**
     * Wraps one key and value in a JSON object; if put fails it is only printed, and the game gets
     * an empty object.
     */
    private static void callGame(CallGame call, String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CallbackCenterUnity.callGame(call, json);
    }
}
