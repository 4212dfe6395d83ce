/*
 * Exposes account deletion as an area that supplies a DeleteUserAccountFragment carrying this
 * area's arguments; church and id must not be null, or the !! throws.
 */
package com.vallenor.library.area

import com.vallenor.library.features.deleteuseraccount.DeleteUserAccountFragment
import com.vallenor.library.model.Church

class DeleteUserAccountArea(church: Church?, id: String?) :
    AbstractArea(church!!, AREA_TYPE, id!!),
    AbstractArea.FragmentProviderArea<DeleteUserAccountFragment> {

    companion object {
        const val AREA_TYPE = "deleteuseraccount"

        private const val DEBUG = false
        private val TAG = DeleteUserAccountArea::class.java.simpleName
    }

    override fun getFragment() = DeleteUserAccountFragment().apply{
        arguments = this@DeleteUserAccountArea.arguments
    }
}
