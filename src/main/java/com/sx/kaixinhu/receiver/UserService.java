package com.sx.kaixinhu.receiver;

import cn.jpush.android.service.JCommonService;

/**
 * This class adds nothing to JCommonService, and all behavior comes from the JPush base class.
 */
public class UserService extends JCommonService {
}
