/*
 * Opens the church's multi-campus members dialog when the area is activated and returns true to
 * report the activation handled.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.model.Church

class MultiCampusArea(church: Church, type: String, id: String) : AbstractArea(church, type, id) {

    companion object {
        @JvmField
        val AREA_TYPE = "multicampus"
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        application.multiCampusUtils.openMembersDialog(activity, church, true)
        return true
    }
}
