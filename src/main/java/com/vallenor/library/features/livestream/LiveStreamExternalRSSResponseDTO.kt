/*
 * Maps an RSS document's root element onto a holder for its channel, ignoring unmatched elements
 * because strict is false.
 */
package com.vallenor.library.features.livestream

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "rss", strict = false)
class LiveStreamExternalRSSResponseDTO @JvmOverloads constructor(
  @param:Element(name = "channel")
  @field:Element(name = "channel")
  var channel: LiveStreamExternalRSSDTO? = null,
)
