/*
 * Runs a foreground service that records 44.1 kHz stereo 16-bit PCM from the default audio source
 * on its own thread. onCreate builds the RecordThread, whose constructor creates the AudioRecord,
 * then posts the foreground notification and starts the thread. The thread reads into its buffer
 * until interrupted and only logs sizes and read errors. onDestroy releases the recorder and
 * interrupts the thread, which then leaves its loop and calls releaseRecord once more.
 */
package com.pelnemex.mirrorcast.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class AudioRecordService extends Service {

    /**
     * Created and started in onCreate and cleared in onDestroy. A Thread can be started only once,
     * so one thread runs per creation of the service.
     */
    private RecordThread recordThread;

    public AudioRecordService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    //  通知栏显示
    private void createNotificationChannel() {
        // Notification channels exist only from Android 8.0. On older versions the channel id
        // given to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "AudioRecordService",
                    "AudioRecordService",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    private void startAsForeground() {
        // The channel must exist before startForeground posts a notification that uses its id,
        // here under notification id 1.
        createNotificationChannel();
        //创建Notification
        Notification notification = new NotificationCompat.Builder(this,"AudioRecordService")
                .setSmallIcon(android.R.drawable.ic_menu_share)
                .setContentTitle("AudioRecordService").build();
        //成为前台Service
        startForeground(1,notification);
    }

    public void startRecordThread(){
        if (recordThread != null) {
            recordThread.start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recordThread = new RecordThread();

        //启动前台Service
        startAsForeground();
        startRecordThread();
    }

    @Override
    public void onDestroy() {
        // releaseRecord stops the recorder first, then interrupt ends the read loop. run then
        // calls releaseRecord again, which skips the recorder because it is already null.
        if (recordThread != null && !recordThread.isInterrupted()) {
            recordThread.releaseRecord();
            recordThread.interrupt();
            recordThread = null;
        }
        super.onDestroy();
    }

    public class RecordThread extends Thread {
        private AudioRecord audioRecord;
        private byte[] buffer;

        RecordThread() {
            int sampleRateInHz = 44100;//声音的采样率
            //单声道录制CHANNEL_IN_MONO,双声道立体声CHANNEL_IN_STEREO
            int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            //音频数据格式
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            // Twice the minimum buffer gives the recorder headroom, and the same size is used for
            // each read.
            int bufferSizeInBytes = 2 * minBufferSize;
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
            buffer = new byte[bufferSizeInBytes];

            // A missing permission is only logged. The recorder is still created and the thread is
            // still started.
            if (ContextCompat.checkSelfPermission(AudioRecordService.this,
                    android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                WXCastLog.d("AudioRecordService","no permission CAPTURE_AUDIO_OUTPUT");
            }
        }

        private void releaseRecord() {
            try {
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
            } catch (IllegalStateException e) {
                Log.d("AudioRecordService", "IllegalStateException :" + e.getMessage());
                e.printStackTrace();
            }
            // Cleared even when there was no recorder to release.
            buffer=null;
        }

        @Override
        public void run() {
            try {
                // If startRecording throws, the error is logged and the loop still runs.
                if (audioRecord != null){
                    audioRecord.startRecording();
                }
            } catch (IllegalStateException e) {
                Log.d("AudioRecordService", "IllegalStateException :" + e.getMessage());
                e.printStackTrace();
            }
            int byteSize;
            //循环读取数据
            while (!isInterrupted()) {
                try {
                    byteSize = audioRecord.read(buffer, 0, buffer.length);
                    // A positive result logs the buffer length rather than the count read. Zero or
                    // a negative result goes to logReadError.
                    if (byteSize > 0) {
                        Log.e("TAG", "获取到的音频数据：" + buffer.length);
                    } else {
                        logReadError(byteSize);
                    }
                    Log.d("AudioRecordService", "byte size is :" + byteSize);
                } catch (Exception e) {
                }
            }
            releaseRecord();
        }

        private void logReadError(int readSize) {
            String error = "";
            switch (readSize) {
                case AudioRecord.ERROR_INVALID_OPERATION:
                    error = "failure due to the improper use of method";
                    break;
                case AudioRecord.ERROR_BAD_VALUE:
                    error = "failure due to the use of an invalid value";
                    break;
                case AudioRecord.ERROR_DEAD_OBJECT:
                    error = "object is no longer valid and needs to be recreated";
                    break;
                case AudioRecord.ERROR:
                    error = "generic operation failure";
            }
            // Unlisted codes, including zero, log an empty message.
            Log.e("AudioRecordService", error);
        }
    }
}
