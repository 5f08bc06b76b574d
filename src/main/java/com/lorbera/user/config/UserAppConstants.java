package com.lorbera.user.config;

/**
 * Description: App全局常量
 */
public class UserAppConstants {
    // 角色常量
    public final static String ROLE_TEACHER = "ROLE_TEACHER";// 教职工
    /**
     * Each role value is the constant's own name as a string.
     */
    public final static String ROLE_PARENT = "ROLE_PARENT";// 家长
    public final static String ROLE_OTHER = "ROLE_OTHER";// 其他
    public final static String ROLE_PRINCIPAL = "ROLE_PRINCIPAL";// 园长
}
