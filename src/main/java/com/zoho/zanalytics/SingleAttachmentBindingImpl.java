/*
 * Fills an attachment row from data binding. The constructor maps the layout's views into a
 * five-slot array and passes them to the base, and setAttachment swaps the observed attachment and
 * marks it dirty. executeBindings snapshots and clears the dirty bits under a lock, then writes
 * the attachment's name and size only to the text views whose bits are set. Property change
 * notifications from the attachment arrive through onFieldChange as finer-grained bits, so a name
 * change alone refreshes only the name view.
 */
package com.zoho.zanalytics;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleAttachmentBindingImpl extends SingleAttachmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The two views located by resource id take slots 3 and 4; slots 0 to 2 are filled from
        // the layout's tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.attachment, 3);
        sViewsWithIds.put(R.id.remove_attachment, 4);
    }

    public SingleAttachmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five binding slots, indexed 0 to 4 as unpacked in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SingleAttachmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field, slot 0, which is the attachment registered in setAttachment.
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[4]
            );
        // Clears the tags used to locate these views once they have been mapped.
        this.nameView.setTag(null);
        this.detailView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 3, which both update masks 0xb and 0xd contain, so the next pass
                // rewrites both text views: 0x8 & 0xb = 0x8.
                mDirtyFlags = 0x8L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onAttachmentFieldChange((Attachment) object, fieldId);
        }
        return false;
    }
    private boolean onAttachmentFieldChange(Attachment Attachment, int fieldId) {
        // Turns property ids into dirty bits: everything gives 0x1, name gives 0x2, size gives
        // 0x4. Returning false for other ids means no rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.size) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.attachment == variableId) {
            setAttachment((Attachment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAttachment(@Nullable Attachment Attachment) {
        // Moves observation in slot 0 to the new object, so later property changes from it are
        // routed to onFieldChange.
        updateRegistration(0, Attachment);
        this.mAttachment = Attachment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attachment);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so changes made during this pass set
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String attachmentName = null;
        java.lang.String attachmentSize = null;
        Attachment attachment = mAttachment;

        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0xb covers a new attachment, a name change or full invalidation; mask 0xd
            // covers the same for size. For example, a name change alone leaves 0x2, which passes
            // 0xb but not 0xd.
            if ((dirtyFlags & 0xbL) != 0) {
                    // A null attachment leaves the value null, so the view is written with null
                    // rather than skipped.
                    if (attachment != null) {
                        // read attachment.name
                        attachmentName = attachment.getName();
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    if (attachment != null) {
                        // read attachment.size
                        attachmentSize = attachment.getSize();
                    }
            }
        }
        // Only views whose mask intersects the snapshot are written, which avoids redundant
        // setText work.
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.n.f_2.c(this.nameView, attachmentName);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.n.f_2.c(this.detailView, attachmentSize);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): attachment
        flag 1 (0x2L): attachment.name
        flag 2 (0x4L): attachment.size
        flag 3 (0x8L): null
    flag mapping end*/
}
