package com.lorbera.user.model;

/**
 * 按卡号查到的学生信息（ApiUser.getBabyInfo / checkCardChangeStage）；没有代码读它的字段。
 */
public class StudentInfoAboutCardModel {
}
