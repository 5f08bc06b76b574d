/*
 * Records one microphone clip into an .m4a file in the cache directory, lets the user play it back
 * or discard it, and uploads it on submit. Three fields hold all state: a non-null recorder means
 * recording is in progress, a non-null audioFile with no recorder means a finished clip, and a
 * non-null player means playback. Every action changes these fields and then calls updateViews,
 * which works out each button's image, text and visibility from them. While recording,
 * tickRunnable reposts itself on mHandler once a second to refresh the elapsed time. onPause ends
 * any recording or playback, and onDestroy deletes the clip file.
 */
package com.sx.kaixinhu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.FileUploadUtil;
import com.sx.kaixinhu.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 作业录音（H5 的 recordAudio 打开，需已有录音和存储权限）。
 * 录音、试听、重录；提交时上传录音文件，以 RESULT_OK 返回 "url"（文件地址）和 "second"（时长秒数）。
 */
public class HomeWorkAudioRecordActivity extends BaseActivity {

    /**
     * Result extra keys: EXTRA_URL carries the uploaded file address as a String and EXTRA_SECOND
     * the clip length as an int, both set in submit.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SECOND = "second";

    private TextView tv_record_time;
    private TextView tv_record_hint;
    private ImageView iv_record;
    private View ll_record_actions;
    private TextView tv_record_play;
    private TextView tv_record_reset;
    private TextView tv_record_submit;

    /**
     * Non-null only between a successful start in startRecord and releaseRecorder; the click
     * handlers, tickRunnable and updateViews all read its presence as "recording now".
     */
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Assigned when recording starts and set back to null by deleteAudio; non-null together with a
     * null recorder means a finished, playable clip.
     */
    private File audioFile;
    /**
     * Taken from elapsedRealtime, which is monotonic, so a wall-clock change during recording does
     * not distort the duration.
     */
    private long startTime;
    /**
     * Whole seconds of the finished clip: at least 1 after a successful stop, and reset to 0 by
     * deleteAudio.
     */
    private int seconds;

    /**
     * The caller gets the url and second extras back in its onActivityResult under the requestCode
     * it passes here.
     */
    public static void startActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, HomeWorkAudioRecordActivity.class), requestCode);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_homework_audio_record;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(getString(R.string.homework_audio_title), true);
        tv_record_time = $(R.id.tv_record_time);
        tv_record_hint = $(R.id.tv_record_hint);
        iv_record = $(R.id.iv_record);
        ll_record_actions = $(R.id.ll_record_actions);
        tv_record_play = $(R.id.tv_record_play);
        tv_record_reset = $(R.id.tv_record_reset);
        tv_record_submit = $(R.id.tv_record_submit);

        iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while recording stops it; otherwise recording starts only when no clip
                // exists yet, so an existing clip has to be reset first.
                if (recorder != null) {
                    stopRecord();
                } else if (audioFile == null) {
                    startRecord();
                }
            }
        });
        tv_record_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    stopPlay();
                } else {
                    startPlay();
                }
            }
        });
        tv_record_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRecord();
            }
        });
        tv_record_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        updateViews();
    }

    /**
     * Stops rescheduling itself once recorder is null, and stopRecord also removes any pending
     * post. Example: recording started at 10 000 ms and it is now 75 500 ms, so 65 s is shown as
     * 01:05.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                showTime((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Minutes are second / 60 and seconds are second % 60, each zero-padded to two digits: 125
     * gives "02:05". Minutes are not capped, so 6000 gives "100:00".
     */
    private void showTime(int second) {
        tv_record_time.setText(String.format(Locale.getDefault(), "%02d:%02d", second / 60, second % 60));
    }

    private void startRecord() {
        // Uses the internal cache when getExternalCacheDir returns null, for example when external
        // storage is unavailable.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The timestamp gives each attempt its own file name.
        audioFile = new File(dir, "homework_audio_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start. A call out of order throws, and the catch below handles it.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            deleteAudio();
            mToast.showMessage(getString(R.string.homework_audio_record_fail));
            updateViews();
            return;
        }
        // The clock starts only after start() has succeeded, so a failed start never shows a
        // running timer.
        startTime = SystemClock.elapsedRealtime();
        showTime(0);
        // post rather than postDelayed, so the first tick runs at once and each later tick comes a
        // second after the one before.
        mHandler.post(tickRunnable);
        updateViews();
    }

    private void stopRecord() {
        // Removes the tick before recorder becomes null, so no tick runs against a released
        // recorder.
        mHandler.removeCallbacks(tickRunnable);
        boolean ok = true;
        try {
            // Reached only with a non-null recorder, because both callers check recorder != null
            // first.
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时 stop 会抛异常，文件不可用
            ok = false;
        }
        releaseRecorder();
        if (ok) {
            // Integer division truncates and Math.max lifts anything under a second to 1. For
            // example, 800 ms gives 0, which becomes 1, and 2 999 ms gives 2.
            seconds = Math.max(1, (int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
            showTime(seconds);
        } else {
            deleteAudio();
            mToast.showMessage(getString(R.string.homework_audio_too_short));
        }
        updateViews();
    }

    /**
     * Without a clip there is nothing to play, so the player stays null and the button text stays
     * unchanged.
     */
    private void startPlay() {
        if (audioFile == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(audioFile.getAbsolutePath());
            // When the clip plays to its end, the player is released and the button text switches
            // back to "play".
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            // prepare() is synchronous, so it blocks until the local file is ready to play.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releasePlayer();
        }
        updateViews();
    }

    private void stopPlay() {
        releasePlayer();
        updateViews();
    }

    /**
     * Throws the clip away. updateViews then enables the record button again, hides the action row
     * and shows 00:00.
     */
    private void resetRecord() {
        releasePlayer();
        deleteAudio();
        updateViews();
    }

    private void submit() {
        // Refuses when nothing has been recorded or when recording is still running, because the
        // file is incomplete until stopRecord.
        if (audioFile == null || recorder != null) {
            mToast.showMessage(getString(R.string.homework_audio_no_record));
            return;
        }
        // Playback is stopped before upload, so the file is not open in the player while it is
        // read.
        releasePlayer();
        updateViews();
        mDialog.showLoadingDialog(getString(R.string.homework_audio_uploading));
        // On failure the dialog closes, the server message is shown and the clip is kept, so
        // pressing submit again retries the upload.
        FileUploadUtil.uploadFile(mContext, audioFile.getAbsolutePath(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String url) {
                mDialog.closeDialog();
                Intent data = new Intent();
                data.putExtra(EXTRA_URL, url);
                data.putExtra(EXTRA_SECOND, seconds);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * The UI has three states: recording (stop image, action row hidden), finished clip (record
     * button disabled, action row shown) and empty (record image, 00:00).
     */
    private void updateViews() {
        boolean recording = recorder != null;
        boolean hasAudio = audioFile != null && !recording;
        iv_record.setImageResource(recording ? R.drawable.homework_audio_stop : R.drawable.homework_audio_record);
        // Record stays disabled while a clip exists, which together with the click handler forces
        // a reset before re-recording.
        iv_record.setEnabled(!hasAudio);
        tv_record_hint.setText(recording ? R.string.homework_audio_hint_recording
                : hasAudio ? R.string.homework_audio_hint_done : R.string.homework_audio_hint_start);
        ll_record_actions.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        tv_record_play.setText(player != null ? R.string.homework_audio_stop_play : R.string.homework_audio_play);
        // Only the empty state resets the time; the recording state keeps the tick's value and the
        // finished state keeps the final length.
        if (!recording && !hasAudio) {
            showTime(0);
        }
    }

    private void deleteAudio() {
        if (audioFile != null) {
            // The result of delete is ignored; the field is cleared in any case.
            audioFile.delete();
            audioFile = null;
        }
        seconds = 0;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPause() {
        // A recording in progress is stopped the normal way, so a clip of a second or more
        // survives and the user comes back to a finished clip.
        super.onPause();
        if (recorder != null) {
            stopRecord();
        }
        if (player != null) {
            stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up in this order: pending ticks, then the recorder and player, then the cache
        // file. The file is removed even after submit has already returned its url.
        mHandler.removeCallbacks(tickRunnable);
        releaseRecorder();
        releasePlayer();
        // 录音文件只在缓存目录里临时存放
        deleteAudio();
    }
}
