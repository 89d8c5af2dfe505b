/*
 * Plays screen transition animations and hands the end of each one to AnimationEndListener, which
 * drives the ScreenManager's screen stack. Each public method builds a set that pairs a horizontal
 * slide of one full parent width with a fade between half and full opacity, then tags it with a
 * type code from 89 to 94. Slide-ins make the view visible and use accelerate-decelerate timing.
 * Slide-outs use acceleration and leave visibility to the listener. The type code decides what the
 * listener does when the animation ends, such as showing the top screen of the stack or clearing
 * the view.
 */
package com.privilin.loginplugin.ui;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.privilin.loginplugin.views.base.ScreenManager;

public final class AnimationController
{
  /**
   * A reference to this same instance, which the listener uses to start follow-up slide-ins.
   */
  public AnimationController self = this;
  /**
   * Package-visible so AnimationEndListener can reach the screen stack and show or clear screens.
   */
  ScreenManager viewManager;

  public AnimationController(ScreenManager viewManager)
  {
    this.viewManager = viewManager;
  }

  /**
   * The view is made visible before starting, so an incoming view that an earlier slide-out set to
   * GONE appears again. The listener created here receives the type code.
   */
  private void playAnimation(View view, Animation animation, int animationType)
  {
    applyInterpolator(animation, 3);
    view.setVisibility(View.VISIBLE);
    animation.setAnimationListener(new AnimationEndListener(this, view, animationType));
    view.startAnimation(animation);
  }

  /**
   * Maps an index from 0 to 7 to an interpolator; any other value keeps the animation's existing
   * interpolator. Every call also sets the duration to 350 ms and the start offset to 0,
   * overriding any earlier values.
   */
  private static void applyInterpolator(Animation animation, int interpolatorType)
  {
    switch (interpolatorType)
    {
    case 0:
      animation.setInterpolator(new LinearInterpolator());
      break;
    case 1:
      animation.setInterpolator(new AccelerateInterpolator());
      break;
    case 2:
      animation.setInterpolator(new DecelerateInterpolator());
      break;
    case 3:
      animation.setInterpolator(new AccelerateDecelerateInterpolator());
      break;
    case 4:
      animation.setInterpolator(new BounceInterpolator());
      break;
    case 5:
      animation.setInterpolator(new OvershootInterpolator());
      break;
    case 6:
      animation.setInterpolator(new AnticipateInterpolator());
      break;
    case 7:
      animation.setInterpolator(new AnticipateOvershootInterpolator());
      break;
    default:
      break;
    }
    animation.setDuration(350L);
    animation.setStartOffset(0L);
  }

  /**
   * Unlike playAnimation, this leaves visibility alone; the listener hides or clears the view once
   * the slide finishes.
   */
  private void playReverseAnimation(View view, Animation animation, int animationType)
  {
    applyInterpolator(animation, 1);
    animation.setAnimationListener(new AnimationEndListener(this, view, animationType));
    view.startAnimation(animation);
  }

  public final void slideInFromRight(View view)
  {
    // RELATIVE_TO_PARENT 1.0 to 0.0 moves the view from one parent width to the right back to its
    // own place; on a parent 1080 px wide it starts shifted by +1080 px and ends at 0.
    TranslateAnimation rightIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
    // The fade from half to full opacity runs in the same set as the slide.
    AlphaAnimation alpha = new AlphaAnimation(0.5F, 1.0F);
    AnimationSet set = new AnimationSet(false);
    set.addAnimation(rightIn);
    set.addAnimation(alpha);
    // For type 89 the listener does nothing at the end.
    playAnimation(view, set, 89);
  }

  public final void slideInFromLeft(View view)
  {
    // -1.0 starts the view one parent width to the left; on a 1080 px parent that is -1080 px.
    TranslateAnimation leftIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
      AlphaAnimation alpha = new AlphaAnimation(0.5F, 1.0F);
    AnimationSet set = new AnimationSet(false);
    set.addAnimation(leftIn);
    set.addAnimation(alpha);
    // Type 92 is also ignored by the listener.
    playAnimation(view, set, 92);
  }

  public final void slideOutToLeft(View view)
  {
    // Moves from the view's own place to one parent width left while fading to half opacity.
    TranslateAnimation leftOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
      AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
    AnimationSet set = new AnimationSet(false);
    set.addAnimation(leftOut);
    set.addAnimation(alpha);
    // For type 90 the listener hides this view, then shows the top screen of the stack and slides
    // it in from the right.
    playReverseAnimation(view, set, 90);
  }

  public final void slideOutToRight(View view)
  {
    TranslateAnimation rightOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
      AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
    AnimationSet set = new AnimationSet(false);
    set.addAnimation(rightOut);
    set.addAnimation(alpha);
    // For type 91 the listener hides this view and slides the top screen in from the left, or
    // clears the manager's view when the stack is empty.
    playReverseAnimation(view, set, 91);
  }

  public final void slideOutToRightAndRemove(View view)
  {
    TranslateAnimation rightOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
      AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
    AnimationSet set = new AnimationSet(false);
    set.addAnimation(rightOut);
    set.addAnimation(alpha);
    // For type 93 the listener only clears the manager's view; it changes neither this view's
    // visibility nor the stack.
    playReverseAnimation(view, set, 93);
  }

  public final void slideOutToRightAndPop(View view)
  {
    TranslateAnimation rightOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
      AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
    AnimationSet set = new AnimationSet(false);
    set.addAnimation(rightOut);
    set.addAnimation(alpha);
    // The listener handles type 94 like 90: hide this view, then show the top screen sliding in
    // from the right. It does not itself pop the stack.
    playReverseAnimation(view, set, 94);
  }
}
