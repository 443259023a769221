/*
 * Keeps one process-wide record of the signed-in user, loaded on demand from stored preferences.
 */
package com.android.baselibrary.usermanger;

import com.android.baselibrary.service.bean.user.LoginBean;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BloomPreferenceHelper;

/**
 * Holds the signed-in user, read from the preferences key "user_info_tag"; no user means not logged in.
 */
public class UserStorage {
    /**
     * Created when the class loads, so every caller shares this one object.
     */
    private static final UserStorage sInstance = new UserStorage();
    private LoginBean mUser;

    public static UserStorage getInstance() {
        return sInstance;
    }

    /**
     * Must run before isLogin is trusted; the preferences are read only here, so later stored
     * changes are not seen until it runs again.
     */
    public void initUserInfo() {
        mUser = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "user_info_tag", LoginBean.class);
    }

    /**
     * False before initUserInfo and whenever nothing was stored under the key.
     */
    public boolean isLogin() {
        return mUser != null;
    }
}
