// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner, served by no Maven registry): a banner page holder.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    /**
     * Shows data, the item at position of the banner's list, in the view createView made.
     */
    void UpdateUI(Context context, int position, T data);
}
