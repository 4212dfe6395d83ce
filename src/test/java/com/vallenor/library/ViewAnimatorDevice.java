package com.vallenor.library;

import android.widget.ViewAnimator;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's ViewAnimator (a TextSwitcher's base) runs the framework's own code, as a device's does: Robolectric's
 * default shadow keeps the shown child in a count of its own, which ViewSwitcher.getNextView never reads, so every
 * second TextSwitcher.setText wrote to the child it then hid. Named in robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorDevice extends ShadowViewGroup {
}
