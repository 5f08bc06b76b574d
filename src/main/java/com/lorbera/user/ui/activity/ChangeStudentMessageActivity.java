/*
 * Lets a parent edit a stored child profile (name, gender, relation, birthday, height, weight,
 * allergens and portrait) and send the changes with ApiUser.changeDiners. initViewsAndEvents finds
 * the views, wires the click handlers and then fills the form from
 * UserPreferences.getDinersModel(). Relation, birthday, height, weight, allergens and portrait are
 * each edited through their own dialog, sheet or picker, whose confirm handler writes display text
 * back into the form and updates shared fields such as endDate, comHeight/comWeight and
 * ruHeight/ruWeight. saveStudent reads the form texts, strips the unit suffixes, converts weight
 * to grams and submits. A reply carrying an existing parent phone opens a same-name sheet instead
 * of finishing, and portrait changes go through camera or album, then crop, then an upload whose
 * URL is kept in headImageUrl.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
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
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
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
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.EmojiUtils;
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
import com.lorbera.user.model.StudentAllergyModel;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.adapter.StudentAllergyAdapter;
import com.lorbera.user.ui.widget.PhotosGetPopup;
import com.dranonix.widget.RulerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Finishes with RESULT_OK after a save the server accepts, so a caller started for result can
 * reload the profile. At save time the form texts, endDate and headImageUrl are what is sent;
 * comHeight/comWeight and ruHeight/ruWeight only seed the rulers and the BMI hint.
 */
public class ChangeStudentMessageActivity extends BaseActivity {
    private TextView tv_bmi;
    private TextView btn_next;
    private ImageView iv_head_portrait;
    private RadioGroup rg_sex;
    private RadioButton rb_gender_boy;
    private RadioButton rb_gender_boy_girl;
    private EditText et_student_name;
    private TextView tv_student_relation;
    private TextView tv_allergy;
    private LinearLayout ll_student_relation;
    private LinearLayout ll_birthday;
    private TextView tv_birthday;
    private LinearLayout ll_height;
    private TextView tv_height;
    private LinearLayout ll_weight;
    private TextView tv_weight;

    /**
     * 关系选择
     */
    private int currentSelectIndexIncome;

    /**
     * 头像
     */
    private String headImageUrl;

    /**
     * 打开系统相机拍照时的URI
     */
    private Uri camaraImagePath;
    /**
     * Path produced by ImageSelectorUtil.crop; the crop result branch of onActivityResult displays
     * and uploads this file, so the camera or album branch must have set it first.
     */
    private String imageAbsolutePath;

    /**
     * Request code for the album picker, distinct from ImageSelectorUtil's camera and crop codes
     * so onActivityResult can tell the three results apart.
     */
    final private int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;

    /**
     * Bounds for the birthday picker: startDate is reset to 1 January 2000 on each opening, while
     * endDatess keeps the moment initView ran.
     */
    private Calendar startDate, endDatess;
    /**
     * Birthday in the server form, either as loaded or as produced by dateToStrFin, for example
     * 2015-06-01 00:00:00; tv_birthday holds only the display form.
     */
    private String endDate;

    /**
     * Height in metres and weight in kilograms for the BMI hint; the defaults 1.20 m and 28 kg
     * give 28 / 1.44 ≈ 19.4, the normal band.
     */
    private double comHeight = 1.20;
    private double comWeight = 28;

    /**
     * Start values for the weight (kg) and height (cm) rulers; each confirm in a ruler sheet
     * stores the entered value here so the next opening starts from it.
     */
    private float ruWeight = 28;
    private float ruHeight = 120;

    private InputMethodManager inputMethodManager;
    /**
     * Shared by the same-name, height and weight sheets. Each opening replaces it, and the cancel
     * and confirm handlers call cancel on this field, so they act on the most recently created
     * sheet.
     */
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetBehavior mDialogBehavior;

    /**
     * Profile loaded in bindView; its id, customer, org and ck ids are passed back unchanged on
     * save.
     */
    private DinersModel dinersModel;
    private List<String> relationStringList;
    private AlertDialog notificationDialog;

    /**
     * Allergen names from the server, kept across dialog openings so the list is fetched only
     * while it is empty.
     */
    private List<StudentAllergyModel> allergyModels = new ArrayList<>();
    /**
     * Per-opening working copies carrying the selection state; the dialog's filtered list holds
     * the same objects, so a toggle made in a filtered view is seen when counting or confirming
     * here.
     */
    private List<StudentAllergyModel> temporaryAllergyModels = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_student_message;
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: initEvent and bindView both use the views that initView looks up.
        initView();
        initEvent();
        bindView();
    }

    private void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initTitleBar("宝贝信息", true);

        mTitleBarView.setDivingLineVisibility(View.GONE);
        tv_bmi = $(R.id.tv_bmi);
        btn_next = $(R.id.btn_next);
        iv_head_portrait = $(R.id.iv_head_portrait);
        rg_sex = $(R.id.rg_sex);
        rb_gender_boy = $(R.id.rb_sex_boy);
        rb_gender_boy_girl = $(R.id.rb_sex_girl);
        et_student_name = $(R.id.et_student_name);
        // TextView applies its InputFilters on setText as well, so the stored name set later in
        // bindView passes through them: a name longer than 8 characters is cut, and one containing
        // a listed symbol becomes empty.
        setEditTextInputSpeChat(et_student_name);
        tv_allergy = $(R.id.tv_allergy);
        ll_birthday = $(R.id.ll_birthday);
        tv_birthday = $(R.id.tv_birthday);
        ll_height = $(R.id.ll_height);
        tv_height = $(R.id.tv_height);
        ll_weight = $(R.id.ll_weight);
        tv_weight = $(R.id.tv_weight);

        ll_student_relation = $(R.id.ll_student_relation);
        tv_student_relation = $(R.id.tv_student_relation);
        initRelationInfo();

        // Both start as the current time; showBirthdayView later moves startDate back to 2000 and
        // leaves endDatess as the picker's upper bound.
        startDate = Calendar.getInstance();
        endDatess = Calendar.getInstance();

        btn_next.setEnabled(true);
    }

    /**
     * Options for the relation picker in picker order; choosing the last entry opens a free-text
     * dialog instead of writing the label to the form.
     */
    private void initRelationInfo() {
        relationStringList = new ArrayList<>();
        relationStringList.add("爸爸");
        relationStringList.add("妈妈");
        relationStringList.add("爷爷");
        relationStringList.add("奶奶");
        relationStringList.add("外公");
        relationStringList.add("外婆");
        relationStringList.add("自定义");
    }

    /**
     * Each opener hides the keyboard first so the name field's keyboard does not cover the dialog
     * or sheet that follows.
     */
    private void initEvent() {
        iv_head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                showPopwindow();
            }
        });

        ll_student_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                showPickerViewRelation();
            }
        });


        ll_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                showBirthdayView();
            }
        });

        ll_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                showHeightRulerView();
            }
        });

        ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                showWeightRulerView();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveStudent();
            }
        });

        // Allergens are fetched only while the cached list is empty; once it is filled, later taps
        // open the dialog straight from the cache.
        tv_allergy.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (!ArrayUtil.isEmpty(allergyModels)) {
                    getAllergyDialog();
                } else {
                    updateAllergy();
                }
            }
        });
    }

    /**
     * Builds a bottom-aligned dialog listing every cached allergen with its check state prefilled
     * from the current form text. Selections live in temporaryAllergyModels until the confirm view
     * writes them back to tv_allergy, so closing by the mask or close area leaves the form
     * unchanged.
     */
    private void getAllergyDialog() {
        View inflate = View.inflate(mContext, R.layout.dialog_student_allergy, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(inflate)
                .create();

        dialog.show();

        // Bottom gravity plus the cleared background lets the inflated layout, with its own mask
        // view, sit at the screen bottom like a sheet.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(attributes);

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);

        RelativeLayout closeLayout = inflate.findViewById(R.id.rl_close);
        RelativeLayout rl_clear = inflate.findViewById(R.id.rl_clear);
        TextView tv_num = inflate.findViewById(R.id.tv_num);
        View maskView = inflate.findViewById(R.id.view);

        // The close area and the mask view both cancel without writing anything back.
        closeLayout.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                dialog.cancel();
            }
        });
        maskView.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                dialog.cancel();
            }
        });

        // Looked up through the dialog, which works because show() above has already installed the
        // inflated content.
        EditText et_search = dialog.findViewById(R.id.et_search);
        rl_clear.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                et_search.setText("");
            }
        });

        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // list is what the adapter shows and is rebuilt by the search box; temporaryAllergyModels
        // holds every allergen for this opening.
        List<StudentAllergyModel> list = new ArrayList<>();
        temporaryAllergyModels.clear();
        int select = 0;


        for (StudentAllergyModel allergyModel : allergyModels) {
            boolean isselect = false;
            // The form text is split on the full-width comma, the same separator the confirm
            // handler writes; for tv_allergy 牛奶，花生 both names start checked and select ends at 2.
            if (!TextUtils.isEmpty(tv_allergy.getText().toString())) {
                String[] split = tv_allergy.getText().toString().split("，");
                for (String s : split) {
                    if (s.equals(allergyModel.getName())) {
                        isselect = true;
                    }
                }
            }
            if (isselect) {
                select++;
            }
            // Fresh copies, so toggles in the dialog never touch allergyModels and each opening
            // starts from the form text.
            temporaryAllergyModels.add(new StudentAllergyModel(allergyModel.getName(), isselect));
        }

        // The counter starts with the number of prefilled selections.
        tv_num.setText(select + "");

        list.addAll(temporaryAllergyModels);

        StudentAllergyAdapter studentAllergyAdapter = new StudentAllergyAdapter(list);
        recyclerView.setAdapter(studentAllergyAdapter);
        studentAllergyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the shown item, then recounts over the whole working list rather than
                // the filtered view, so selections hidden by a search still count.
                list.get(position).setSelect(!list.get(position).isSelect());
                studentAllergyAdapter.notifyDataSetChanged();
                int num = 0;
                for (StudentAllergyModel s : temporaryAllergyModels) {
                    if (s.isSelect()) {
                        num++;
                    }
                }
                tv_num.setText(num + "");
            }
        });

        TextView tv_select = inflate.findViewById(R.id.tv_select);

        tv_select.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Joins the checked names with full-width commas and drops the trailing one: 牛奶
                // and 花生 give 牛奶，花生, and no checks give an empty text.
                StringBuffer stringBuffer = new StringBuffer();
                for (StudentAllergyModel studentAllergyModel : temporaryAllergyModels) {
                    if (studentAllergyModel.isSelect()) {
                        stringBuffer.append(studentAllergyModel.getName()).append("，");
                    }
                }
                tv_allergy.setText(!TextUtils.isEmpty(stringBuffer.toString()) ?
                        stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1) : "");
                dialog.cancel();
            }
        });


        // Opens a read-only dialog with the currently checked names; tv_num must hold a positive
        // count, so with nothing checked the tap does nothing.
        LinearLayout llSize = inflate.findViewById(R.id.ll_size);
        llSize.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (TextUtils.isEmpty(tv_num.getText().toString()) ||
                        Integer.valueOf(tv_num.getText().toString())<= 0) {
                    return;
                }
                StringBuffer stringBuffer = new StringBuffer();
                for (StudentAllergyModel studentAllergyModel : temporaryAllergyModels) {
                    if (studentAllergyModel.isSelect()) {
                        stringBuffer.append(studentAllergyModel.getName()).append("，");
                    }
                }
                // This inner view and dialog shadow the outer ones; cancelling it leaves the
                // allergen dialog open underneath.
                View inflate = View.inflate(mContext, R.layout.dialog_allergen_text, null);
                AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setView(inflate)
                        .create();
                dialog.show();

                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(null);

                TextView tvContent = inflate.findViewById(R.id.tvContent);
                tvContent.setText(!TextUtils.isEmpty(stringBuffer.toString()) ?
                        stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1) : "");

                TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
            }
        });


        // Filtering is a substring match against the full working list, so clearing the box
        // restores all items, since an empty search text matches every name.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ArrayUtil.isEmpty(temporaryAllergyModels)) {
                    list.clear();
                    for (StudentAllergyModel allergyModel : temporaryAllergyModels) {
                        if (allergyModel.getName().contains(et_search.getText().toString())) {
                            list.add(allergyModel);
                        }
                    }

                    studentAllergyAdapter.notifyDataSetChanged();
                }
                // The clear button is shown only while there is text to clear.
                rl_clear.setVisibility(et_search.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Shows the loading dialog, fetches the allergen JSON and fills allergyModels before opening
     * the selection dialog. A non-empty reply whose allergenWords is empty still opens the dialog
     * with no rows, and the next tap fetches again because the cache stays empty.
     */
    private void updateAllergy() {
        mDialog.showLoadingDialog();
        ApiUser.getAllergen(mContext, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String model) {
                mDialog.closeDialog();
                // Cleared first so a repeated fetch replaces the cache rather than appending
                // duplicates.
                allergyModels.clear();
                if (!TextUtils.isEmpty(model)) {
                    AllergenModel allergenModel = new Gson().fromJson(model, AllergenModel.class);
                    if (allergenModel != null && !TextUtils.isEmpty(allergenModel.getAllergenWords())) {
                        // Server words are split on the full-width comma, matching the separator
                        // used in the form text.
                        String[] split = allergenModel.getAllergenWords().split("，");
                        for (String s : split) {
                            allergyModels.add(new StudentAllergyModel(s));
                        }
                    }

                    getAllergyDialog();
                } else {
                    mToast.showMessage("暂无过敏原信息");
                }
            }

            @Override
            public void onFailure(String code, String errorMessage) {
                mDialog.closeDialog();
                mToast.showMessage(errorMessage);
            }
        });
    }

    /**
     * Needs a stored profile in UserPreferences; the form fields, the ruler start values and the
     * BMI hint are all seeded from it.
     */
    private void bindView() {
        dinersModel = UserPreferences.getDinersModel();
        et_student_name.setText(TextUtils.isEmpty(dinersModel.getName()) ? "" : dinersModel.getName());
        // Puts the cursor at the end of the loaded name.
        et_student_name.setSelection(et_student_name.getText().toString().length());

        // Kept as the save value so an unchanged portrait is sent back as it was.
        headImageUrl = dinersModel.getPortrait();
        if (!TextUtils.isEmpty(dinersModel.getPortrait())) {
            ImageLoaderHelper.displayImage(mContext, dinersModel.getPortrait(), iv_head_portrait, R.drawable.default_user_head);
        } else {
            // Without a portrait URL the placeholder follows gender: "1" boy, "2" girl, anything
            // else the neutral head.
            if ("1".equals(dinersModel.getGender())) {
                iv_head_portrait.setImageResource(R.drawable.icon_user_boy);
            } else if ("2".equals(dinersModel.getGender())) {
                iv_head_portrait.setImageResource(R.drawable.icon_user_girl);
            } else {
                iv_head_portrait.setImageResource(R.drawable.default_user_head);
            }
        }

        tv_student_relation.setText(TextUtils.isEmpty(dinersModel.getRelation()) ? "" : dinersModel.getRelation());

        // endDate keeps the raw server value for saving, while the text view gets the reformatted
        // display date.
        endDate = dinersModel.getBirthday();
        tv_birthday.setText(stringDateToString(dinersModel.getBirthday()));

        // BMI needs both values, so with either one zero the hint is hidden. Stored height is in
        // centimetres and weight in grams, so 120 and 25500 become 1.20 m and 25.5 kg, about 17.7,
        // the underweight band.
        if (Double.valueOf(dinersModel.getHeight()) == 0 || Double.valueOf(dinersModel.getWeight()) == 0) {
            tv_bmi.setVisibility(View.GONE);
        } else {
            comHeight = Double.valueOf(dinersModel.getHeight()) / 100;
            comWeight = Double.valueOf(dinersModel.getWeight()) / 1000;
            tv_bmi.setVisibility(View.VISIBLE);
            calculation();
        }

        // Ruler start values: height in centimetres as stored, weight converted from grams to
        // kilograms.
        if (!"0".equals(dinersModel.getHeight())) {
            ruHeight = Float.valueOf(dinersModel.getHeight());
        }
        if (!"0".equals(dinersModel.getWeight())) {
            ruWeight = Float.valueOf(dinersModel.getWeight() / 1000.0f);
        }

        // Zero values leave the fields empty, so saveStudent later sends an empty height and a
        // weight of 0; nonzero values get the unit suffix that saveStudent strips again, for
        // example 25500 shown as 25.5公斤.
        tv_height.setText(Double.valueOf(dinersModel.getHeight()) == 0 ? "" : dinersModel.getHeight() + "厘米");
        tv_weight.setText(Double.valueOf(dinersModel.getWeight()) == 0 ? "" :
                Double.valueOf(dinersModel.getWeight()) / 1000 + "公斤");
        tv_allergy.setText(dinersModel.getAllergen() != null ? dinersModel.getAllergen() : "");


        // For any other gender code neither radio is checked, and verifyParam then blocks saving
        // until one is chosen.
        if ("1".equals(dinersModel.getGender())) {
            rb_gender_boy.setChecked(true);
        } else if ("2".equals(dinersModel.getGender())) {
            rb_gender_boy_girl.setChecked(true);
        }
    }

    /**
     * Computes BMI as kilograms over metres squared and picks one of four hint texts and colours:
     * below 18.5, 18.5 to under 24.9, 24.9 to under 29.9, and 29.9 or more. Callers check that
     * both values are nonzero first; 28 kg at 1.20 m gives 19.4, the green normal band.
     */
    private void calculation() {
        double bim = Double.valueOf(comWeight) / (Double.valueOf(comHeight) * Double.valueOf(comHeight));
        if (bim < 18.5) {
            tv_bmi.setText("温馨提示：根据BMI指数，您孩子的体重过轻，可以适当多吃一点哦~");
            tv_bmi.setTextColor(Color.parseColor("#FD8E1B"));
        } else if (bim >= 18.5 && bim < 24.9) {
            tv_bmi.setText("温馨提示：根据BMI指数，您孩子的体重在正常范围内，请继续保持哦～");
            tv_bmi.setTextColor(Color.parseColor("#00A95F"));
        } else if (bim >= 24.9 && bim < 29.9) {
            tv_bmi.setText("温馨提示：根据BMI指数，您孩子的体重在健康警示区间哦，请保持运动呀～");
            tv_bmi.setTextColor(Color.parseColor("#FD8E1B"));
        } else if (bim >= 29.9) {
            tv_bmi.setText("温馨提示：根据BMI指数，您孩子的体重过于肥胖，请加强运动呀～");
            tv_bmi.setTextColor(Color.parseColor("#FC4C34"));

        }
    }

    /**
     * Turns a server timestamp into the display form yyyy年MM月dd日. The T separator is replaced
     * first so a value like 2015-06-01T00:00:00 fits the pattern; if parsing still fails, the
     * stack trace is printed and the current date from the initial new Date() is shown. Empty
     * input returns an empty string.
     */
    private String stringDateToString(String strDate) {
        if (TextUtils.isEmpty(strDate)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

        Date date = new Date();
        try {
            date = sdf.parse(strDate.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format.format(date);
    }

    /**
     * Validates the form, converts the display texts back to server values and calls changeDiners;
     * the activity finishes only when the reply does not report an existing parent phone.
     */
    private void saveStudent() {
        final String name = et_student_name.getText().toString().trim();
        final String relation = tv_student_relation.getText().toString().trim();
        final String birthday = tv_birthday.getText().toString().trim();
        if (!verifyParam(name, relation, birthday)) {
            return;
        }
        // verifyParam has already ensured one radio is checked, so anything but boy means girl,
        // code 2.
        final String gender = rb_gender_boy.isChecked() ? "1" : "2";
        // The weight text is kilograms with the 公斤 suffix and is sent as whole grams, so 25.5公斤
        // becomes 25500 and an empty field sends 0; intValue truncates any fraction of a gram.
        final String weight = tv_weight.getText().toString().replace("公斤", "");
        int finWeight = 0;
        if (!TextUtils.isEmpty(weight)) {
            finWeight = new BigDecimal(Double.valueOf(weight) * 1000).intValue();
        }


        mDialog.showLoadingDialog();

        // Height goes out as the text without 厘米, or empty when unset; endDate supplies the
        // server-form birthday, and headImageUrl is read as it stands now, so an upload still
        // running is not waited for.
        ApiUser.changeDiners(mContext, dinersModel.getId(), name, gender, 8, headImageUrl, dinersModel.getCustomerId(),
                dinersModel.getOrgId(), endDate, tv_height.getText().toString().replace("厘米", ""),
                String.valueOf(finWeight), tv_allergy.getText().toString().trim(), dinersModel.getCkId(),
                relation, new ApiBase.ResponseModel<AddDinerModel>() {
                    @Override
                    public void onSuccess(AddDinerModel model) {
                        mDialog.closeDialog();
                        // A null reply, or a failure flag without an existing phone, both count as
                        // done; only a reported existing parent phone keeps the user on this
                        // screen.
                        if (model != null) {
                            if (model.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(model.getExistedUserPhone())) {
                                    showSameNameView(model.getExistedUserPhone());
                                } else {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }
                });
    }

    /**
     * Shows a non-hideable bottom sheet saying that a student with this name is already registered
     * under another parent's phone, and offers three ways to proceed, with the third preselected.
     */
    private void showSameNameView(String existedUserPhone) {
        // Masks the phone by keeping characters 0–2 and 7–10, which needs at least 11 characters:
        // an 11-digit number keeps its first three and last four digits around ****.
        String phone = existedUserPhone.substring(0, 3) + "****" + existedUserPhone.substring(7, 11);

        View inflate = View.inflate(this, R.layout.dialog_same_name, null);
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        TextView tv_sure = inflate.findViewById(R.id.tv_sure);
        TextView tv_msg = inflate.findViewById(R.id.tv_msg);

        RadioGroup rg_msg = inflate.findViewById(R.id.rg_msg);
        RadioButton rb_msg_one = inflate.findViewById(R.id.rb_msg_one);
        RadioButton rb_msg_two = inflate.findViewById(R.id.rb_msg_two);
        RadioButton rb_msg_three = inflate.findViewById(R.id.rb_msg_three);

        int mColor = Color.parseColor("#00A95F");
        ForegroundColorSpan one_span = new ForegroundColorSpan(mColor);

        // The span offsets below depend on this exact text: the prefix of seven spaces, eleven
        // characters and the opening quote is 19 long, so the name spans 19 to 19 + name length.
        SpannableString spanStr = new SpannableString("       检测到本班级已经有学生“"
                + et_student_name.getText().toString().trim() + "”注册。" +
                "该学生家长手机号为" + phone + "，请根据下面情况判断做出相应的选择：");
        spanStr.setSpan(new TextAppearanceSpan(mContext, R.style.finTextStyle), 19, 19 +
                et_student_name.getText().toString().trim().length(), 33);

        // The phone starts 13 characters after the name, covering the closing quote, 注册。 and
        // 该学生家长手机号为 (1 + 3 + 9); with a 2-character name it spans 34 to 45 for the 11-character
        // masked phone.
        spanStr.setSpan(new TextAppearanceSpan(mContext, R.style.finTextStyle), 19 + 13 +
                et_student_name.getText().toString().trim().length(), 19 + 13 +
                et_student_name.getText().toString().trim().length() + phone.length(), 33);
        tv_msg.setText(spanStr, TextView.BufferType.SPANNABLE);

        rb_msg_one.setText("“" + et_student_name.getText().toString().trim() + "”与您的孩子重名。\n"
                + "请修改姓名，在宝贝名字后面进行备注，如：" + et_student_name.getText().toString().trim() + "（大）。");

        rb_msg_two.setText("该学生家长手机是您的家庭成员注册。\n请使用" + phone + "直接登录，进入APP后在我的页面里将本人手机号添加到家庭成员。");

        rb_msg_three.setText("“" + et_student_name.getText().toString().trim() + "”在本班只有您的孩子一人，可能为抢先注册，请联系客服。");

        rb_msg_three.setChecked(true);

        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(inflate);
        //设置不能滑动隐藏
        mDialogBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        mDialogBehavior.setHideable(false);
        bottomSheetDialog.show();

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            private int id_2;

            @Override
            public void onClick(View v) {
                if (!rb_msg_one.isChecked() && !rb_msg_two.isChecked() && !rb_msg_three.isChecked()) {
                    mToast.showMessage("请选择处理方式！");
                    return;
                }
                // Scans the group for the checked button; every child is cast to RadioButton, so
                // rg_msg in the layout must hold only radio buttons.
                int childCount = rg_msg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    RadioButton radioButton = (RadioButton) rg_msg.getChildAt(i);
                    if (radioButton.isChecked()) {
                        id_2 = radioButton.getId();
                    }
                }

                // Choice one just closes the sheet so the name can be edited; two opens login and
                // closes this screen; any other choice asks for customer service details.
                if (id_2 == R.id.rb_msg_one) {
                    bottomSheetDialog.cancel();
                } else if (id_2 == R.id.rb_msg_two) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                } else {
                    showCustomerService(true);
                }

                // Runs for every choice, so the sheet is closed even after the login screen has
                // been started.
                bottomSheetDialog.cancel();
            }

        });
    }

    /**
     * Fetches the customer service template, stores it in UserPreferences and posts
     * EVENTCODE_CUSTOMER_SERVICE before deciding whether to show it. When isShow is true and the
     * template has a phone or an official account image, InformationActivity is opened with it;
     * with neither, a toast reports that nothing is set.
     */
    private void showCustomerService(boolean isShow) {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                if (model != null) {
                    UserPreferences.setAppTextTemplateModel(model);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));

                    if (isShow) {
                        if (TextUtils.isEmpty(model.getServiceTel()) && TextUtils.isEmpty(model.getOfficialaccountImg())) {
                            mToast.showMessage("央厨暂未设置客服信息");
                        } else {
                            startActivity(new Intent(mContext, InformationActivity.class).putExtra("model", model));
                        }
                    }
                } else {
                    mToast.showMessage("央厨暂未设置客服信息");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // On failure both the server message dialog and the not-set toast appear.
                mDialog.showMsgDialog(null, msg);
                mToast.showMessage("央厨暂未设置客服信息");
            }
        });
    }

    /**
     * Checks in a fixed order and toasts only the first missing item: name, relation, birthday,
     * then gender.
     */
    private boolean verifyParam(String name, String relation, String birthday) {
        if (TextUtils.isEmpty(name)) {
            mToast.showMessage("请填写学生姓名");
            return false;
        } else if (TextUtils.isEmpty(relation)) {
            mToast.showMessage("请选择学生关系");
            return false;
        } else if (TextUtils.isEmpty(birthday)) {
            mToast.showMessage("请选择生日");
            return false;
        } else if (!rb_gender_boy.isChecked() && !rb_gender_boy_girl.isChecked()) {
            mToast.showMessage("请选择性别");
            return false;
        } else {
            return true;
        }
    }


    /**
     * Opens a bottom sheet with an editable number and a 0–210 cm ruler that follow each other.
     * The form changes only on confirm, which writes the value with 厘米, stores it in ruHeight and
     * recomputes or hides the BMI hint.
     */
    private void showHeightRulerView() {
        View inflate = View.inflate(this, R.layout.dialog_height_ruler, null);
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        TextView tv_sure = inflate.findViewById(R.id.tv_sure);

        EditText tv_dialog_height = inflate.findViewById(R.id.tv_dialog_height);
        RulerView mRulerViewHeight = inflate.findViewById(R.id.rulerView_height);
        LinearLayout linearLayout = inflate.findViewById(R.id.linearLayout);

        // BigDecimal.intValue drops the fraction, so a start value of 120.0 shows as 120.
        tv_dialog_height.setText(new BigDecimal(ruHeight).intValue() + "");

        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(inflate);
        //设置不能滑动隐藏
        mDialogBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        mDialogBehavior.setHideable(false);
        bottomSheetDialog.show();

        // Ruler range 0 to 210 in steps of 1, starting at the stored height.
        mRulerViewHeight.setValue(ruHeight, 0, 210, 1);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();

                tv_height.setText(tv_dialog_height.getText().toString() + "厘米");
                ruHeight = Float.valueOf(tv_dialog_height.getText().toString());

                // Centimetres to metres for the BMI, so 120 gives 1.20; a height of 0 hides the
                // hint rather than dividing by zero.
                comHeight = Double.valueOf(tv_dialog_height.getText().toString()) / 100;
                if (comHeight != 0 && comWeight != 0) {
                    tv_bmi.setVisibility(View.VISIBLE);
                    calculation();
                } else {
                    tv_bmi.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the row around the number focuses the field with the cursor at the end.
        linearLayout.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                tv_dialog_height.requestFocus();
                tv_dialog_height.setSelection(tv_dialog_height.getText().length());
            }
        });

        // Ruler moves replace the text with the truncated integer, which in turn runs the text
        // watcher below.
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

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field or .0 is replaced by 0 so the later Double.valueOf calls get a
                // number; the setText call re-enters this watcher with 0, which takes the else
                // branch and changes nothing.
                if (TextUtils.isEmpty(tv_dialog_height.getText().toString()) || ".0".equals(tv_dialog_height.getText().toString())) {

                    tv_dialog_height.setText("0");
                    tv_dialog_height.setSelection(tv_dialog_height.getText().length());

                    float f = Float.valueOf(tv_dialog_height.getText().toString());
                    mRulerViewHeight.setValue(f, 0, 210, 1);

                } else {
                    // 超过上限时回落到 210
                    if (Double.valueOf(tv_dialog_height.getText().toString()) > 210) {
                        tv_dialog_height.setText("210");
                        tv_dialog_height.setSelection(tv_dialog_height.getText().length());

                        float f = Float.valueOf(tv_dialog_height.getText().toString());
                        mRulerViewHeight.setValue(f, 0, 210, 1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Moves the ruler to typed values; 0 is skipped here because the empty case above
                // has already set the ruler to 0.
                if (Double.valueOf(tv_dialog_height.getText().toString()) != 0) {
                    float f = Float.valueOf(tv_dialog_height.getText().toString());
                    mRulerViewHeight.setValue(f, 0, 210, 1);
                }
            }
        });
    }

    /**
     * The height sheet's flow, for weight in kilograms: a 0–100 ruler stepping 0.1, a text field
     * trimmed to one decimal, and a confirm that writes 公斤 and updates ruWeight and comWeight.
     */
    private void showWeightRulerView() {
        View inflate = View.inflate(this, R.layout.dialog_weight_ruler, null);
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        TextView tv_sure = inflate.findViewById(R.id.tv_sure);

        EditText tv_dialog_weight = inflate.findViewById(R.id.tv_dialog_weight);

        RulerView mRulerViewWeight = inflate.findViewById(R.id.rulerView_weight);

        // A float start value prints with a decimal, so 28 shows as 28.0.
        tv_dialog_weight.setText(ruWeight + "");

        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(inflate);
        //设置不能滑动隐藏
        mDialogBehavior = BottomSheetBehavior.from((View) inflate.getParent());
        mDialogBehavior.setHideable(false);
        bottomSheetDialog.show();

        mRulerViewWeight.setValue(ruWeight, 0, 100, 0.1f);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();

                tv_weight.setText(tv_dialog_weight.getText().toString() + "公斤");
                ruWeight = Float.valueOf(tv_dialog_weight.getText().toString());

                // Weight is already in kilograms here, unlike bindView, which divides stored grams
                // by 1000.
                comWeight = Double.valueOf(tv_dialog_weight.getText().toString());
                if (comHeight != 0 && comWeight != 0) {
                    tv_bmi.setVisibility(View.VISIBLE);
                    calculation();
                } else {
                    tv_bmi.setVisibility(View.GONE);
                }
            }
        });

        mRulerViewWeight.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // Ruler values are written as float text, for example 25.5.
                tv_dialog_weight.setText(value + "");
            }
        });

        // Input goes through MoneyValueFilter set to one digit before the watcher below sees it.
        tv_dialog_weight.setFilters(new InputFilter[]{new MoneyValueFilter().setDigits(1)});

        tv_dialog_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(tv_dialog_weight.getText().toString()) || ".0".equals(tv_dialog_weight.getText().toString())) {

                    tv_dialog_weight.setText("0");
                    tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());

                    float f = Float.valueOf(tv_dialog_weight.getText().toString());
                    mRulerViewWeight.setValue(f, 0, 100, 0.1f);
                } else {

                    // 最多保留一位小数
                    if (charSequence.toString().contains(".")) {
                        // Cuts text beyond one decimal: in 25.67 the dot is at index 2 and 5 - 1 -
                        // 2 = 2 > 1, so the first 4 characters, 25.6, are kept.
                        if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 1) {
                            charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 1 + 1);
                            tv_dialog_weight.setText(charSequence);
                            tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());
                        }
                    }

                    // A leading dot gets a 0 in front, so .5 becomes 0.5.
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

                    // Drops one leading zero from a whole number, so 05 becomes 5, while 0.5 is
                    // left alone.
                    if (charSequence.toString().startsWith("0") && !charSequence.toString().contains(".")) {
                        if (charSequence.toString().trim().length() > 1) {
                            tv_dialog_weight.setText(charSequence.subSequence(1, tv_dialog_weight.getText().length()));
                            tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());
                        }
                    }
                    // Caps the value at 100 kg and moves the ruler to match.
                    if (Double.valueOf(tv_dialog_weight.getText().toString()) > 100) {
                        tv_dialog_weight.setText("100");
                        tv_dialog_weight.setSelection(tv_dialog_weight.getText().length());

                        float f = Float.valueOf(tv_dialog_weight.getText().toString());
                        mRulerViewWeight.setValue(f, 0, 100, 0.1f);
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (Double.valueOf(tv_dialog_weight.getText().toString()) != 0) {
                    float f = Float.valueOf(tv_dialog_weight.getText().toString());
                    mRulerViewWeight.setValue(f, 0, 100, 0.1f);
                }
            }
        });
    }

    /**
     * Opens a date picker bounded from 1 January 2000 to the time this screen was built; the
     * chosen date is stored twice, in server form in endDate and in display form in tv_birthday.
     */
    private void showBirthdayView() {
        // Calendar months start at 0, so 0 is January.
        startDate.set(2000, 0, 1);
        Date time = endDatess.getTime();

        PickerViewUtil.getTimePickerView(mContext, startDate, endDatess, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endDate = dateToStrFin(date);
                tv_birthday.setText(dateToStrLong(date));
            }
        }).show();
    }

    public static String dateToStrLong(Date dateDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        return formatter.format(dateDate);
    }

    /**
     * The 00:00:00 in the pattern contains no pattern letters, so it is copied as written and
     * every date prints at midnight, for example 2015-06-01 00:00:00.
     */
    public static String dateToStrFin(Date dateDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        return formatter.format(dateDate);
    }

    /**
     * The picker opens on the last confirmed index; choosing 自定义 opens the free-text dialog, and
     * any other label goes straight into the form.
     */
    private void showPickerViewRelation() {
        PickerViewUtil.showOptionsPickerView(mContext, relationStringList, currentSelectIndexIncome,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int position1, int option2, int options3, View view) {
                        currentSelectIndexIncome = position1;
                        String relation = relationStringList.get(currentSelectIndexIncome);
                        if (relation.equals("自定义")) {
                            showCustomParentDialog();
                        } else {
                            tv_student_relation.setText(relation);
                        }

                    }

                }

        );
    }

    /**
     * Shows a fixed-width dialog that back and outside taps cannot cancel, for typing a relation;
     * only a non-empty trimmed entry is written to the form, and the close icon leaves the
     * previous relation in place.
     */
    private void showCustomParentDialog() {
        final AlertDialog mFollowDialog = new AlertDialog.Builder(mContext).create();
        mFollowDialog.show();
        mFollowDialog.setCanceledOnTouchOutside(false);
        mFollowDialog.setCancelable(false);
        Window window = mFollowDialog.getWindow();
        // The layout is set on the window after show(), replacing the AlertDialog's own content.
        window.setContentView(R.layout.dialog_student_parent_name);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 280 dp converted to pixels keeps the dialog width the same across screen densities.
        window.setLayout(DensityUtil.dip2px(mContext, 280), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText in this
        // content, which was set after the dialog was built.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText et_dialog_relation = window.findViewById(R.id.et_dialog_relation);
        Button btn_next = window.findViewById(R.id.btn_dialog_add);
        ImageView iv_close = window.findViewById(R.id.iv_dialog_close);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = et_dialog_relation.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    mToast.showMessage("请输入关系");
                    return;
                }

                tv_student_relation.setText(s);
                tv_student_relation.setTextColor(Color.parseColor("#333333"));

                mFollowDialog.cancel();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFollowDialog.cancel();
            }
        });
    }


    /**
     * 显示弹出菜单（图库、拍照）
     */
    private void showPopwindow() {
        // Given the ll_root view; the camera and album choices each check permissions before
        // launching.
        PhotosGetPopup photosGetPopup = new PhotosGetPopup(mContext, $(R.id.ll_root));

        photosGetPopup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                // The camera needs both camera and storage permissions; if either is missing, an
                // explanation dialog comes first and the system request runs only after 确认.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, perms)) {
                    mDialog.showConfirmDialog("头像拍照说明",
                            "当您使用拍照，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                            "确认", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    PermissionsRequest
                                            .with(mActivity)
                                            .permission(Manifest.permission.CAMERA)
                                            .permission(Permission.Group.STORAGE)
                                            .request(new OnPermission() {

                                                @Override
                                                public void hasPermission(List<String> granted, boolean isAll) {
                                                    // Only a full grant launches the camera; the
                                                    // returned Uri is kept so onActivityResult can crop
                                                    // the shot.
                                                    if (isAll) {
                                                        camaraImagePath = ImageSelectorUtil.modifyFromCamara(mActivity);
                                                    } else {
                                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                                    }
                                                }

                                                @Override
                                                public void noPermission(List<String> denied, boolean quick) {
                                                    // When quick is true the user is offered the app's
                                                    // permission settings for the denied list; otherwise
                                                    // only a toast is shown.
                                                    if (quick) {
                                                        mDialog.showConfirmDialog("权限申请失败",
                                                                "在设置-应用-开心虎-权限中开启相机，储存空间权限，以正常使用开心虎功能",
                                                                "去设置", "取消", new Runnable() {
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
                    camaraImagePath = ImageSelectorUtil.modifyFromCamara(mActivity);
                }
            }
        });

        photosGetPopup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                // Album selection needs storage only.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, perms)) {
                    mDialog.showConfirmDialog("相册选择说明",
                            "当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                            "确认", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    PermissionsRequest
                                            .with(mActivity)
                                            .permission(Permission.Group.STORAGE)
                                            .request(new OnPermission() {

                                                @Override
                                                public void hasPermission(List<String> granted, boolean isAll) {
                                                    if (isAll) {
                                                        // One photo, no preview and no camera tile in the
                                                        // picker; the result comes back under
                                                        // REQUEST_CODE_GET_PICTRUE_FROM_PHOTO.
                                                        Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
                                                        intent.putExtra("MAX_COUNT", 1);
                                                        intent.putExtra("PREVIEW_ENABLED", false);
                                                        intent.putExtra("SHOW_CAMERA", false);
                                                        startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                                                    } else {
                                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                                    }
                                                }

                                                @Override
                                                public void noPermission(List<String> denied, boolean quick) {
                                                    if (quick) {
                                                        mDialog.showConfirmDialog("权限申请失败",
                                                                "在设置-应用-开心虎-权限中开启储存空间权限，以正常使用开心虎功能",
                                                                "去设置", "取消", new Runnable() {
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
                    Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
                    intent.putExtra("MAX_COUNT", 1);
                    intent.putExtra("PREVIEW_ENABLED", false);
                    intent.putExtra("SHOW_CAMERA", false);
                    startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                }
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        // Does nothing when the window's soft input mode is STATE_HIDDEN or no view has focus,
        // since the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Installs two filters: one discards any inserted chunk that contains an emoji or a listed
     * ASCII or full-width symbol, or that is exactly a single space or newline, and an 8-character
     * length cap. A whole chunk is rejected at once, so pasting 小明! inserts nothing, while a
     * pasted a b passes because its space is not alone.
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                Matcher emojiMatcher = emoji.matcher(source);

                if (EmojiUtils.isContainEmoji(source.toString()) ||
                        matcher.find() || source.toString().equals(" ") || source.toString().contentEquals("\n")) {
                    // Returning an empty string discards the insertion; null keeps the source as
                    // it is.
                    return "";
                } else {
                    return null;
                }
            }
        };

        InputFilter lengthfilter = new InputFilter.LengthFilter(8);
        editText.setFilters(new InputFilter[]{filter, lengthfilter});
    }

    /**
     * 上传头像
     */
    private void uploadUserHeadToOss(final String imagePath) {
        // Checks that the cropped file exists and is a regular file before starting; a missing
        // file or an exception is reported to CrashReportUtil and stops the upload.
        try {
            File tempFile = new File(imagePath);
            if (!tempFile.exists() || !tempFile.isFile()) {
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

        // Two steps: the upload credentials first, then the file upload with them. The loading
        // dialog is closed in both failure branches and in the upload success branch.
        ApiUpload.uploadToken(mContext, 1, new ApiBase.ResponseModel<AliYunAuthModel>() {
            @Override
            public void onSuccess(AliYunAuthModel model) {
                ApiUpload.uploadFile(model, new File(imagePath), new ApiBase.ResponseModel() {
                    @Override
                    public void onSuccess(Object model) {
                        mDialog.closeDialog();
                        // The upload result's string form becomes the portrait URL sent by the
                        // next save.
                        headImageUrl = model.toString();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                        // A failed upload clears the URL, so a following save passes null as the
                        // portrait.
                        headImageUrl = null;
                    }
                });
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of any request are ignored.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case ImageSelectorUtil.REQUEST_CODE_CAMERA:
                // Camera result: crop the shot at camaraImagePath; the crop call's return value
                // becomes imageAbsolutePath, which the crop result branch displays and uploads.
                if (null != camaraImagePath) {
                    imageAbsolutePath = ImageSelectorUtil.crop(this, camaraImagePath);
                }
                break;

            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                ArrayList<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (!ArrayUtil.isEmpty(list)) {
                    // Album result: only the first selected path is cropped, matching the picker's
                    // limit of one.
                    imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(list.get(0))));
                }
                break;

            // Crop result: shows the cropped file at once and starts its upload; headImageUrl
            // changes only when that upload finishes.
            case ImageSelectorUtil.REQUEST_CODE_CROP:
                if (data != null) {
                    // 显示图片
                    ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_head_portrait);

                    // 上传图片
                    uploadUserHeadToOss(imageAbsolutePath);
                }
                break;
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

}
