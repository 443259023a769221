package com.quavolin.core.config;

import com.quavolin.core.utils.BloomVideoUtils;

/**
 * 网络连接的基础配置
 */
public class BaseApiConfig {
    //每个接口地址必须加的参数PCODE
    public static String PCODE = BBConfig.getPcode();
    //每个接口地址必须加的参数Version
    public static String VERSION = BloomVideoUtils.getClientVersionName();

    /**
     * HTTP的公共参数key
     */
    public interface PUBLIC_PARAMETERS {
        /**
         * 应用标识
         */
        String PCODE_KEY = "pcode";
        /**
         * App大版本号
         */
        String VERSION_KEY = "version";
        /**
         * 独家
         */
        String MARKID_KEY = "markid";
        /**
         * 模块 index/my 首页/我的
         */
        String MOD_KEY = "mod";
        /**
         * 页面标识 sidlist 分类页
         */
        String ACT_KEY = "act";
        /**
         * 实际 controller 与 action 组合
         */
        String CTL_KEY = "ctl";
        /**
         * 频道id
         */
        String ID_KEY = "id";
        /**
         * mod与act 或 ctl 二者一个使用
         */
        String LUAMOD_KEY = "luamod";
        /**
         * 机型
         */
        String CT_KEY = "ct";

    }

    /* static part */

    private static final String STATIC_APP_BASE_END = ".mindex.html";

    /**
     * The suffix is fixed; callers append it to a base path to form a static page address.
     */
    public static String getStaticEnd() {
        return STATIC_APP_BASE_END;
    }
}
