/*
 * A list of AlbumInfo items that also carries a public int max alongside its elements.
 */
package com.quavolin.core.bean.channel;

import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.BBBaseBean;

import java.util.ArrayList;

public class AlbumNewList extends ArrayList<AlbumInfo> implements BBBaseBean {
    private static final long serialVersionUID = 1L;
    public int max;
}
