/*
 * Adds optional fragment support to a basic feed area, where a fragment exists only when the
 * subclass also implements ItemDetailFragmentProvider.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry

abstract class AbstractFeedArea<I : Entry, F : AbstractFragment<*, *>>(church: Church, type: String, id: String, feedURL: String?)
    : AbstractBasicFeedArea<I>(church, type, id, feedURL), AbstractArea.OptionalFragmentProviderArea<F> {

    /**
     * Checked against the runtime class, so a subclass opts in just by implementing that
     * interface.
     */
    override fun hasFragment(): Boolean {
        return this is ItemDetailFragmentProvider<*>
    }

    interface ItemDetailFragmentProvider<F2 : AbstractFragment<*, *>> {
        fun getItemDetailFragmentProvider(args: Bundle?): FragmentProviderArea<F2>
    }
}
