/*
 * Podcast feed area that plugs the shared PodCastsRepository into the feed machinery, shows its
 * list with PodCastsFragment and opens single items in PodCastDetailFragment. Its only setting of
 * its own is the hideDate flag, read from its XML element after the base class has read the rest.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.features.podcasts.PodCastDetailFragment
import com.vallenor.library.features.podcasts.PodCastsFragment
import com.vallenor.library.features.podcasts.PodCastsRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.FeedRepository
import org.w3c.dom.Element

/**
 * A podcast feed; its URL comes from the area's url attribute.
 */
class PodCastsArea(church: Church, id: String?) :
    AbstractStylableFeedArea<PodCast, PodCastsFragment>(church, AREA_TYPE, id!!, null),
    AbstractFeedArea.ItemDetailFragmentProvider<PodCastDetailFragment> {

    /**
     * One shared repository object, cast to the area type the base class expects.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast> =
        PodCastsRepository as FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast>

    var isHideDate = false
        private set

    override fun getFragment(): PodCastsFragment? = PodCastsFragment.newInstance(arguments)

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // Only the value true, in any letter case, sets the flag; every other value leaves it
        // false.
        isHideDate = e.getAttribute("hideDate").toBoolean()
    }

    /**
     * Each call wraps the given arguments in a new provider, so the detail fragment is built only
     * when asked for.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
        return object : AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
            override fun getFragment(): PodCastDetailFragment? = PodCastDetailFragment.newInstance(args)
        }
    }

    companion object {
        const val AREA_TYPE = "podcast"
    }
}
