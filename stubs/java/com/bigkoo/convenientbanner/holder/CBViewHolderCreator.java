// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner, served by no Maven registry): makes one holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
    Holder createHolder();
}
