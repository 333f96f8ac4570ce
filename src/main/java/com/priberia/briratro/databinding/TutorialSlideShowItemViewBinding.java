/*
 * Declares the data-binding contract for the tutorial_slide_show_item_view layout: an image view,
 * a video container and video view, a message container, a tab title and a message text. The
 * fields are filled by a subclass through the protected constructor, not looked up here. Every
 * factory overload funnels into ViewDataBinding.inflateInternal or ViewDataBinding.bind with this
 * layout id. The overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.priberia.briratro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.R;

public abstract class TutorialSlideShowItemViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView tutorialImageView;

  @NonNull
  public final TextView tutorialMessage;

  @NonNull
  public final LinearLayout tutorialMessageContainer;

  @NonNull
  public final TextView tutorialTabTitle;

  @NonNull
  public final FrameLayout tutorialVideoContainer;

  @NonNull
  public final VideoView tutorialVideoView;

  /**
   * The first three arguments go to ViewDataBinding; the views are kept exactly as the subclass
   * passes them.
   */
  protected TutorialSlideShowItemViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView tutorialImageView, TextView tutorialMessage,
      LinearLayout tutorialMessageContainer, TextView tutorialTabTitle,
      FrameLayout tutorialVideoContainer, VideoView tutorialVideoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tutorialImageView = tutorialImageView;
    this.tutorialMessage = tutorialMessage;
    this.tutorialMessageContainer = tutorialMessageContainer;
    this.tutorialTabTitle = tutorialTabTitle;
    this.tutorialVideoContainer = tutorialVideoContainer;
    this.tutorialVideoView = tutorialVideoView;
  }

  @NonNull
  public static TutorialSlideShowItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialSlideShowItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Parent and attach flag go straight to inflateInternal, so attaching happens during inflation
    // when requested.
    return ViewDataBinding.<TutorialSlideShowItemViewBinding>inflateInternal(inflater, R.layout.tutorial_slide_show_item_view, parent, attachToParent, component);
  }

  @NonNull
  public static TutorialSlideShowItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialSlideShowItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the root gets no container layout params and is not attached.
    return ViewDataBinding.<TutorialSlideShowItemViewBinding>inflateInternal(inflater, R.layout.tutorial_slide_show_item_view, null, false, component);
  }

  public static TutorialSlideShowItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TutorialSlideShowItemViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns a ViewDataBinding, and the cast holds only if the view was
    // inflated from this layout.
    return (TutorialSlideShowItemViewBinding)bind(component, view, R.layout.tutorial_slide_show_item_view);
  }
}
