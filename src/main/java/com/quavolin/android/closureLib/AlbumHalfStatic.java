/*
 * Registers, as soon as this class is initialized, a message-bus task that inflates the album
 * half-screen expandable pager layout for the caller's context. The task answers with the root
 * view, its pager and its indicator bundled into a single response.
 */
package com.quavolin.android.closureLib;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quavolin.android.client.component.messagemodel.AlbumHalfConfig;
import com.quavolin.android.client.component.view.magicindicator.MagicIndicator;
import com.quavolin.core.messagebus.StaticInterface;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.messagebus.task.BBMessageTask;

public class AlbumHalfStatic implements StaticInterface
{
	static
	{
		GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.STATIC_MSG_ALBUM_HALF_FETCH_EXPEND_VIEWPAGER_LAYOUT, new BBMessageTask.TaskRunnable()
		{
			@Override
			public BBResponseMessage run(BBMessage bbMessage)
			{
				// Inflation needs a context, so a missing message or context makes the task return
				// null instead of a response.
				if(bbMessage != null && bbMessage.getContext() != null)
				{
					// Inflating with a null parent leaves the view unattached, so the receiver
					// decides where it goes.
					View expendLayout = LayoutInflater.from(bbMessage.getContext()).inflate(R.layout.album_half_expend_viewpager_layout, null);
					ViewPager pager = (ViewPager)expendLayout.findViewById(R.id.pager);
					MagicIndicator indicator = (MagicIndicator)expendLayout.findViewById(R.id.indicator);
					return new BBResponseMessage(BBMessageIds.STATIC_MSG_ALBUM_HALF_FETCH_EXPEND_VIEWPAGER_LAYOUT,new AlbumHalfConfig.ExpendViewpagerLayout
							(expendLayout,pager,indicator));
				}
				return null;
			}
		}));
	}
}
