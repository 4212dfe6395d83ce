/*
 * Reads and writes AppsDeviceActionType as the actionType attribute of a Simple XML node. Reading
 * compares the attribute with each constant's xmlValue, ignoring case, and returns the first match
 * or UNKNOWN; writing stores the given constant's xmlValue.
 */
package com.vallenor.library.repository.simpleXML

import com.vallenor.library.notifications.AppsDeviceActionType
import javax.xml.stream.XMLStreamException
import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

class AppsDeviceActionTypeConverter : Converter<AppsDeviceActionType> {
    @Throws(XMLStreamException::class)
    override fun read(node: InputNode): AppsDeviceActionType {
        val value: String? = node.getAttribute("actionType").value
        AppsDeviceActionType.values().forEach {
            if (it.xmlValue.equals(value, ignoreCase = true)) return it
        }
        return AppsDeviceActionType.UNKNOWN
    }

    override fun write(node: OutputNode, value: AppsDeviceActionType?) {
        node.setAttribute("actionType", value?.xmlValue)
    }
}
