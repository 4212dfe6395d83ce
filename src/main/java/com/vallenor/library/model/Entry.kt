/*
 * Declares the shared shape of a listed item tied to a Church: its id, area, text, date, launch
 * arguments, logging parameters and optional image and video links.
 */
package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.util.IdentifiedItem
import java.util.Date

interface Entry : IdentifiedItem {
    override val id: String
    val church: Church
    val areaId: String?
    val title: String?
    val summary: String?
    val date: Date?
    val arguments: Bundle?
    val statLogParamters: Map<String, String>?
    val imageURL: String?
    val videoURL: String?

    fun hasVideoURL(): Boolean

    fun hasImageURL(): Boolean
}
