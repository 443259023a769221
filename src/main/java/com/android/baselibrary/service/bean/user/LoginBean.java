package com.android.baselibrary.service.bean.user;

import com.android.baselibrary.service.bean.BBBaseBean;

/**
 * The signed-in user as stored by UserStorage.
 */
public class LoginBean implements BBBaseBean {
}
