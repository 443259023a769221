/*
 * Parses a JSON object into a ChannelCategoryBean by delegating to the bean's pares method.
 */
package com.quavolin.android.client.component.config;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.core.parser.MobileParser;

import org.json.JSONObject;

public class ChannelCategoryParser extends MobileParser<ChannelCategoryBean> {

    /**
     * Overwritten on each parse call, so it holds only the latest result.
     */
    private ChannelCategoryBean mChannelCategoryBean;


    @Override
    public ChannelCategoryBean parse(JSONObject json) throws Exception {
        mChannelCategoryBean = new ChannelCategoryBean();
        // Keeps whatever pares returns rather than the instance built above; any exception from
        // pares propagates out of parse.
        mChannelCategoryBean = mChannelCategoryBean.pares(json);

        return mChannelCategoryBean;
    }
}
