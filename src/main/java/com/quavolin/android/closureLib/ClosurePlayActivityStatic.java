/*
 * Maps ClosurePlayActivityConfig to ClosurePlayActivity in the application's activity registry
 * once, when this class is initialized.
 */
package com.quavolin.android.closureLib;

import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.StaticInterface;

public class ClosurePlayActivityStatic implements StaticInterface
{
	static
	{
		BloomBaseApplication.getInstance().registerActivity(ClosurePlayActivityConfig.class, ClosurePlayActivity.class);
	}
}
