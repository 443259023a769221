// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner, served by no Maven registry): banner page clicks.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /**
     * position is the index of the clicked item in the banner's list.
     */
    void onItemClick(int position);
}
