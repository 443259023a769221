/*
 * Single callback handing back a BBBaseBean together with the isNext flag.
 */
package com.quavolin.android.client.component.listener;

import com.quavolin.core.bean.BBBaseBean;

public interface AlbumFindNextVideoCallback
{
     void callBack(BBBaseBean media, boolean isNext);
}
