package com.vallenor.library.model

/**
 * One service time of a church, as its info XML lists it (day, start and end as written, title).
 */
class Service(val day: String?, val start: String?, val end: String?, val title: String?)
