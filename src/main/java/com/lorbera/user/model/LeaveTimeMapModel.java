package com.lorbera.user.model;

/**
 * @描述 请假时间轴Model
 */

public class LeaveTimeMapModel {
}
