/*
 * Records microphone audio to an AMR file in the app's files directory and returns its absolute
 * path as the "result" extra. One button toggles the recording: a null recorder means idle, so the
 * first tap starts and the second stops. Each failure path releases the recorder, nulls it and
 * deletes the partial file, and onDestroy does the same if the screen closes mid-recording.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 录音：麦克风录到应用的 files 目录，结束后以 "result" 返回文件路径
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_record_audio)
public class RecordAudioActivity extends TopBaseActivity {

    @ViewById
    TextView tvRecordState;
    @ViewById
    Button btnRecord;

    private MediaRecorder recorder;
    private File audioFile;

    @AfterViews
    void AfterViews() {
        setTitleText("录音");
    }

    @Click
    void btnRecord() {
        if (recorder == null) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    void startRecord() {
        // The timestamp in the name gives successive recordings separate files.
        audioFile = new File(getFilesDir(), "record_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // The calls run in the order MediaRecorder requires (source, format, encoder, output
            // file, prepare, start); an out-of-order call throws and lands in the catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            ToastUtil.showShort("录音失败");
            return;
        }
        tvRecordState.setText("正在录音...");
        btnRecord.setText("停止录音");
    }

    void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音过短时 stop() 失败，文件无效
            releaseRecorder();
            tvRecordState.setText("");
            btnRecord.setText("开始录音");
            ToastUtil.showShort("录音时间太短");
            return;
        }
        // On success the file is kept, unlike in releaseRecorder, which deletes it.
        recorder.release();
        recorder = null;
        setResult(Activity.RESULT_OK, new Intent().putExtra("result", audioFile.getAbsolutePath()));
        finish();
    }

    void releaseRecorder() {
        recorder.release();
        recorder = null;
        // Only called while recorder is non-null; afterwards the null recorder makes the next tap
        // start a fresh recording.
        audioFile.delete();
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            releaseRecorder();
        }
        super.onDestroy();
    }
}
