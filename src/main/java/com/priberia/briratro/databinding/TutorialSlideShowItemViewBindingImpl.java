/*
 * Concrete binding for tutorial_slide_show_item_view that declares no variables and observes no
 * fields. mapBindings walks the root with the static id table and fills a seven-slot array, with
 * slot 0 holding the RelativeLayout root. The private constructor casts slots 1 to 6 into the
 * parent's view fields. The dirty flag is set by invalidateAll and cleared by executeBindings,
 * which changes no view.
 */
package com.priberia.briratro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public class TutorialSlideShowItemViewBindingImpl extends TutorialSlideShowItemViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its array slot. tutorial_message is 6, so bindings[6] is passed as
        // tutorialMessage, and tutorial_tab_title is 5 for tutorialTabTitle.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tutorial_image_view, 1);
        sViewsWithIds.put(R.id.tutorial_video_container, 2);
        sViewsWithIds.put(R.id.tutorial_video_view, 3);
        sViewsWithIds.put(R.id.tutorial_message_container, 4);
        sViewsWithIds.put(R.id.tutorial_tab_title, 5);
        sViewsWithIds.put(R.id.tutorial_message, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public TutorialSlideShowItemViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count: the root plus the six ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TutorialSlideShowItemViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.VideoView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the field's all-ones starting value with the single bit this binding
                // uses. Any non-zero value makes hasPendingBindings report true.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
