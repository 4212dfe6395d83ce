/*
 * Describes a notification group decoded from JSON, plus an enabled flag that decodeGroup leaves
 * false. Groups order by sort and are equal, with matching hash codes, exactly when their ids
 * match.
 */
package com.vallenor.library.model

import kotlin.jvm.JvmStatic

import org.json.JSONObject

class NotificationGroup : Comparable<NotificationGroup> {
    var id: String? = null
        private set
    var name: String? = null
        private set
    private var sort: Int = 0
    private var description: String? = null
    var isEnabledNotifications: Boolean = false

    override fun compareTo(other: NotificationGroup): Int {
        // Ascending by sort: sort 2 precedes sort 5 since 2 - 5 is negative.
        return sort - other.sort
    }

    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false

        return if (other is NotificationGroup) {
            id == other.id

        } else false

    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    companion object {
        private val TAG = NotificationGroup::class.java.simpleName
        private val DEBUG = false

        //	process the group def json
        @JvmStatic
        fun decodeGroup(groupDef: JSONObject): NotificationGroup? {
            var result: NotificationGroup? = null

            // A missing or mistyped id, name or sort makes getString or getInt throw, and the
            // catch returns null; description uses optString, so its absence never fails the
            // decode.
            try {
                result = NotificationGroup()
                result.id = groupDef.getString("id")
                result.name = groupDef.getString("name")
                result.sort = groupDef.getInt("sort")
                result.description = groupDef.optString("description")

            } catch (e: Exception) {
                e.printStackTrace()
                result = null
            }

            return result
        }
    }
}
