/*
 * Shows a dialog for picking one student from a list, with a swipeable gallery of photos and text
 * fields for the current student's name, school and class. show builds the dialog each time it is
 * called and places the gallery at the given start position. Paging the gallery updates the text
 * and stores the current index as the confirm button's tag. Confirm passes that student and the
 * dialog to the listener, and the listener decides whether to dismiss it.
 */
package com.lorbera.user.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.StudentModel;
import com.xgallery.android.XGallery;

import java.util.List;

public class ChildSelectedDialog {

    private Context mContext;
    private AlertDialog alertDialog;
    private List<StudentModel> studentList;
    /**
     * Page the gallery opens on; it is passed straight to setSelection at the end of show.
     */
    private int itemPosition = 0;

    public ChildSelectedDialog(Context context, List<StudentModel> studentList, int itemPosition) {
        mContext = context;
        this.studentList = studentList;
        this.itemPosition = itemPosition;
    }


    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        confirmClickListener = listener;
    }

    /**
     * May stay null; confirm then does nothing and the dialog stays open.
     */
    private OnConfirmClickListener confirmClickListener = null;

    public void show() {
        // AlertDialog installs its own content when it is first shown, so show() must come before
        // setContentView, or the custom layout would be replaced.
        alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_child_select);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is five sevenths of the display, using integer division: a 1080 px display gives
        // 1080 / 7 = 154, times 5 = 770 px.
        window.setLayout(DensityUtil.getDisplayWidth(mContext) / 7 * 5, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView tv_dialog_child_name = (TextView) window.findViewById(R.id.tv_dialog_child_name);
        final TextView tv_dialog_school_name = (TextView) window.findViewById(R.id.tv_dialog_school_name);
        final TextView tv_dialog_grade = (TextView) window.findViewById(R.id.tv_dialog_grade);
        final View btn_dialog_confirm = window.findViewById(R.id.btn_dialog_confirm);
        View iv_dialog_close = window.findViewById(R.id.iv_dialog_close);

        // The tag holds the selected index; it starts at 0 to match the text filled in below.
        btn_dialog_confirm.setTag(0);

        // The text starts from the first student; it fails on an empty list.
        final StudentModel item = studentList.get(0);
        tv_dialog_child_name.setText(item.getStudentName());
        tv_dialog_school_name.setText(item.getSchoolName());
        tv_dialog_grade.setText(item.getClazzName());

        XGallery gallery = (XGallery) window.findViewById(R.id.xgallery);
        gallery.setAdapter(new XGallerySimpleAdapter(studentList));
        gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Confirm reads this tag later, so the index must be stored on every page change.
                btn_dialog_confirm.setTag(position);
                StudentModel item = studentList.get(position);
                tv_dialog_child_name.setText(item.getStudentName() == null ? "" : item.getStudentName());
                tv_dialog_grade.setText(item.getClazzName() == null ? "" : item.getClazzName());
                tv_dialog_school_name.setText(item.getSchoolName() == null ? "" : item.getSchoolName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        btn_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    int position = (Integer) btn_dialog_confirm.getTag();
                    // The dialog is handed over rather than dismissed here, so the listener
                    // controls when it closes.
                    confirmClickListener.onClick(alertDialog, studentList.get(position));
                }
            }
        });

        gallery.setSelection(itemPosition, false);
    }

    /**
     * Inner class, so it can use the outer context to load images.
     */
    class XGallerySimpleAdapter extends PagerAdapter {

        private List<StudentModel> studentList;

        public XGallerySimpleAdapter(List<StudentModel> studentList) {
            this.studentList = studentList;
        }

        @Override
        public int getCount() {
            return studentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.dialog_child_select_item, null);
            final ImageView iv_dialog_gallary = (ImageView) view.findViewById(R.id.iv_dialog_gallary_item);
            ImageLoaderHelper.displayImage(mContext, studentList.get(position).getImageUrl(), iv_dialog_gallary, R.drawable.default_user_head);
            container.addView(view);
            // The inflated view itself is the page key, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface OnConfirmClickListener {
        void onClick(Dialog dialog, StudentModel selectedStudent);
    }
}
