/*
 * Turns arrays of media paths into ImageVideoModel lists and counts their images or videos against
 * a limit. It also builds two bottom-sheet menus for choosing how to add a photo or a video. The
 * counting methods treat an entry as a video when isVideo() is true and as an image otherwise, and
 * skip entries with an empty path. Each dialog wires one click listener to all three of its rows
 * and is returned unshown.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbera.framework.R;
import com.lorbera.framework.model.ImageVideoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述:图片视频
 */
public class PictureVideoUtils {
    /**
     * 把数组转list
     *
     * @param imageVideModel
     * @param isVideo
     * @return
     */
    public static List<ImageVideoModel> arrayToList(String[] imageVideModel, boolean isVideo) {
        // A null or zero-length array gives a new empty list, never null.
        if (imageVideModel != null && imageVideModel.length > 0) {
            List<ImageVideoModel> imrList = new ArrayList<>();
            List<String> imageVideoList = new ArrayList<>(Arrays.asList(imageVideModel));
            for (int i = 0; i < imageVideoList.size(); i++) {
                // Null and "" entries are dropped, so {"a.jpg", "", null} gives one model. Every
                // kept model gets the same isVideo flag.
                if (!TextUtils.isEmpty(imageVideoList.get(i))) {
                    imrList.add(new ImageVideoModel(imageVideoList.get(i), isVideo));
                }
            }
            return imrList;
        }
        return new ArrayList<>();
    }

    /**
     * 当前图片张数（不包括视频）
     *
     * @param imageVideoModel
     * @return
     */
    public static int pictureNumber(List<ImageVideoModel> imageVideoModel) {
        int num = 0;
        // The list must not be null, or size() throws NullPointerException.
        for (int i = 0; i < imageVideoModel.size(); i++) {
            if (!imageVideoModel.get(i).isVideo() && !TextUtils.isEmpty(imageVideoModel.get(i).getPath())) {
                num++;
            }
        }
        return num;
    }

    /**
     * 判断图片是否未满（图片数小于num时返回true）
     *
     * @param imageVideoModel
     * @param num
     * @return
     */
    public static boolean pictureFull(List<ImageVideoModel> imageVideoModel, int num) {
        // Returns true while the image count is below num: 3 images with num 9 gives true, and 9
        // images gives false. A num of 0 or less always gives false.
        boolean isFull = false;
        int nums = 0;
        for (int i = 0; i < imageVideoModel.size(); i++) {
            if (!imageVideoModel.get(i).isVideo() && !TextUtils.isEmpty(imageVideoModel.get(i).getPath())) {
                nums++;
            }
        }
        if (nums < num) {
            isFull = true;
        }
        return isFull;
    }

    /**
     * 判断视频是否未满（视频数小于num时返回true）
     *
     * @param imageVideoModel
     * @param num
     * @return
     */
    public static boolean VideoFull(List<ImageVideoModel> imageVideoModel, int num) {
        // The same rule counted over videos: one video with num 1 gives false.
        boolean isFull = false;
        int nums = 0;
        for (int i = 0; i < imageVideoModel.size(); i++) {
            if (imageVideoModel.get(i).isVideo() && !TextUtils.isEmpty(imageVideoModel.get(i).getPath())) {
                nums++;
            }
        }
        if (nums < num) {
            isFull = true;
        }
        return isFull;
    }


    /**
     * 拍照弹框
     *
     * @param activity
     * @param onClickListener
     */
    public static BottomSheetDialog showPicDialog(Activity activity, View.OnClickListener onClickListener) {

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetEdit);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_pic, null);
        TextView tvPhoto = contentView.findViewById(R.id.tv_photo_select);
        TextView tvPhotographures = contentView.findViewById(R.id.tv_photo);
        TextView tvCacle = contentView.findViewById(R.id.tv_cancle);

        // All three rows share one listener, which gets the clicked view. The caller must tell
        // tv_photo_select, tv_photo and tv_cancle apart by id, and must dismiss the dialog itself,
        // including on cancel.
        tvPhoto.setOnClickListener(onClickListener);
        tvPhotographures.setOnClickListener(onClickListener);

        tvCacle.setOnClickListener(onClickListener);
        bottomSheetDialog.setContentView(contentView);
        return bottomSheetDialog;
    }

    /**
     * 视频方式弹框（录制/选择）
     *
     * @param activity
     * @param onClickListener
     */
    public static BottomSheetDialog showVideoTypeDialog(Activity activity, View.OnClickListener onClickListener) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetEdit);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_video, null);
        TextView tvPhoto = contentView.findViewById(R.id.tv_video_record);
        TextView tvPhotographures = contentView.findViewById(R.id.tv_video_select);
        TextView tvCacle = contentView.findViewById(R.id.tv_video_cancle);

        // Here tvPhoto holds the record row and tvPhotographures the select row, so the listener
        // tells them apart by tv_video_record and tv_video_select.
        tvPhoto.setOnClickListener(onClickListener);
        tvPhotographures.setOnClickListener(onClickListener);

        tvCacle.setOnClickListener(onClickListener);
        bottomSheetDialog.setContentView(contentView);
        return bottomSheetDialog;
    }


}
