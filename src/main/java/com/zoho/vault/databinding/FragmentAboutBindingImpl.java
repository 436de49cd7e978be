/*
 * Binds the about screen's views. It caches the root scroll view and the views found by id,
 * attaches two click listeners, and keeps a click handler and a version string in fields tracked
 * by dirty bits. Each setter stores its value, sets its bit and requests a rebind. executeBindings
 * later takes and clears the bits under the object lock and does only the work those bits select.
 * Clicks go through _internalCallbackOnClick, which reads the current handler at click time, so a
 * handler set after binding still takes effect without a rebind.
 */
package com.zoho.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.vault.R;

public class FragmentAboutBindingImpl extends FragmentAboutBinding implements com.zoho.vault.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views reached only by id fill slots 4 to 7 of the eight slots mapBindings returns. The
        // root and the other bound views take the lower slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView5, 4);
        sViewsWithIds.put(R.id.textView2, 5);
        sViewsWithIds.put(R.id.separator1, 6);
        sViewsWithIds.put(R.id.separator2, 7);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public FragmentAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns an array of 8 views indexed by slot,
        // which the private constructor unpacks by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags on the views that carry bindings once they have been collected into the
        // array.
        this.moreAppsView.setTag(null);
        this.openSourceLibrariesView.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.versionTextView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.zoho.vault.generated.callback.OnClickListener(this, 1);
        mCallback9 = new com.zoho.vault.generated.callback.OnClickListener(this, 2);
        // Sets the full-rebind bit, so the first executeBindings attaches both listeners and
        // applies the version text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags instead of OR-ing into them. Bit 0x4 alone already selects
                // the listener setup and, through the 0x6 mask, the text, so earlier bits add
                // nothing.
                mDirtyFlags = 0x4L;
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
        // Id 8 routes to setClickHandler and id 40 to setVersionViewText. Any other id returns
        // false and changes no state.
        if (8 == variableId) {
            setClickHandler((com.zoho.vault.ui.settings.clickhandlers.AboutClickHandler) variable);
        }
        else if (40 == variableId) {
            setVersionViewText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickHandler(@Nullable com.zoho.vault.ui.settings.clickhandlers.AboutClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Bit 0x1 is in neither mask that executeBindings tests, so no view is touched. The
            // handler only matters when a click reads mClickHandler.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setVersionViewText(@Nullable java.lang.String VersionViewText) {
        this.mVersionViewText = VersionViewText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound in this layout, so every change notification is reported
        // as unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a setter that runs while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String versionViewText = mVersionViewText;
        // Listeners are attached only on a full invalidate. A new click handler never reattaches
        // them, because the listeners look the handler up themselves.
        if ((dirtyFlags & 0x4L) != 0) {
            this.moreAppsView.setOnClickListener(mCallback9);
            this.openSourceLibrariesView.setOnClickListener(mCallback8);
        }
        // Example: after setVersionViewText only 0x2 is set. 0x2 & 0x6 is nonzero, so the text is
        // applied, while 0x2 & 0x4 is zero, so the listeners are left alone.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionTextView, versionViewText);
        }
    }
    // sourceId 1: open source libraries, sourceId 2: more apps
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 2: {
                com.zoho.vault.ui.settings.clickhandlers.AboutClickHandler clickHandler = mClickHandler;
                boolean clickHandlerJavaLangObjectNull = false;



                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                // With no handler set, the click is ignored.
                if (clickHandlerJavaLangObjectNull) {



                    clickHandler.showMoreAppsFromZoho();
                }
                break;
            }
            case 1: {
                com.zoho.vault.ui.settings.clickhandlers.AboutClickHandler clickHandler = mClickHandler;
                boolean clickHandlerJavaLangObjectNull = false;



                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                // Same rule as the other source: a null handler turns the click into a no-op.
                if (clickHandlerJavaLangObjectNull) {



                    clickHandler.showOpenSourceLibrariesInfo();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickHandler
        flag 1 (0x2L): versionViewText
        flag 2 (0x4L): null
    flag mapping end*/
}
