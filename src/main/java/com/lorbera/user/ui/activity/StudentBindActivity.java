/*
 * Collects a student's core details (name, gender, the user's relation to the student, birthday,
 * height, weight, allergens and an optional head photo) and registers the student through
 * ApiUser.addDiners, using the orgId, customerId and ckId passed in the launch intent. Each field
 * has its own picker: an options picker for the relation, a date picker for the birthday, bottom
 * sheets that pair a RulerView with an EditText for height and weight, and a searchable dialog for
 * allergens that are loaded from the server on first use. The head photo goes from camera or
 * gallery to crop to upload, and only the returned URL is kept in headImageUrl for the save call.
 * After a save, or after binding an already registered student of the same name, getDinners
 * refreshes the stored diner list and then shows a BMI tip built from comHeight and comWeight
 * before the main page opens.
 */
package com.lorbera.user.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.MoneyValueFilter;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.AddDinerModel;
import com.lorbera.user.model.AllergenModel;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.PickerGradeModel;
import com.lorbera.user.model.RolesBean;
import com.lorbera.user.model.StudentAllergyModel;
import com.lorbera.user.model.StudentInfoAboutCardModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.regist.FamilyNumEditActivity;
import com.lorbera.user.ui.adapter.StudentAllergyAdapter;
import com.lorbera.user.ui.widget.PhotosGetPopup;
import com.lorbera.user.utils.JpushHelper;
import com.dranonix.widget.RulerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * 绑定学生核心信息
 **/
public class StudentBindActivity extends BaseActivityLoginRelated {

    private TextView tv_student_relation, tv_birthday, tv_height, tv_weight;
    private TextView tv_allergy;
    private TextView btn_next;
    private ImageView im_back, iv_head_portrait;
    private EditText et_student_name;
    private RadioButton rb_gender_boy, rb_gender_boy_girl;
    private LinearLayout ll_student_relation, ll_birthday, ll_height, ll_weight;
    /**
     * Shared by the same-name, height and weight sheets. Each show method overwrites it, so the
     * cancel listeners act on whichever sheet was created last.
     */
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetBehavior mDialogBehavior;
    /**
     * Both values come from the launch intent, with 0 when the extra is absent, and are passed
     * unchanged to addDiners.
     */
    private long customerId;
    private long orgId;
    /**
     * The birthday as yyyy-MM-dd, set by the date picker alongside the yyyy年MM月dd日 text in
     * tv_birthday. saveStudent appends " 00:00:00" to it.
     */
    private String endDate;
    /**
     * Options for the relation picker, filled by initRelationInfo. The last entry, 自定义, opens a
     * free-text dialog instead of being used as the relation.
     */
    private List<String> relationStringList;
    private String roleCode;
    private AlertDialog notificationDialog;//提示弹窗

    /**
     * Request code for the gallery picker. It is a final int with a constant initializer, so it
     * can serve as a case label in onActivityResult. It must differ from the other codes handled
     * there.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;

    private List<PickerGradeModel> pickerGradeList = new ArrayList<>();


    /**
     * The output Uri returned when the camera is launched. onActivityResult reads it back to crop
     * the captured picture.
     */
    private Uri camaraImagePath;

    /**
     * The path returned by ImageSelectorUtil.crop for the cropped image. The crop-result handler
     * displays and uploads the file at this path.
     */
    private String imageAbsolutePath;
    /**
     * The remote URL of the uploaded head photo. It is null until an upload succeeds and is reset
     * to null when an upload fails. saveStudent sends whatever it holds at the moment of the tap.
     */
    private String headImageUrl;
    /**
     * Bounds for the birthday picker. startDate is reset to 1 January 2000 each time the picker
     * opens, and endDatess keeps the moment the screen was created.
     */
    private Calendar startDate;
    private Calendar endDatess;

    /**
     * Maps the positional ids to extras: two becomes orgId, three becomes customerId and four
     * becomes ckId.
     */
    public static void actionStart(Context context, String role, long two, long three, long four) {
        context.startActivity(getActionIntent(context, role, two, three, four));
    }

    /**
     * Starts the screen with an empty roleCode. Here two is orgId, one is customerId and four is
     * ckId, and the caller receives the result under requestCode.
     */
    public static void actionStartForResult(Activity activity, StudentInfoAboutCardModel three, long two, long one, long four, int requestCode) {
        activity.startActivityForResult(getActionIntent(activity, "", two, one, four), requestCode);
    }

    /**
     * Fragment variant of the call above, with the same argument mapping, so the result is
     * delivered to the fragment.
     */
    public static void actionStartForResult(Fragment fragment, StudentInfoAboutCardModel three, long two, long one, long four, int requestCode) {
        fragment.startActivityForResult(getActionIntent(fragment.getActivity(), "", two, one, four), requestCode);
    }

    /**
     * Builds the intent that getBundleExtras reads back, so the extra keys here must match the
     * keys read there.
     */
    private static Intent getActionIntent(Context context, String role, long two, long three, long four) {
        Intent intent = new Intent(context, StudentBindActivity.class);
        intent.putExtra("roleCode", role);
        intent.putExtra("orgId", two);
        intent.putExtra("customerId", three);
        intent.putExtra("ckId", four);
        return intent;
    }

    /**
     * Sent with the student record to addDiners; it is 0 when the launch intent lacks ckId.
     */
    private long ckId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // For any key the intent did not carry, getString yields null and getLong yields 0.
        roleCode = extras.getString("roleCode");
        orgId = extras.getLong("orgId");
        customerId = extras.getLong("customerId");
        ckId = extras.getLong("ckId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_bind;
    }

    private InputMethodManager inputMethodManager;

    /**
     * Binds every view first, because initEvent attaches listeners to these fields and would meet
     * null views if it ran earlier.
     */
    @Override
    protected void initViewsAndEvents() {
        // Cached for hideSoftKeyboard.
        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        btn_next = (TextView) $(R.id.btn_next);
        im_back = (ImageView) $(R.id.im_back);
        iv_head_portrait = (ImageView) $(R.id.iv_head_portrait);
        et_student_name = (EditText) $(R.id.et_student_name);
        tv_allergy = (TextView) $(R.id.tv_allergy);

        // Installs the name filter before the field is used. setFilters replaces any filters set
        // from the layout, including a layout maxLength.
        setEditTextInputSpeChat(et_student_name);
        ll_student_relation = (LinearLayout) $(R.id.ll_student_relation);
        tv_student_relation = (TextView) $(R.id.tv_student_relation);

        ll_birthday = (LinearLayout) $(R.id.ll_birthday);
        tv_birthday = (TextView) $(R.id.tv_birthday);


        ll_height = (LinearLayout) $(R.id.ll_height);
        tv_height = (TextView) $(R.id.tv_height);
        ll_weight = (LinearLayout) $(R.id.ll_weight);
        tv_weight = (TextView) $(R.id.tv_weight);

        rb_gender_boy = (RadioButton) $(R.id.rb_sex_boy);
        rb_gender_boy_girl = (RadioButton) $(R.id.rb_sex_girl);


        // The relation options must exist before the relation row can be tapped. Both Calendar
        // bounds are created here at the current time.
        initRelationInfo();
        startDate = Calendar.getInstance();
        endDatess = Calendar.getInstance();
        initEvent();
    }

    /**
     * Each row that opens a picker first hides the soft keyboard, so the picker or sheet is not
     * covered by the name field's keyboard.
     */
    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showPopwindow();
            }
        });


        ll_student_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showPickerViewRelation();
            }
        });

        ll_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showBirthdayView();
            }
        });


        ll_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showHeightRulerView();
            }
        });


        ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showWeightRulerView();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStudent();
            }
        });

        // Allergens are fetched on the first tap. Later taps reuse allergyModels, unless it is
        // still empty, in which case the server is asked again.
        tv_allergy.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (!ArrayUtil.isEmpty(allergyModels)) {
                    getAllergyDialog();
                } else {
                    updateAllergy();
                }

            }
        });
    }

    /**
     * allergyModels holds the server's allergen names with no selection. temporaryAllergyModels
     * holds a fresh selectable copy that is built each time the dialog opens, so abandoning the
     * dialog leaves tv_allergy untouched.
     */
    private List<StudentAllergyModel> allergyModels = new ArrayList<>();
    private List<StudentAllergyModel> temporaryAllergyModels = new ArrayList<>();

    /**
     * Held in a field so its confirm button can close it before leaving for the main page.
     */
    private AlertDialog bmiDialog;

    /**
     * Rebuilds the selection from tv_allergy each time it opens, lets the user toggle, search and
     * preview entries, and writes the chosen names back to tv_allergy only through the select
     * button. The adapter list and temporaryAllergyModels share the same model objects. A toggle
     * made in a filtered view is therefore kept when the filter changes, and it is counted in
     * tv_num.
     */
    private void getAllergyDialog() {
        View inflate = View.inflate(mContext, R.layout.dialog_student_allergy, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(inflate).create();
        dialog.show();
        // The layout params are read after show(), once the window exists; a BOTTOM gravity
        // anchors the dialog at the bottom of the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        //设置位置
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);

        RelativeLayout rl_close = (RelativeLayout) inflate.findViewById(R.id.rl_close);
        RelativeLayout rl_clear = (RelativeLayout) inflate.findViewById(R.id.rl_clear);
        TextView tv_num = (TextView) inflate.findViewById(R.id.tv_num);
        // Looked up through the dialog rather than the inflated view. This finds it because show()
        // has already installed the inflated layout.
        EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
        View view = inflate.findViewById(R.id.view);
        rl_close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        rl_clear.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                et_search.setText("");
            }
        });
        // Tapping the view with id view also cancels the dialog without applying any change.
        view.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        final List<StudentAllergyModel> list = new ArrayList<>();
        int i = 0;
        // A model is marked selected when its name equals one of the full-width-comma separated
        // entries already in tv_allergy. Example: allergyModels A, B, C and tv_allergy "A，C" give
        // A and C selected and tv_num 2.
        temporaryAllergyModels.clear();
        for (StudentAllergyModel model : allergyModels) {
            boolean select = false;
            if (!TextUtils.isEmpty(tv_allergy.getText().toString())) {
                String[] split = tv_allergy.getText().toString().split("，");
                for (String s : split) {
                    if (s.equals(model.getName())) {
                        select = true;
                    }
                }
            }
            if (select) {
                i++;
            }
            temporaryAllergyModels.add(new StudentAllergyModel(model.getName(), select));

        }
        tv_num.setText(i + "");
        // The adapter list starts with every entry and is later narrowed by the search watcher. It
        // holds references to the same objects, not copies.
        list.addAll(temporaryAllergyModels);
        final StudentAllergyAdapter studentAllergyAdapter = new StudentAllergyAdapter(list);
        recyclerView.setAdapter(studentAllergyAdapter);
        // Flips the tapped visible item, then recounts across all of temporaryAllergyModels, so
        // selected items hidden by the search still count.
        studentAllergyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                list.get(position).setSelect(!list.get(position).isSelect());
                studentAllergyAdapter.notifyDataSetChanged();
                int i1 = 0;
                for (StudentAllergyModel model : temporaryAllergyModels) {
                    if (model.isSelect()) {
                        i1++;
                    }
                }
                tv_num.setText(i1 + "");
            }
        });

        TextView tv_select = inflate.findViewById(R.id.tv_select);
        tv_select.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Joins the selected names with "，" and drops the final separator, so A and C
                // selected give "A，C". With nothing selected, tv_allergy is cleared.
                StringBuffer sb = new StringBuffer();
                for (StudentAllergyModel model : temporaryAllergyModels) {
                    if (model.isSelect()) {
                        sb.append(model.getName()).append("，");
                    }
                }
                tv_allergy.setText(TextUtils.isEmpty(sb.toString()) ? "" : sb.toString().substring(0, sb.toString().length() - 1));
                dialog.cancel();
            }
        });
        LinearLayout ll_size = inflate.findViewById(R.id.ll_size);
        ll_size.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens a read-only list of the current picks only when tv_num holds a count above
                // 0. The names are joined exactly as the select button joins them.
                if (TextUtils.isEmpty(tv_num.getText().toString())) {
                    return;
                }
                if (Integer.valueOf(tv_num.getText().toString()) <= 0) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                for (StudentAllergyModel model : temporaryAllergyModels) {
                    if (model.isSelect()) {
                        sb.append(model.getName()).append("，");
                    }
                }


                View dialogView = View.inflate(mContext, R.layout.dialog_allergen_text, null);

                AlertDialog mFollowDialog = new AlertDialog.Builder(mContext)
                        .setView(dialogView)
                        .create();
                mFollowDialog.show();
                mFollowDialog.setCanceledOnTouchOutside(false);
                mFollowDialog.getWindow().setBackgroundDrawable(null);

                TextView tvContent = dialogView.findViewById(R.id.tvContent);
                tvContent.setText(TextUtils.isEmpty(sb.toString()) ? "" : sb.toString().substring(0, sb.toString().length() - 1));

                // Closing this preview leaves the selection and the allergy dialog as they were.
                TextView tv_cancle = dialogView.findViewById(R.id.tv_cancle);
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFollowDialog.cancel();
                    }
                });
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the visible list from temporaryAllergyModels with every name that
                // contains the query. An empty query matches every name, which restores the full
                // list.
                if (!ArrayUtil.isEmpty(temporaryAllergyModels)) {
                    list.clear();
                    for (StudentAllergyModel model : temporaryAllergyModels) {
                        if (model.getName().contains(et_search.getText().toString())) {
                            list.add(model);
                        }

                    }
                    studentAllergyAdapter.notifyDataSetChanged();
                }
                // The clear button is shown only while the search box has text.
                rl_clear.setVisibility(et_search.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Loads the allergen vocabulary and then opens the dialog. The response is JSON whose
     * allergenWords field is a single string split on the full-width comma, so "A，B，C" yields
     * three entries. An empty response shows a toast and no dialog.
     */
    private void updateAllergy() {
        mDialog.showLoadingDialog();
        ApiUser.getAllergen(mContext, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(String o) {
                mDialog.closeDialog();
                // Cleared before parsing, so a repeated fetch does not append duplicates.
                allergyModels.clear();
                if (!TextUtils.isEmpty(o)) {
                    Gson gson = new Gson();
                    AllergenModel allergenModel = gson.fromJson(o, AllergenModel.class);
                    if (null != allergenModel && !TextUtils.isEmpty(allergenModel.getAllergenWords())) {
                        String allergenWords = allergenModel.getAllergenWords();
                        String[] split = allergenWords.split("，");
                        for (String s : split) {
                            allergyModels.add(new StudentAllergyModel(s));
                        }
                    }
                    // Opened even when allergenWords was empty. The list is then empty, and the
                    // next tap on tv_allergy fetches again.
                    getAllergyDialog();
                } else {
                    mToast.showMessage("暂无过敏原信息");
                }
            }
        });
    }

    /**
     * Confirms leaving the screen. It is shown for both the system back key and the header back
     * icon, and only the yes button finishes the activity.
     */
    private void showMessageDialog() {
        View inflate = View.inflate(mContext, R.layout.dialog_message, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(inflate).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow()
                .getDecorView()
                .setPadding(0, 0, 0, 0);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tv_yes = (TextView) inflate.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                notificationDialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * Bottom sheet shown when the server reports that a student with the same name is already
     * registered. It asks whether the names merely clash or the student should also be bound to
     * this user. phone must have at least 11 characters: the middle four are masked, so
     * 12345678901 shows as 123****8901.
     */
    private void showSameNameView(String phone, long id) {
        String phopne = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        View inflate = View.inflate(this, R.layout.dialog_same_name1, null);
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        TextView tv_sure = inflate.findViewById(R.id.tv_sure);
        TextView tv_msg = inflate.findViewById(R.id.tv_msg);
        RadioGroup rg_msg = inflate.findViewById(R.id.rg_msg);
        RadioButton rb_msg_one = inflate.findViewById(R.id.rb_msg_one);
        RadioButton rb_msg_two = inflate.findViewById(R.id.rb_msg_two);
        SpannableString sp = new SpannableString(
                "       检测到本班级已经有学生“" + et_student_name.getText().toString().trim() + "”注册。"
                        + "该学生家长手机号为" + phopne + "，请根据下面情况判断做出相应的选择：");
        // The fixed prefix before the name is 19 characters long (7 spaces, 11 characters of text
        // and the opening quote), and the text between the name and the phone is 13 characters
        // long. The two spans therefore highlight exactly the name and the masked phone. If the
        // wording changes, these offsets must change with it.
        sp.setSpan(new TextAppearanceSpan(mContext, R.style.finTextStyle), 19, 19 + et_student_name.getText().toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new TextAppearanceSpan(mContext, R.style.finTextStyle), 19 + et_student_name.getText().toString().trim().length() + 13,
                19 + et_student_name.getText().toString().trim().length() + 13 + phopne.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_msg.setText(sp, TextView.BufferType.SPANNABLE);
        rb_msg_one.setText("“" + et_student_name.getText().toString().trim() + "”与您的孩子重名。\n请修改姓名，在宝贝名字后面进行备注，如：" + et_student_name.getText().toString().trim() + "（大）。");
        rb_msg_two.setText("该学生是您的的家庭成员注册，您也要绑定进行缴费等相关操作。");
        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(inflate);
        mDialogBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        // Not hideable, so the sheet cannot be dragged away; it closes only through its cancel or
        // sure button.
        mDialogBehavior.setHideable(false);
        bottomSheetDialog.show();
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {

            // i is a field of this listener, so it keeps the last checked id between taps. Each
            // tap rescans rg_msg and casts every child to RadioButton, so the group must hold only
            // radio buttons.
            private int i;

            @Override
            public void onClick(View v) {
                if (rb_msg_one.isChecked() || rb_msg_two.isChecked()) {
                    int childCount = rg_msg.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        RadioButton childAt = (RadioButton) rg_msg.getChildAt(j);
                        if (childAt.isChecked()) {
                            i = childAt.getId();
                        }
                    }
                    // The first option only closes the sheet, so the user can edit the name and
                    // save again. The second option binds the existing student.
                    if (i == R.id.rb_msg_one) {
                        bottomSheetDialog.cancel();
                    } else {
                        updateBind(id, bottomSheetDialog);
                    }
                } else {
                    mToast.showMessage("请选择处理方式！");
                }
            }
        });
    }

    /**
     * Binds the existing diner id to this user, with the relation text from tv_student_relation.
     * On success comHeight is set to 0, so getDinners skips the BMI tip and goes straight to the
     * main page. getDinners also closes the loading dialog opened here.
     */
    private void updateBind(long id, BottomSheetDialog bottomSheetDialog) {
        mDialog.showLoadingDialog();
        ApiUser.bindDiners(mContext, id, tv_student_relation.getText().toString().trim(), new ApiBase.ResponseModel<AddDinerModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(AddDinerModel model) {
                comHeight = 0.0;
                getDinners();
                bottomSheetDialog.cancel();
            }
        });
    }


    private void showBirthdayView() {
        // Month 0 in Calendar.set is January, so the earliest birthday is 1 January 2000 and the
        // latest is the time the screen was created.
        startDate.set(2000, 0, 1);
        endDatess.getTime();
        PickerViewUtil.getTimePickerView(mContext, startDate, endDatess, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Two formats are kept: endDate for the request, and the display text that
                // verifyParam checks for emptiness.
                endDate = dateToStrFin(date);
                tv_birthday.setText(dateToStrLong(date));
            }
        }).show();
    }

    /**
     * Height sheet. The ruler spans 0 to 210 in steps of 1 and starts at ruHeight, the last
     * confirmed value (120 at first). The text field and the ruler update each other, and only the
     * sure button copies the value to tv_height, comHeight and ruHeight, so cancelling keeps the
     * previous height.
     */
    private void showHeightRulerView() {
        View inflate = View.inflate(this, R.layout.dialog_height_ruler, null);
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        TextView tv_sure = inflate.findViewById(R.id.tv_sure);
        EditText tv_dialog_height = inflate.findViewById(R.id.tv_dialog_height);
        RulerView mRulerViewHeight = inflate.findViewById(R.id.rulerView_height);
        // BigDecimal.intValue drops the fraction, so 120.0f shows as 120.
        tv_dialog_height.setText(new BigDecimal(ruHeight).intValue() + "");
        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(inflate);
        mDialogBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        mDialogBehavior.setHideable(false);
        bottomSheetDialog.show();
        mRulerViewHeight.setValue(ruHeight, 0, 210, 1);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
                tv_height.setText(tv_dialog_height.getText().toString() + "厘米");
                // Stored in metres for the BMI formula, so 135 cm gives 1.35.
                comHeight = Double.valueOf(tv_dialog_height.getText().toString()) / 100;
                ruHeight = Float.valueOf(tv_dialog_height.getText().toString());
            }
        });

        // Moving the ruler rewrites the field as a whole number, which in turn runs the watcher
        // below.
        mRulerViewHeight.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                tv_dialog_height.setText(new BigDecimal(value).intValue() + "");
            }
        });

        tv_dialog_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Normalises the field on each change. ".0" becomes "0", anything over 210 is clamped
            // to "210", an empty field becomes "0", and each corrected value is pushed to the
            // ruler. Each setText re-enters this watcher, and the corrected text no longer meets
            // the condition that caused it, which ends the recursion.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(tv_dialog_height.getText().toString())) {
                    if (".0".equals(tv_dialog_height.getText().toString())) {
                        tv_dialog_height.setText("0");
                        tv_dialog_height.setSelection(tv_dialog_height.getText().length());
                        float progress = Float.valueOf(tv_dialog_height.getText().toString());
                        mRulerViewHeight.setValue(progress, 0, 210, 1);
                        return;
                    }
                    if (Double.valueOf(tv_dialog_height.getText().toString()) > 210) {
                        tv_dialog_height.setText("210");
                        tv_dialog_height.setSelection(tv_dialog_height.getText().length());
                        float progress = Float.valueOf(tv_dialog_height.getText().toString());
                        mRulerViewHeight.setValue(progress, 0, 210, 1);
                    }
                } else {
                    tv_dialog_height.setText("0");
                    tv_dialog_height.setSelection(tv_dialog_height.getText().length());
                    float progress = Float.valueOf(tv_dialog_height.getText().toString());
                    mRulerViewHeight.setValue(progress, 0, 210, 1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-zero value is pushed to the ruler. For 0, the branches above have already
                // set the ruler.
                if (0 != Double.valueOf(tv_dialog_height.getText().toString())) {
                    float progress = Float.valueOf(tv_dialog_height.getText().toString());
                    mRulerViewHeight.setValue(progress, 0, 210, 1);
                }
            }
        });

    }

    /**
     * Weight sheet with the same structure as the height sheet. The ruler spans 0 to 100 in steps
     * of 0.1 and starts at ruWeight (28.0 at first), and only the sure button commits the value to
     * tv_weight, comWeight and ruWeight.
     */
    private void showWeightRulerView() {
        View inflate = View.inflate(this, R.layout.dialog_weight_ruler, null);
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        TextView tv_sure = inflate.findViewById(R.id.tv_sure);
        EditText tv_dialog_weight = inflate.findViewById(R.id.tv_dialog_weight);
        RulerView mRulerViewWeight = inflate.findViewById(R.id.rulerView_weight);
        // Float concatenation keeps one decimal place for whole values, so 28.0f shows as "28.0".
        tv_dialog_weight.setText(ruWeight + "");
        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(inflate);
        mDialogBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        mDialogBehavior.setHideable(false);
        bottomSheetDialog.show();
        mRulerViewWeight.setValue(ruWeight, 0, 100, Float.valueOf(0.1f));
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
                tv_weight.setText(tv_dialog_weight.getText().toString() + "公斤");
                // Kept in kilograms. With the starting height of 1.2 m, the starting weight of 28
                // gives a BMI of 28 / 1.44 ≈ 19.4.
                comWeight = Double.valueOf(tv_dialog_weight.getText().toString());
                ruWeight = Float.valueOf(tv_dialog_weight.getText().toString());
            }
        });


        mRulerViewWeight.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The float text of the ruler value, so 30.5f becomes "30.5". Setting it runs the
                // watcher below.
                tv_dialog_weight.setText(value + "");
            }
        });


        // MoneyValueFilter with one digit is applied to typed input, and the watcher below also
        // trims the text to one decimal.
        tv_dialog_weight.setFilters(new InputFilter[]{new MoneyValueFilter().setDigits(1)});

        tv_dialog_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Rewrites the text to a plain number with at most one decimal. ".0" becomes "0",
            // "28.55" becomes "28.5", ".5" becomes "0.5", "05" becomes "5", anything over 100
            // becomes "100", and an empty field becomes "0". Each rewrite calls setText, which
            // re-enters this method with the corrected text.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(tv_dialog_weight.getText().toString())) {
                    if (".0".equals(tv_dialog_weight.getText().toString())) {
                        tv_dialog_weight.setText("0");
                        tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());
                        float progress = Float.valueOf(tv_dialog_weight.getText().toString());
                        mRulerViewWeight.setValue(progress, 0, 100, Float.valueOf(0.1f));
                        return;
                    }
                    if (charSequence.toString().contains(".")) {
                        // Counts the characters after the dot. When there is more than one, the
                        // text is cut to end one digit past the dot.
                        if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 1) {
                            charSequence = charSequence.toString().subSequence(0,
                                    charSequence.toString().indexOf(".") + 1 + 1);
                            tv_dialog_weight.setText(charSequence);
                            tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());
                        }
                    }
                    if (charSequence.toString().trim().startsWith(".")) {
                        charSequence = "0" + charSequence;
                        tv_dialog_weight.setText(charSequence);
                        tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());
                    }

                    if (charSequence.toString().trim().substring(0).equals(".")) {
                        charSequence = "0" + charSequence;
                        tv_dialog_weight.setText(charSequence);
                        tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());
                    }
                    // Drops a single leading zero from an integer such as "07". "0.7" is left
                    // alone because it contains a dot.
                    if (charSequence.toString().startsWith("0")
                            && !charSequence.toString().contains(".")
                            && charSequence.toString().trim().length() > 1) {
                        tv_dialog_weight.setText(charSequence.subSequence(1, tv_dialog_weight.getText().length()));
                        tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());
                    }

                    if (Double.valueOf(tv_dialog_weight.getText().toString()) > 100) {
                        tv_dialog_weight.setText("100");
                        tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());
                        float progress = Float.valueOf(tv_dialog_weight.getText().toString());
                        mRulerViewWeight.setValue(progress, 0, 100, Float.valueOf(0.1f));
                    }
                } else {
                    tv_dialog_weight.setText("0");
                    tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());
                    float progress = Float.valueOf(tv_dialog_weight.getText().toString());
                    mRulerViewWeight.setValue(progress, 0, 100, Float.valueOf(0.1f));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Pushes the typed value to the ruler whenever it is non-zero; the 0 cases were
                // already handled above.
                if (0 != Double.valueOf(tv_dialog_weight.getText().toString())) {
                    float progress = Float.valueOf(tv_dialog_weight.getText().toString());
                    mRulerViewWeight.setValue(progress, 0, 100, Float.valueOf(0.1f));
                }
            }
        });

    }

    /**
     * Index of the relation picked last, passed back to the picker so that it opens on that entry.
     */
    private int currentSelectIndexIncome;

    //初始化关系选项
    private void initRelationInfo() {
        // Fixed relation choices. The order matters only for currentSelectIndexIncome, and the 自定义
        // string must match the check in showPickerViewRelation.
        relationStringList = new ArrayList<>();
        relationStringList.add("爸爸");
        relationStringList.add("妈妈");
        relationStringList.add("爷爷");
        relationStringList.add("奶奶");
        relationStringList.add("外公");
        relationStringList.add("外婆");
        relationStringList.add("自定义");
    }

    private void showPickerViewRelation() {
        PickerViewUtil.showOptionsPickerView(mContext, relationStringList, currentSelectIndexIncome, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentSelectIndexIncome = options1;
                String str = relationStringList.get(options1);
                // Choosing 自定义 leaves tv_student_relation unchanged until the custom dialog
                // returns text.
                if (str.equals("自定义")) {
                    showCustomParentDialog();
                } else {
                    tv_student_relation.setText(str);
                }
            }
        });
    }

    /**
     * Free-text relation dialog. It cannot be dismissed by the back key or an outside tap, only by
     * the add button with non-empty text or by the close icon.
     */
    private void showCustomParentDialog() {

        AlertDialog mFollowDialog = new AlertDialog.Builder(mContext).create();
        mFollowDialog.show();
        mFollowDialog.setCanceledOnTouchOutside(false);
        mFollowDialog.setCancelable(false);    // 点击手机上的返回键对话框不消失
        Window window = mFollowDialog.getWindow();
        // The content is set on the window after show(), which replaces the dialog's default
        // content.
        window.setContentView(R.layout.dialog_student_parent_name);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(DensityUtil.dip2px(mContext, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field at creation. Clearing
        // the flag lets the soft keyboard appear for et_dialog_relation.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final EditText et_dialog_relation = (EditText) window.findViewById(R.id.et_dialog_relation);
        Button btn_dialog_add = (Button) window.findViewById(R.id.btn_dialog_add);
        ImageView iv_dialog_close = (ImageView) window.findViewById(R.id.iv_dialog_close);
        btn_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_dialog_relation.getText().toString().trim();
                // Blank input shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(text)) {
                    mToast.showMessage("请输入关系");
                    return;
                } else {
                    tv_student_relation.setText(text);
                    // A custom relation is shown in the dark #333333 text colour.
                    tv_student_relation.setTextColor(Color.parseColor("#333333"));
                }
                mFollowDialog.cancel();
            }
        });

        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFollowDialog.cancel();
            }
        });

    }


    /**
     * Display format for tv_birthday, for example 2015年03月08日.
     */
    public static String dateToStrLong(java.util.Date dateDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String dateString = dateFormat.format(dateDate);
        return dateString;
    }


    /**
     * 将日期转化成字符串 yyyy-MM-dd
     */
    public static String dateToStrFin(java.util.Date dateDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(dateDate);
        return dateString;
    }


    /**
     * Anchors the photo popup to the root layout. On either path, the runtime permissions are
     * checked first, explained in a confirm dialog when missing, and then requested. Only when all
     * of them are granted does the camera or gallery launch, and its result returns through
     * onActivityResult.
     */
    private void showPopwindow() {
        View rootView = $(R.id.ll_root);
        PhotosGetPopup popup = new PhotosGetPopup(mContext, rootView);
        popup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                // The camera needs both the camera permission and the external storage permission.
                String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("头像拍照说明", "当您使用拍照，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            //权限暂未允许，申请
                            PermissionsRequest.with(mActivity)
                                    .permission("android.permission.CAMERA")
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean all) {
                                            // Only a full grant proceeds. A partial grant just
                                            // shows a toast, and the user must tap again.
                                            if (all) {
                                                //都允许
                                                camaraImagePath = ImageSelectorUtil.modifyFromCamara(StudentBindActivity.this);
                                            } else {
                                                //部分允许
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean never) {
                                            // never is set when a permission was permanently
                                            // denied. Another request would show no prompt, so the
                                            // user is offered the app's system settings page
                                            // instead.
                                            if (never) {
                                                mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启相机，储存空间权限，以正常使用开心虎功能", "去设置", "取消", new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PermissionsRequest.startPermissionActivity(mActivity, denied);
                                                    }
                                                });
                                            } else {
                                                mToast.showMessage("获取权限失败");
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    camaraImagePath = ImageSelectorUtil.modifyFromCamara(StudentBindActivity.this);
                }

            }
        });

        popup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                // The gallery needs only external storage.
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("相册选择说明", "当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            //权限暂未允许，申请
                            PermissionsRequest.with(mActivity)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean all) {
                                            if (all) {
                                                //都允许
                                                Intent intent = new Intent(StudentBindActivity.this, PhotoPickerActivity.class);
                                                // One photo, no preview and no camera tile; the
                                                // chosen path comes back under SELECTED_PHOTOS.
                                                intent.putExtra("MAX_COUNT", 1);
                                                intent.putExtra("PREVIEW_ENABLED", false);
                                                intent.putExtra("SHOW_CAMERA", false);
                                                startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                                            } else {
                                                //部分允许
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean never) {
                                            if (never) {
                                                mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启储存空间权限，以正常使用开心虎功能", "去设置", "取消", new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PermissionsRequest.startPermissionActivity(mActivity, denied);
                                                    }
                                                });
                                            } else {
                                                mToast.showMessage("获取权限失败");
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    Intent intent = new Intent(StudentBindActivity.this, PhotoPickerActivity.class);
                    intent.putExtra("MAX_COUNT", 1);
                    intent.putExtra("PREVIEW_ENABLED", false);
                    intent.putExtra("SHOW_CAMERA", false);
                    startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                }


            }
        });


    }


    /**
     * Validates the form, converts the displayed values to request fields, and calls addDiners.
     */
    private void saveStudent() {
        String student_name = et_student_name.getText().toString().trim();
        String parent_name = tv_student_relation.getText().toString().trim();
        String studentBirthday = tv_birthday.getText().toString().trim();

        // verifyParam shows its own toast, so a failed check just stops here.
        boolean verified = verifyParam(student_name, parent_name, studentBirthday);
        if (!verified) return;

        // verifyParam guarantees that one radio is checked, so an unchecked boy button means girl:
        // "1" for boy and "2" for girl.
        String sex = "";
        if (rb_gender_boy.isChecked()) {
            sex = "1";
        } else {
            sex = "2";
        }

        // Weight is sent as an integer of kilograms times 1000, so "28.5公斤" gives 28500. When
        // tv_weight is empty, the value stays 0.
        String weight = tv_weight.getText().toString().replace("公斤", "");
        double weights = 0;
        if (!TextUtils.isEmpty(weight)) {
            weights = Double.valueOf(weight) * 1000;
        }
        // BigDecimal.intValue drops any fractional part of the product rather than rounding it.
        int i = new BigDecimal(weights).intValue();
        String aleger = tv_allergy.getText().toString().trim();
        mDialog.showLoadingDialog();
        // Height is sent as the tv_height text without its 厘米 suffix, for example "120". The
        // birthday goes out as endDate plus a midnight time, for example "2015-03-08 00:00:00".
        ApiUser.addDiners(mContext, student_name, sex, 8, headImageUrl, customerId, orgId, endDate + " 00:00:00", tv_height.getText().toString().replace("厘米", ""), String.valueOf(i), aleger, ckId, parent_name, new ApiBase.ResponseModel<AddDinerModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(AddDinerModel model) {
                mDialog.closeDialog();
                // A reported failure that carries an existing parent phone means a student with
                // the same name is already registered. Any other outcome refreshes the diner list,
                // as after a success.
                if (model.isSuccess()) {
                    getDinners();
                } else {
                    if (!TextUtils.isEmpty(model.getExistedUserPhone())) {
                        showSameNameView(model.getExistedUserPhone(), model.getDinerId());
                    } else {
                        getDinners();
                    }
                }
            }
        });
    }

    /**
     * comHeight (metres) and comWeight (kilograms) feed the BMI tip, while ruHeight and ruWeight
     * seed the rulers. Because of these defaults, the BMI tip is shown even when the user never
     * opens the height or weight sheet.
     */
    private double comHeight = 1.2;
    private double comWeight = 28;
    private float ruWeight = 28.0f;
    private float ruHeight = 120.0f;

    /**
     * Refreshes the stored diner list and the current diner. It then either shows the BMI tip,
     * when both comHeight and comWeight are non-zero, or goes straight to the main page. The
     * customer-service info is reloaded in either case.
     */
    private void getDinners() {
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onSuccess(List<DinersModel> model) {
                mDialog.closeDialog();
                // The full list is stored even when it is empty. A diner flagged current is stored
                // separately, and if several are flagged, the last one wins.
                UserPreferences.setDinersModels(model);
                if (!ArrayUtil.isEmpty(model)) {
                    for (DinersModel dinersModel : model) {
                        if (dinersModel.isCurrentDiner()) {
                            UserPreferences.setDinersModel(dinersModel);
                        }
                    }
                }
                if (comHeight != 0 && comWeight != 0) {
                    showBmiDialog();
                } else {
                    toMainActivity();
                }
                showCustomerService(false);
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }


    /**
     * Reloads the user profile, stores it with saveUserInfo and refreshes the customer-service
     * info; a failure shows a message dialog.
     */
    private void syncRole() {
        mDialog.showLoadingDialog();
        ApiUser.synchronous(mContext, new ApiBase.ResponseMoldel<UserModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }

            @Override
            public void onSuccess(UserModel userModel) {
                mDialog.closeDialog();
                saveUserInfo(userModel);
                showCustomerService(false);
            }
        });

    }

    /**
     * Loads the customer-service contact info, stores it, and posts EVENTCODE_CUSTOMER_SERVICE on
     * EventBus so that subscribers can refresh. With jump true, it also opens InformationActivity
     * when a service phone or an official-account image exists. The calls in this screen pass
     * false, so only the storing and the event happen.
     */
    private void showCustomerService(boolean jump) {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                if (null != model) {
                    UserPreferences.setAppTextTemplateModel(model);
                    EventBus.getDefault().post(new EventCenter<String>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                    if (jump) {
                        // The not-set toast appears only when both the service phone and the image
                        // are empty.
                        if (TextUtils.isEmpty(model.getServiceTel()) && TextUtils.isEmpty(model.getOfficialaccountImg())) {
                            mToast.showMessage("央厨暂未设置客服信息");
                        } else
                            startActivity(new Intent(mContext, InformationActivity.class).putExtra("model", model));
                    }
                } else {
                    mToast.showMessage("央厨暂未设置客服信息");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorInfo) {
                mDialog.showMsgDialog(null, errorInfo);
                mToast.showMessage("央厨暂未设置客服信息");

            }
        });
    }

    /**
     * Stores the profile, then each role flagged current. When such a role has the code
     * ROLE_PARENT, the student flagged current is stored as well, and if several are flagged, the
     * last one wins.
     */
    private void saveUserInfo(UserModel userModel) {
        UserPreferences.setUserInfo(userModel);
        for (int i1 = 0; i1 < userModel.getRoles().size(); i1++) {
            if (userModel.getRoles().get(i1).isCurrent()) {
                UserPreferences.setCurrentRole(userModel.getRoles().get(i1));
                if (userModel.getRoles().get(i1).getRoleCode().equals("ROLE_PARENT")) {
                    for (int i2 = 0; i2 < userModel.getStudents().size(); i2++) {
                        if (userModel.getStudents().get(i2).isCurrent()) {
                            UserPreferences.setCurrentStudent(userModel.getStudents().get(i2));
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-cancellable tip whose only button closes it and opens the main page, so this dialog
     * sits between a successful save and leaving the screen.
     */
    private void showBmiDialog() {
        View inflate = View.inflate(mContext, R.layout.dialog_bmi, null);
        bmiDialog = new AlertDialog.Builder(mContext).setView(inflate).create();
        bmiDialog.show();
        bmiDialog.setCanceledOnTouchOutside(false);
        bmiDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bmiDialog.getWindow()
                .getDecorView()
                .setPadding(0, 0, 0, 0);

        TextView tv_yes = (TextView) inflate.findViewById(R.id.tv_yes);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        // BMI is kilograms divided by metres squared: 28 kg at 1.2 m gives 28 / 1.44 ≈ 19.4, which
        // falls in the 18.5 to 24.9 band. The bands are half-open, so exactly 24.9 gets the
        // warning text and exactly 29.9 gets the last one.
        double v = comWeight / (comHeight * comHeight);
        String str = "";
        if (v < 18.5) {
            str = "温馨提示：根据BMI指数，您孩子的体重过轻，可以适当多吃一点哦~";
        } else if (v >= 18.5 && v < 24.9) {
            str = "温馨提示：根据BMI指数，您孩子的体重在正常范围内，请继续保持哦～";
        } else if (v >= 24.9 && v < 29.9) {
            str = "温馨提示：根据BMI指数，您孩子的体重在健康警示区间哦，请保持运动呀～";
        } else if (v >= 29.9) {
            str = "温馨提示：根据BMI指数，您孩子的体重过于肥胖，请加强运动呀～";
        }
        tv_content.setText(str);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bmiDialog.cancel();
                toMainActivity();
            }
        });
    }


    /**
     * Registers push tags for the user, opens the main page supplied by the framework's listener
     * with from_login set, and finishes this screen so that back does not return to the form.
     */
    private void toMainActivity() {
        JpushHelper.getUserTag(mContext);
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);
        finish();
    }

    /**
     * Checks the fields in on-screen order and stops at the first gap with a toast. Height,
     * weight, allergies and the photo are optional.
     */
    private boolean verifyParam(String student_name, String parent_name, String birthday) {
        if (TextUtils.isEmpty(student_name)) {
            mToast.showMessage("请填写学生姓名");
            return false;
        }

        if (TextUtils.isEmpty(parent_name)) {
            mToast.showMessage("请选择身份");
            return false;
        }

        if (TextUtils.isEmpty(birthday)) {
            mToast.showMessage("请选择生日");
            return false;
        }

        if (!rb_gender_boy.isChecked() && !rb_gender_boy_girl.isChecked()) {
            mToast.showMessage("请选择性别");
            return false;
        }

        return true;
    }

    //跳转进入选择人数
    private String studentId = "0";
    /**
     * studentId and studentNameBinded are forwarded to FamilyNumEditActivity; studentId starts as
     * "0".
     */
    private String studentNameBinded;

    /**
     * flag is passed as ifDivide. The result comes back under REQUEST_CODE_FAMILY_EDIT, which
     * makes this screen report RESULT_OK and finish.
     */
    private void toFamilyNumEditActivity(int flag) {
        Intent intent = new Intent(mContext, FamilyNumEditActivity.class);
        intent.putExtra("isAddStudent", true);
        intent.putExtra("studentId", studentId);
        intent.putExtra("studentNameBinded", studentNameBinded);
        intent.putExtra("ifDivide", flag);
        startActivityForResult(intent, REQUEST_CODE_FAMILY_EDIT);
    }

    /**
     * A constant variable, so it can be a case label in onActivityResult.
     */
    public final int REQUEST_CODE_FAMILY_EDIT = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the framework's PermissionsManager so that its listeners
        // are notified.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Back always asks for confirmation first, through showMessageDialog.
     */
    @Override
    public void onBackPressed() {
        showMessageDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, including the picker,
        // camera and crop.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // The gallery or camera result starts a crop, and the crop result displays and uploads
            // the image. Only the first selected path is used.
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                //相册
                ArrayList<String> imagePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (!ArrayUtil.isEmpty(imagePaths)) {
                    Uri uri = Uri.fromFile(new File(imagePaths.get(0)));
                    imageAbsolutePath = ImageSelectorUtil.crop(this, uri);
                }

                break;
            case ImageSelectorUtil.REQUEST_CODE_CAMERA:
                //拍照
                if (null != camaraImagePath) {
                    imageAbsolutePath = ImageSelectorUtil.crop(this, camaraImagePath);
                }
                break;

            // imageAbsolutePath was set when the crop was started, so it must survive until this
            // result arrives.
            case ImageSelectorUtil.REQUEST_CODE_CROP:
                //裁剪
                if (null != data) {
                    ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_head_portrait);
                    uploadUserHeadToOss(imageAbsolutePath);
                }
                break;
            // Finishes with RESULT_OK, so a caller that started this screen for a result sees
            // success.
            case REQUEST_CODE_FAMILY_EDIT:
                setResult(RESULT_OK);
                finish();

        }
    }

    //上传用户头像到oss
    private void uploadUserHeadToOss(String image) {
        // Checks the file before asking for an upload token. A null path makes new File throw
        // NullPointerException, which the catch turns into the same toast plus an error report.
        try {
            File file = new File(image);
            if (!file.exists() || !file.isFile()) {
                mToast.showMessage("获取头像失败，请重新选择头像");
                CrashReportUtil.postCatchedException("imagePath为空");
                return;
            }
        } catch (Exception e) {
            mToast.showMessage("获取头像失败，请重新选择头像");
            CrashReportUtil.postCatchedException(e);
            return;
        }

        mDialog.showLoadingDialog();
        // Two steps: fetch upload credentials, then upload the file with them. The loading dialog
        // stays open across both steps and is closed by whichever step ends the chain.
        ApiUpload.uploadToken(mContext, 1, new ApiBase.ResponseModel<AliYunAuthModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(AliYunAuthModel model) {
                ApiUpload.uploadFile(model, new File(image), new ApiBase.ResponseModel() {
                    @Override
                    public void onFailure(String code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                        // A failed upload clears any earlier URL, so the save does not send an old
                        // photo.
                        headImageUrl = null;
                    }

                    @Override
                    public void onSuccess(Object model) {
                        mDialog.closeDialog();
                        // The URL of the uploaded file is taken from the result's toString().
                        headImageUrl = model.toString();
                    }
                });
            }
        });
    }

    /**
     * Skipped when the window's soft input mode is exactly STATE_HIDDEN. Otherwise it needs a
     * focused view, because the keyboard is hidden through that view's window token.
     */
    protected void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * Blocks emoji, the listed punctuation, and a lone space or newline in the name, and caps the
     * name at 8 characters. Each inserted chunk is rejected whole when any of its characters
     * match, so pasting "ab!" inserts nothing. "a b" passes, because only a chunk equal to a
     * single space is blocked.
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {

            // Covers two supplementary-plane ranges written as surrogate pairs, plus the U+2600 to
            // U+27FF symbol block; it is compiled once per filter instance.
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);//正则表达式


            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Compiled on every filter call, including once for each typed character.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (emoji.matcher(source).find()) {
                    return "";
                }

                if (matcher.find()) {
                    return "";
                }

                // Returning "" discards the chunk, and returning null keeps the input unchanged.
                if (source.toString().equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                } else {
                    return null;
                }

            }

        };
        // The length filter runs after the character filter and limits the whole text to 8
        // characters.
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(8)});

    }
}
