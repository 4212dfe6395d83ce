/*
 * Declares the avatar, colors, initials and user id a person exposes.
 */
package com.vallenor.library.model

interface PeopleAvatar {
    val avatar: String?
    val avatarColor: Int?

    val complementatyAvatarColor: Int

    val nameInitials: String

    val peopleUserId: String
}
