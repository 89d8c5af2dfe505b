/*
 * Reacts to the end of a transition animation according to the type code it was created with,
 * using the ScreenManager's screen stack to choose the screen shown next. It reads the stack but
 * never pushes or pops it, so the stack must already hold the intended screen on top when an
 * out-animation ends. Follow-up slide-ins go back through AnimationController, which creates a new
 * listener of type 89 or 92, and those codes do nothing, so the chain stops after one step.
 */
package com.privilin.loginplugin.ui;

import android.view.View;
import android.view.animation.Animation;

import com.privilin.loginplugin.views.base.BaseScreen;

import java.util.Stack;

final class AnimationEndListener
  implements Animation.AnimationListener
{
  private int animationType;
  private Stack backStack;
  private AnimationController owner;
  private View view;

  public AnimationEndListener(AnimationController owner, View view, int animationType)
  {
    this.owner = owner;
    this.view = view;
    this.animationType = animationType;
    // The stack reference is captured at construction, so later pushes and pops on that same Stack
    // object are still seen here.
    this.backStack = owner.viewManager.screenStack;
  }

  // 89: slide in from right, 90: slide out to left, 91: slide out to right,
  // 92: slide in from left, 93: slide out to right and remove, 94: slide out to right and pop
  public final void onAnimationEnd(Animation animation)
  {
    // The next screen is always the stack's lastElement. With an empty stack, types 90 and 94 only
    // hide the view, while type 91 also clears the manager's view.
    if (this.animationType != 89)
    {
        if (this.animationType == 90) {
            this.view.setVisibility(View.GONE);
            if (!this.backStack.isEmpty()) {
                this.owner.viewManager.showScreen((BaseScreen)this.backStack.lastElement());
                this.owner.self.slideInFromRight(((BaseScreen)this.backStack.lastElement()).getContentView());
            }

        } else if (this.animationType == 91) {
            this.view.setVisibility(View.GONE);
            if (!this.backStack.isEmpty()) {
                this.owner.viewManager.showScreen((BaseScreen)this.backStack.lastElement());
                this.owner.self.slideInFromLeft(((BaseScreen)this.backStack.lastElement()).getContentView());
            } else
                this.owner.viewManager.clearView();

        } else if (this.animationType != 92) {
            if (this.animationType == 93) {
                // Type 93 leaves this view's visibility and the stack untouched.
                this.owner.viewManager.clearView();

            } else if (this.animationType == 94) {
                this.view.setVisibility(View.GONE);
                if (!this.backStack.isEmpty()) {
                    this.owner.viewManager.showScreen((BaseScreen)this.backStack.lastElement());
                    this.owner.self.slideInFromRight(((BaseScreen)this.backStack.lastElement()).getContentView());
                }

            }

        }
    }
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
