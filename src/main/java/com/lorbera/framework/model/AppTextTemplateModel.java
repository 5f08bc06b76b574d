/*
 * Parcelable holder for the platform text settings that the template endpoints in ApiTextTemplate
 * return: agreement and policy texts, ordering notices, contact details, and image lists for
 * licences and qualifications. Besides plain getters and setters, it copies itself through an
 * Android Parcel by position. writeToParcel, the Parcel constructor used by CREATOR, and
 * readFromParcel must therefore all visit the fields in one identical order. That order is not
 * declaration order, because tableNoticeForOrdering is written after feedbackText. Adding or
 * moving a field means changing all three sequences at the same place, or every later field is
 * read into the wrong slot.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Every field is nullable; id is a boxed Long, so an absent id stays null instead of becoming
 * zero.
 */
public class AppTextTemplateModel implements Parcelable {


    /**
     * Id
     */
    private Long id;
    /**
     * 注册协议
     */
    private String registerAgreement;
    /**
     * 关于我们
     */
    private String aboutOurself;
    /**
     * 政策与隐私
     */
    private String privacyPolicy;

    /**
     * 营业执照图片
     */
    private List<String> businessLicense;

    /**
     * 其他资质图片
     */
    private List<String> otherQualifications;
    /**
     * 餐饮公司合同
     */
    private String cateringContract;
    /**
     * 支付规则
     */
    private String paymentRules;
    /**
     * 学校注册
     */
    private String schoolRegisterText;
    /**
     * 餐饮机构注册
     */
    private String orgRegisterText;
    /**
     * 餐饮机构入驻流程图片url
     */
    private String caterinOrg;

    /**
     * 订餐注意事项
     */
    private String noticeForOrdering;

    /**
     * 点餐注意事项
     */
    private String tableNoticeForOrdering;


    /**
     * 采购资质信息
     */
    private String purchaseInformation;

    /**
     * 版本更新提示
     */
    private String upgradeTips;

    /**
     * 合作伙伴儿童版合同
     */
    private String childContract;

    /**
     * 互豆规则
     */
    private String hudouRules;

    /**
     * 客服电话
     */
    private String serviceTel;

    /**
     * 提现规则
     */
    private String withdrawRule;

    /**
     * 意见反馈提示文本
     */
    private String feedbackText;

    /**
     * 特殊餐点订餐注意事项
     */
    private String specialMealForOrdering;

    /**
     * 工作时间
     */
    private String workTime;

    /**
     * 官方账号名称
     */
    private String officialaccountName;

    /**
     * 官方账号图片
     */
    private String officialaccountImg;

    /**
     * 学校注册名称
     */
    private String registrationSchoolName;

    /**
     * 学校注册文件
     */
    private String registrationSchoolImg;

    /**
     * 机构注册名称
     */
    private String registrationOrgName;

    /**
     * 机构注册文件
     */
    private String registrationOrgImg;

    /**
     * The school and organisation registration name and image pairs come last in the parcel
     * sequence, after the official-account fields.
     */
    public String getRegistrationSchoolName() {
        return registrationSchoolName;
    }

    public void setRegistrationSchoolName(String registrationSchoolName) {
        this.registrationSchoolName = registrationSchoolName;
    }

    public String getRegistrationSchoolImg() {
        return registrationSchoolImg;
    }

    public void setRegistrationSchoolImg(String registrationSchoolImg) {
        this.registrationSchoolImg = registrationSchoolImg;
    }

    public String getRegistrationOrgName() {
        return registrationOrgName;
    }

    public void setRegistrationOrgName(String registrationOrgName) {
        this.registrationOrgName = registrationOrgName;
    }

    public String getRegistrationOrgImg() {
        return registrationOrgImg;
    }

    public void setRegistrationOrgImg(String registrationOrgImg) {
        this.registrationOrgImg = registrationOrgImg;
    }

    public String getTableNoticeForOrdering() {
        return tableNoticeForOrdering;
    }

    public void setTableNoticeForOrdering(String tableNoticeForOrdering) {
        this.tableNoticeForOrdering = tableNoticeForOrdering;
    }

    public String getOfficialaccountName() {
        return officialaccountName;
    }

    public void setOfficialaccountName(String officialaccountName) {
        this.officialaccountName = officialaccountName;
    }

    public String getOfficialaccountImg() {
        return officialaccountImg;
    }

    public void setOfficialaccountImg(String officialaccountImg) {
        this.officialaccountImg = officialaccountImg;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public List<String> getOtherQualifications() {
        return otherQualifications;
    }

    public void setOtherQualifications(List<String> otherQualifications) {
        this.otherQualifications = otherQualifications;
    }

    public String getHudouRules() {
        return hudouRules;
    }

    public void setHudouRules(String hudouRules) {
        this.hudouRules = hudouRules;
    }

    public String getChildContract() {
        return childContract;
    }

    public void setChildContract(String childContract) {
        this.childContract = childContract;
    }

    public String getUpgradeTips() {
        return upgradeTips;
    }

    public void setUpgradeTips(String upgradeTips) {
        this.upgradeTips = upgradeTips;
    }

    public String getNoticeForOrdering() {
        return noticeForOrdering;
    }

    public void setNoticeForOrdering(String noticeForOrdering) {
        this.noticeForOrdering = noticeForOrdering;
    }

    public String getPurchaseInformation() {
        return purchaseInformation;
    }

    public void setPurchaseInformation(String purchaseInformation) {
        this.purchaseInformation = purchaseInformation;
    }

    public String getCaterinOrg() {
        return caterinOrg;
    }

    public void setCaterinOrg(String caterinOrg) {
        this.caterinOrg = caterinOrg;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this model, and a later
     * writeToParcel sends the edited contents.
     */
    public List<String> getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(List<String> businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getWithdrawRule() {
        return withdrawRule;
    }

    public void setWithdrawRule(String withdrawRule) {
        this.withdrawRule = withdrawRule;
    }

    public String getCateringContract() {
        return cateringContract;
    }

    public void setCateringContract(String cateringContract) {
        this.cateringContract = cateringContract;
    }

    public String getPaymentRules() {
        return paymentRules;
    }

    public void setPaymentRules(String paymentRules) {
        this.paymentRules = paymentRules;
    }

    /**
     * Null when no id was set; unboxing it into a long without a check throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRegisterAgreement() {
        return registerAgreement;
    }

    public void setRegisterAgreement(String registerAgreement) {
        this.registerAgreement = registerAgreement;
    }

    public String getAboutOurself() {
        return aboutOurself;
    }

    public void setAboutOurself(String aboutOurself) {
        this.aboutOurself = aboutOurself;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getSchoolRegisterText() {
        return schoolRegisterText;
    }

    public void setSchoolRegisterText(String schoolRegisterText) {
        this.schoolRegisterText = schoolRegisterText;
    }

    public String getOrgRegisterText() {
        return orgRegisterText;
    }

    public void setOrgRegisterText(String orgRegisterText) {
        this.orgRegisterText = orgRegisterText;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    public String getSpecialMealForOrdering() {
        return specialMealForOrdering;
    }

    public void setSpecialMealForOrdering(String specialMealForOrdering) {
        this.specialMealForOrdering = specialMealForOrdering;
    }

    /**
     * Zero because the object holds no file descriptors, only strings, a Long and string lists.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 28 entries in a fixed sequence; a reader that skips or swaps one entry shifts every
     * field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, so a null id survives the trip and
        // readValue returns null for it.
        dest.writeValue(this.id);
        dest.writeString(this.registerAgreement);
        dest.writeString(this.aboutOurself);
        dest.writeString(this.privacyPolicy);
        // writeStringList accepts a null list and createStringArrayList returns null for it, so
        // both image lists keep null and empty apart after a round trip.
        dest.writeStringList(this.businessLicense);
        dest.writeStringList(this.otherQualifications);
        dest.writeString(this.cateringContract);
        dest.writeString(this.paymentRules);
        dest.writeString(this.schoolRegisterText);
        dest.writeString(this.orgRegisterText);
        dest.writeString(this.caterinOrg);
        dest.writeString(this.noticeForOrdering);
        dest.writeString(this.purchaseInformation);
        dest.writeString(this.upgradeTips);
        dest.writeString(this.childContract);
        dest.writeString(this.hudouRules);
        dest.writeString(this.serviceTel);
        dest.writeString(this.withdrawRule);
        dest.writeString(this.feedbackText);
        // tableNoticeForOrdering is placed here, between feedbackText and specialMealForOrdering,
        // not at its declaration position; both readers follow this placement.
        dest.writeString(this.tableNoticeForOrdering);
        dest.writeString(this.specialMealForOrdering);
        dest.writeString(this.workTime);
        dest.writeString(this.officialaccountName);
        dest.writeString(this.officialaccountImg);
        dest.writeString(this.registrationSchoolName);
        dest.writeString(this.registrationSchoolImg);
        dest.writeString(this.registrationOrgName);
        dest.writeString(this.registrationOrgImg);
    }

    /**
     * Fills an existing instance using the same sequence as the protected constructor, so the two
     * bodies must stay identical; every field is overwritten, with null where null was written.
     */
    public void readFromParcel(Parcel source) {
        // The cast matches what writeValue stored; Long's class loader is enough because Long is a
        // platform class.
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.registerAgreement = source.readString();
        this.aboutOurself = source.readString();
        this.privacyPolicy = source.readString();
        // Allocates new lists, so the read model never shares list instances with the object that
        // was written.
        this.businessLicense = source.createStringArrayList();
        this.otherQualifications = source.createStringArrayList();
        this.cateringContract = source.readString();
        this.paymentRules = source.readString();
        this.schoolRegisterText = source.readString();
        this.orgRegisterText = source.readString();
        this.caterinOrg = source.readString();
        this.noticeForOrdering = source.readString();
        this.purchaseInformation = source.readString();
        this.upgradeTips = source.readString();
        this.childContract = source.readString();
        this.hudouRules = source.readString();
        this.serviceTel = source.readString();
        this.withdrawRule = source.readString();
        this.feedbackText = source.readString();
        this.tableNoticeForOrdering = source.readString();
        this.specialMealForOrdering = source.readString();
        this.workTime = source.readString();
        this.officialaccountName = source.readString();
        this.officialaccountImg = source.readString();
        this.registrationSchoolName = source.readString();
        this.registrationSchoolImg = source.readString();
        this.registrationOrgName = source.readString();
        this.registrationOrgImg = source.readString();
    }

    /**
     * Leaves every field null until setters or readFromParcel fill it.
     */
    public AppTextTemplateModel() {
    }

    /**
     * Used by CREATOR; mirrors writeToParcel entry for entry, with lists rebuilt by
     * createStringArrayList and strings by readString.
     */
    protected AppTextTemplateModel(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.registerAgreement = in.readString();
        this.aboutOurself = in.readString();
        this.privacyPolicy = in.readString();
        this.businessLicense = in.createStringArrayList();
        this.otherQualifications = in.createStringArrayList();
        this.cateringContract = in.readString();
        this.paymentRules = in.readString();
        this.schoolRegisterText = in.readString();
        this.orgRegisterText = in.readString();
        this.caterinOrg = in.readString();
        this.noticeForOrdering = in.readString();
        this.purchaseInformation = in.readString();
        this.upgradeTips = in.readString();
        this.childContract = in.readString();
        this.hudouRules = in.readString();
        this.serviceTel = in.readString();
        this.withdrawRule = in.readString();
        this.feedbackText = in.readString();
        this.tableNoticeForOrdering = in.readString();
        this.specialMealForOrdering = in.readString();
        this.workTime = in.readString();
        this.officialaccountName = in.readString();
        this.officialaccountImg = in.readString();
        this.registrationSchoolName = in.readString();
        this.registrationSchoolImg = in.readString();
        this.registrationOrgName = in.readString();
        this.registrationOrgImg = in.readString();
    }

    /**
     * Android reads this static CREATOR field to rebuild the model from a parcel, for example when
     * it travels in a Bundle or Intent extra.
     */
    public static final Creator<AppTextTemplateModel> CREATOR = new Creator<AppTextTemplateModel>() {
        @Override
        public AppTextTemplateModel createFromParcel(Parcel source) {
            return new AppTextTemplateModel(source);
        }

        @Override
        public AppTextTemplateModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires for
            // typed array reads.
            return new AppTextTemplateModel[size];
        }
    };
}
