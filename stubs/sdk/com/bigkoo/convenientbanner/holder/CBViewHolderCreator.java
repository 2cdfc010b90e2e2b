package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for the ConvenientBanner library (not served by any registry): makes the holder of each page.
 */
public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
