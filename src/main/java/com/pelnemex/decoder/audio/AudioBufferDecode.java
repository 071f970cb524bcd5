/*
 * Plays PCM byte chunks through one AudioTrack, fed from a queue by a background worker. addAudio
 * builds and starts the track, sized to at least the platform minimum. It then creates the
 * synchronized queue, sets audioStart and submits the worker to the executor registered for the
 * given ip. audioWriteByteBuffer appends chunks, and the worker writes the head chunk in full
 * before removing it, so chunks play in arrival order. Chunks passed in before addAudio are
 * ignored because the queue is still null. removeAllAudio shuts that executor down, releases the
 * track and clears the queue, under the same trackLock that setAudioVolume uses.
 */
package com.pelnemex.decoder.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.pelnemex.amcast.advanced.receiver.ExecutorRegistry;
import com.pelnemex.decoder.log.DecoderLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioBufferDecode {

    private static final String TAG = "AudioMirrorManager";
    private AudioTrack audioTrack;
    /**
     * Lock shared by removeAllAudio and setAudioVolume.
     */
    private final Object trackLock = new Object();
    /**
     * Pending PCM chunks, head played first; null until addAudio succeeds, and replaced by a new
     * list on each successful addAudio.
     */
    private List<byte[]> dataList;
    /**
     * Volatile so the worker thread sees removeAllAudio clear it and leaves its loop.
     */
    private volatile boolean audioStart;
    private String ip;

    /**
     * 产生[m,n]之间的随机数
     */
    private static int randomNumber(int m, int n) {
        // Math.random() lies in [0,1), so scaling by n-m+1 and truncating gives m..n inclusive;
        // for m=1, n=199 the result is 1..199, never 0.
        return (int) (Math.random() * (n - m + 1) + m);
    }

    /**
     * Last return value of AudioTrack.write, reused by the worker loop.
     */
    private int result = 0;

    private void startDecode() {
        ExecutorRegistry.getExecutor(ip).execute(new Runnable() {
            @Override
            public void run() {
                while (audioStart) {
                    // With nothing queued the loop goes round again at once, so a newly added
                    // chunk is picked up on the next pass.
                    if (dataList == null || dataList.size() == 0) {
                        continue;
                    }
                    // Only peeks; the chunk is removed after it has been written.
                    byte[] buf = dataList.get(0);
                    try {
                        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                            int i = 0;
                            // 将数据不断填充到声音到缓冲区里面去播放
                            while (i < buf.length) {
                                // write may accept fewer bytes than asked, so i advances by what
                                // was taken: a 4096-byte chunk accepted as 3000 then 1096 bytes
                                // needs two calls.
                                result = audioTrack.write(buf, i, buf.length - i);
                                if (result > 0) {
                                    i += result;
                                } else if (result == 0) {
                                    // nothing written, try again
                                } else {
                                    // A negative result is an error code; the rest of this chunk
                                    // is dropped, and the chunk is still removed below.
                                    DecoderLog.w(TAG, "SDL audio: error return from write(byte)");
                                    break;
                                }
                            }
                        }
                        // Size is checked again because removeAllAudio can clear the list while
                        // the chunk is being written.
                        if (dataList.size() > 0) {
                            dataList.remove(0);
                        }
                    } catch (Exception e) {
                        // Any exception is printed and the loop goes on; if it came before the
                        // removal, the same head chunk is tried again.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Synchronized on this instance. Returns -1 if the track fails to initialize, leaving no queue
     * or worker. Otherwise it returns 0 with the track playing and the worker running.
     */
    public synchronized int addAudio(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames, String ip) {
        int channelConfig = isStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

        DecoderLog.v(TAG, "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + ((float) sampleRate / (float) 1000) + "kHz, " + desiredFrames + " frames buffer");

        // Let the user pick a larger buffer if they really want -- but ye
        // gods they probably shouldn't, the minimums are pretty low
        // for Android AudioTrack buffers, and some devices fail
        // to play sound at all if the buffer is too low, so we'll
        // err on the safe side here.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // Ceiling division of the minimum buffer into whole frames: for 16-bit stereo (frameSize
        // 4) and a minimum of 7682 bytes this is (7682+3)/4 = 1921, so a smaller request is raised
        // to 1921 frames.
        desiredFrames = Math.max(desiredFrames, (minBufferSize + frameSize - 1) / frameSize);

        int bufferSize = desiredFrames * frameSize;
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
        DecoderLog.e(TAG, "bufferSize" + bufferSize);
        // Instantiating AudioTrack can "succeed" without an exception and the track may still be invalid

        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            DecoderLog.e(TAG, "Failed during initialization of Audio Track");
            audioTrack.release();
            audioTrack = null;
            return -1;
        }
        audioTrack.play();
        // ip selects the executor that startDecode uses and that removeAllAudio shuts down.
        this.ip = ip;
        dataList = Collections.synchronizedList(new ArrayList<byte[]>());
        // audioStart must be true before the worker starts, or its loop would exit at once.
        audioStart = true;
        startDecode();
        DecoderLog.d(TAG, "SDL audio: got " + ((audioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((audioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + ((float) audioTrack.getSampleRate() / (float) 1000) + "kHz, " + desiredFrames + " frames buffer");

        return 0;
    }

    /**
     * The array is queued as given, without copying, and serial is not used.
     */
    public void audioWriteByteBuffer(byte[] buffer, String serial) {
        if (dataList != null) {
            synchronized (dataList) {
                // At 200 entries one random index from 1 to 199 is evicted, never index 0, which
                // the worker may be writing; the queue then stays at 200.
                if (dataList.size() >= 200){
                    dataList.remove(randomNumber(1,199));
                }
                dataList.add(buffer);
            }
        }
    }

    /**
     * Afterwards the track and ip are null, so addAudio must run again before playback resumes.
     */
    public void removeAllAudio() {
        synchronized (trackLock) {
            ExecutorRegistry.getExecutor(ip).shutdown();
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
            if (dataList != null) {
                dataList.clear();
            }
            // Cleared last, which makes the worker leave its loop on its next check.
            audioStart = false;
            ip = null;
        }
    }

    /**
     * serial is unused; the volume is applied only while a track exists.
     */
    public void setAudioVolume(float volume, String serial) {
        synchronized (trackLock) {
            if (audioTrack != null) {
                audioTrack.setVolume(volume);
            }
        }
    }
}
