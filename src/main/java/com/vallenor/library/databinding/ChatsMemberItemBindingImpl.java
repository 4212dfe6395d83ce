/*
 * Concrete binding for the chat member item. It fills view slots from the inflated tree, tracks
 * changes to isSmallSize with dirty bits, and in executeBindings chooses one of two dimension
 * resources for the avatar's pivot. setIsSmallSize sets bit 0x1 and invalidateAll sets bit 0x2;
 * both then request a rebind. executeBindings acts when either bit is set.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.BR;
import com.vallenor.library.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatsMemberItemBindingImpl extends ChatsMemberItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only online (slot 2) is found by id. member fills slot 0 and avatar fills slot 1 without
        // entries here, and both have their tags cleared in the constructor.
        sViewsWithIds.put(R.id.online, 2);
    }

    /**
     * Starts with every bit set, so work is pending until the first pass runs.
     */
    private long mDirtyFlags = -1L;

    public ChatsMemberItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root member, the avatar and online.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ChatsMemberItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CircleImageView) bindings[1]
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[2]
            );
        // Clears the tags of the views that mapBindings found without an id entry, then ties this
        // binding to the root.
        this.avatar.setTag(null);
        this.member.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, kept apart from 0x1 for the variable; the 0x3 mask
                // in executeBindings covers both.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.isSmallSize is accepted; any other id returns false so the caller knows it was
        // not applied.
        if (BR.isSmallSize == variableId) {
            // A value that is not a Boolean makes this cast throw ClassCastException.
            setIsSmallSize((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsSmallSize(@Nullable Boolean IsSmallSize) {
        this.isSmallSize = IsSmallSize;
        synchronized(this) {
            // The OR keeps any bits that are already pending, such as 0x2 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Tells this binding's property listeners that isSmallSize changed.
        notifyPropertyChanged(BR.isSmallSize);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock; a change that arrives during the pass
            // sets new bits and so gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSmallSize = this.isSmallSize;
        // The 0 default is never applied, because the pivot is set only under the same mask that
        // assigns a real dimension.
        float avatarAndroidDimenGroupAvatarImageCenterSmallAvatarAndroidDimenGroupAvatarImageCenterBig = 0f;

        if ((dirtyFlags & 0x3L) != 0) {



                // read ViewDataBinding.safeUnbox(isSmallSize)
                boolean isSmallSize_1 = ViewDataBinding.safeUnbox(isSmallSize);
            if((dirtyFlags & 0x3L) != 0) {
                if(isSmallSize_1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read isSmallSize ? @dimen/group_avatar_image_center_small : @dimen/group_avatar_image_center_big
                avatarAndroidDimenGroupAvatarImageCenterSmallAvatarAndroidDimenGroupAvatarImageCenterBig = isSmallSize_1
                    ? avatar.getResources().getDimension(R.dimen.group_avatar_image_center_small)
                    : avatar.getResources().getDimension(R.dimen.group_avatar_image_center_big);
        }
        // Example: if isSmallSize was never set, safeUnbox gives false, so
        // group_avatar_image_center_big in pixels goes to both pivots.
        if ((dirtyFlags & 0x3L) != 0) {

            // setPivotX and setPivotY exist from API 11, so this check guards only older builds.
            if (getBuildSdkInt() >= 11) {

                // X and Y get the same value, so the pivot lies on the diagonal at that offset
                // from the top-left corner.
                avatar.setPivotX(avatarAndroidDimenGroupAvatarImageCenterSmallAvatarAndroidDimenGroupAvatarImageCenterBig);
                avatar.setPivotY(avatarAndroidDimenGroupAvatarImageCenterSmallAvatarAndroidDimenGroupAvatarImageCenterBig);
            }
        }
    }

    // This layout has no observable fields.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only case and returns false like the default, so a field change never
        // triggers a rebind.
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }
}
