/*
 * Base ViewHolder whose subclasses fill their item view from one item of type T.
 */
package com.vallenor.library.view.recyclerView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BindableViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindItem(item: T)
}
