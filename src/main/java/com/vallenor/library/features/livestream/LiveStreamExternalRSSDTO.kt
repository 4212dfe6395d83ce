/*
 * Binds an RSS channel element to a mutable object through Simple XML, with one nullable string or
 * flag per child element.
 */
package com.vallenor.library.features.livestream

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "channel", strict = false)
class LiveStreamExternalRSSDTO @JvmOverloads constructor(
    @field:Element(name = "title", required = false)
    @param:Element(name = "title")
    var title: String? = null,

    @field:Element(name = "talkJsChatId", required = false)
    @param:Element(name = "talkJsChatId")
    var talkJsChatId: String? = null,

    @field:Element(name = "videoUrl", required = false)
    @param:Element(name = "videoUrl")
    var videoUrl: String? = null,

    @field:Element(name = "startTime")
    @param:Element(name = "startTime")
    var startTime: String? = null,

    @field:Element(name = "endTime", required = false)
    @param:Element(name = "endTime")
    var endTime: String? = null,

    @field:Element(name = "simulated", required = false)
    @param:Element(name = "simulated")
    var simulated: Boolean = false
)
