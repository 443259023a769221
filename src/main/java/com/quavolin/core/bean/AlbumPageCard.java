/*
 * Describes the card data for an album page: a GeneralCard holding a string-to-string map, style
 * codes for the episode selector, and AlbumPageCardBlock entries with layout, position and style
 * fields. Both constructors allocate their maps, so those fields are non-null after construction.
 */
package com.quavolin.core.bean;

import java.util.HashMap;
import java.util.Map;

public class AlbumPageCard implements BBBaseBean{
    public GeneralCard generalCard;

    /**
     * Creating the card here means generalCard is never null on a fresh instance.
     */
    public AlbumPageCard(){
        generalCard = new GeneralCard();
    }


    /**
     * Interface constants, so the codes are implicitly public static final Strings.
     */
    public interface CardStyle {
        /**
         * 选集样式-水平列表
         */
        String EPISODE_LIST_HORIZONTAL = "124";
        /**
         * 选集样式-网格
         */
        String EPISODE_GRID = "125";
    }

    public static class GeneralCard implements BBBaseBean{
        public Map<String,String> itemMap; // 数据仓库

        public GeneralCard(){
            itemMap = new HashMap<>();
        }
    }

    public static class AlbumPageCardBlock implements BBBaseBean{
        public String layout; // 布局
        public int position; // 现在块的位置序号
        public HashMap<String,String> closedStyleMap;// 关闭时选集列表控制
        public String expandStyleList; // 打开时选集样式：列表
        public String expandStyleGrid; // 打开时选集样式：网格
        public String id; // 参考的数据id
        public AlbumPageCardBlock(){
            layout = "";
            // A new block defaults to position 100 until a caller assigns one.
            position = 100;
            closedStyleMap = new HashMap<>();
        }
    }


}
