/*
 * Checks recording through the Unity bridge from the start call to the saved MP3. A
 * ShadowAudioRecord source hands out a sine tone and counts samples in fed. The test reads two
 * messages back from Unity and the file's frame header, and checks the file's size against the
 * sample count.
 */
package com.cz.sdk;

import static com.cz.example.UnityGameHost.idleUntil;
import static org.junit.Assert.*;

import com.cz.example.UnityGameHost;
import com.cz.sdk.game.CallbackCenterUnity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** Unity records through callSdk 11 / 12; the microphone is a 440 Hz tone at 16 kHz. */
@RunWith(RobolectricTestRunner.class)
public class Mp3RecorderTest {

    @After
    public void tearDown() {
        // Stopping in tearDown keeps a failed test from leaving the recorder thread reading, and
        // the source is cleared so later tests get the default microphone.
        CallbackCenterUnity.callSdk(12, null);
        ShadowAudioRecord.clearSource();
        SdkTestSupport.stopGame();
    }

    @Test
    public void recordsToneIntoMp3AndTellsUnity() throws Exception {
        UnityGameHost.startGame();
        AtomicLong fed = new AtomicLong();
        ShadowAudioRecord.AudioRecordSource tone = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // t is the number of samples already handed out, so the sine wave continues
                // smoothly across reads; the sample at position 0 is 8000·sin(0) = 0.
                long t = fed.get();
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (t + i) / 16000));
                }
                fed.addAndGet(size);
                try {
                    // 16 kHz is 16 samples per millisecond, so 1600 samples sleep 100 ms; this
                    // keeps fed close to real elapsed time.
                    Thread.sleep(size / 16); // about real time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> tone);
        // The nanoTime directory gives each run its own path, so runs cannot collide or read an
        // old file.
        File mp3 = new File(System.getProperty("java.io.tmpdir"), "rec-" + System.nanoTime() + "/voice.mp3");
        int sent = UnityPlayer.messages.size();

        assertEquals("", CallbackCenterUnity.callSdk(11, "{\"savepath\":\"" + mp3.getPath() + "\"}"));
        // The first message must arrive before the test counts samples; the wait below for 8000
        // samples is half a second of audio.
        assertTrue(idleUntil(() -> UnityPlayer.messages.size() > sent, 3000));
        assertTrue(idleUntil(() -> fed.get() >= 8000, 3000));
        CallbackCenterUnity.callSdk(12, null);
        assertTrue(idleUntil(() -> UnityPlayer.messages.size() > sent + 1, 3000));

        List<JSONObject> heard = SdkTestSupport.heard(sent);
        assertEquals(2, heard.size());
        assertEquals(10, heard.get(0).getInt("GameMethod"));
        // The first message is GameMethod 10 with state 1, sent once recording starts; the second,
        // GameMethod 9, carries the save path after stopping.
        assertEquals(1, heard.get(0).getInt("state"));
        assertEquals(9, heard.get(1).getInt("GameMethod"));
        assertEquals(mp3.getPath(), heard.get(1).getString("savepath"));

        byte[] bytes = Files.readAllBytes(mp3.toPath());
        // An MPEG audio frame starts with 11 set sync bits: all of the first byte and the top
        // three bits of the second.
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xE0, bytes[1] & 0xE0);
        // 32 kbps: 4000 bytes per second of samples handed out, plus LAME's tag frame and padding.
        long expected = fed.get() * 4000 / 16000;
        // With 16000 samples fed, expected is 4000 bytes and the file must be 4000 to 5000 bytes.
        assertTrue(bytes.length + " for " + fed.get() + " samples", bytes.length >= expected && bytes.length <= expected + 1000);
        mp3.delete();
        mp3.getParentFile().delete();
    }
}
