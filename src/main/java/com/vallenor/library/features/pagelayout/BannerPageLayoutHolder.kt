/*
 * Banner row holder that adds nothing of its own; it is built from a plain root view and hands the
 * click target to the base constructor.
 */
package com.vallenor.library.features.pagelayout

import android.view.View

import androidx.viewbinding.ViewBinding

import com.vallenor.library.model.ClickTarget

class BannerPageLayoutHolder(
    bannerRoot: View,
    fragment: PageLayoutFragment,
    menuItemsAdapter: PageLayoutAdapter,
    clickTarget: ClickTarget?
) :
    AbstractPageLayoutItemHolder<ViewBinding>(
        bannerRoot,
        fragment,
        menuItemsAdapter,
        clickTarget
    )
