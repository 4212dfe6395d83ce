/*
 * Keeps a church's areas in display order and indexes them by type and by id, with type aliases
 * and id aliases as extra keys. addArea also chooses the home area and records it on the area and
 * the church. deleteArea and moveArea keep the list and both maps in step, and clear resets all of
 * it, including the home choice. getAreaById falls back to resolving deep paths through the church
 * when no id matches.
 */
package com.vallenor.library.model

import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.LinkArea

class AreaIndex(private val church: Church) {
    companion object {
        private val TAG = AreaIndex::class.java.simpleName
        private val DEBUG = false
    }

    val areas = mutableListOf<AbstractArea>()
    private val areasByType = HashMap<String, ArrayList<AbstractArea>>()
    private val areasById = mutableMapOf<String, AbstractArea>()
    /**
     * Set once a home area is chosen and reset only by clear, so deleting or moving the home area
     * does not choose a new one.
     */
    private var homeAreaSet = false

    private fun getTypeList(type: String): ArrayList<AbstractArea> {
        if (areasByType[type] == null) areasByType[type] = ArrayList()
        return areasByType[type]!!
    }

    fun addArea(area: AbstractArea?, index: Int) {
        if (!homeAreaSet) {
            // A link area opened in an external browser is never made home; the next area added is
            // tried instead.
            val isLaunchAreaExternal = area is LinkArea && area.isUseExternalBrowser
            if (!isLaunchAreaExternal) {
                homeAreaSet = true
                area!!.setHomeArea()
                church.homeAreaId = area.id
            }
        }

        // A negative index appends; any other index must lie within 0..size, or the list throws.
        areas.add(if (index < 0) areas.size else index, area!!)

        getTypeList(area.type).add(area)
        // An area is listed under its own type and each alias type, so one area can appear under
        // several keys.
        for (type in area.areaTypeAlias) getTypeList(type).add(area)

        areasById[area.id] = area
        // A later area with the same id or alias replaces the earlier one in the map.
        for (id in area.idAlias) areasById[id] = area
    }

    fun clear() {
        areas.clear()
        areasByType.clear()
        areasById.clear()
        homeAreaSet = false
    }

    fun deleteArea(area: AbstractArea) {
        areas.remove(area)

        areasById.remove(area.id)
        for (id in area.idAlias) areasById.remove(id)

        val areaTypeList = areasByType[area.type]
        if (areaTypeList != null) {
            // A list with only one element is dropped whole, so getAreaByType never meets an empty
            // list when it reads element 0.
            if (areaTypeList.size > 1) {
                areaTypeList.remove(area)
            } else {
                areasByType.remove(area.type)
            }
        }
        for (type in area.areaTypeAlias) {
            val aliasTypeList = areasByType[type]
            if (aliasTypeList != null) {
                if (aliasTypeList.size > 1) {
                    aliasTypeList.remove(area)
                } else {
                    areasByType.remove(type)
                }
            }
        }
    }

    fun <ABT: AbstractArea> getAllAreaByType(type: String?): List<ABT> {
        val list = if (type != null) areasByType[type] else null
        // Returns a shallow copy that callers can change without touching the index; a null or
        // unknown type gives an empty list.
        @Suppress("UNCHECKED_CAST")
        return if (list != null) list.clone() as List<ABT> else emptyList()
    }

    fun <ABI: AbstractArea> getAreaById(deepPath: String?): ABI? {
        if (deepPath == null) return null

        // An app URL is first reduced to its area id; any other string is used as the id itself.
        val areaId = ClickTarget.getAreaIdFromAppUrl(deepPath) ?: deepPath

        areasById[areaId]?.let {
            @Suppress("UNCHECKED_CAST")
            return it as ABI
        }

        // For example, "livestream/abc" resolves a live stream, "appfeed/serieslist/x" a series
        // list, and "appfeed/serieslist/series/x/y" a series inside list x; any other shape gives
        // null.
        val paths = areaId.split("/".toRegex()).toTypedArray()
        if (paths.size == 2) {
            if ("livestream" == paths[0]) {
                val liveStreamDeep = church.getLiveStream(paths[1])
                @Suppress("UNCHECKED_CAST")
                return liveStreamDeep?.getDirectArea(church) as ABI?
            }
        } else if (paths.size > 2) {
            if ("appfeed" == paths[0]) {
                if ("serieslist" == paths[1]) {
                    if (paths.size == 3) {
                        @Suppress("UNCHECKED_CAST")
                        return church.getSermonSeriesListArea(paths[2]) as ABI?
                    } else if (paths.size == 5) {
                        if ("series" == paths[2]) {
                            val listArea = church.getSermonSeriesListArea(paths[3])
                            if (listArea != null) {
                                val sermonDeep = listArea.getSermonSerieByDirectId(paths[4])
                                @Suppress("UNCHECKED_CAST")
                                return sermonDeep as ABI?
                            }
                        }
                    }
                }
            }
        }

        return null
    }

    fun <ABT: AbstractArea> getAreaByType(type: String?)
            = @Suppress("UNCHECKED_CAST") if (type != null && areasByType[type] != null) areasByType[type]!![0] as ABT? else null

    /**
     * Returns -1 when no area has this type, because areas holds no null for indexOf to find.
     */
    fun getAreaIndexByType(type: String) = areas.indexOf(getAreaByType<AbstractArea>(type))

    fun getAreas(classs: Class<*>): List<AbstractArea> {
        val list = mutableListOf<AbstractArea>()
        for (area in areas) {
            if (classs.isInstance(area)) list.add(area)
        }
        return list
    }

    fun moveArea(area: AbstractArea, index: Int) {
        // Index -1 appends after removal; once a home area has been chosen, moving an area does
        // not change it.
        deleteArea(area)
        addArea(area, if (index == -1) areas.size else index)
    }
}
