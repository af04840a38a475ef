// Stand-in for com.ncapdevi.fragnav.FragNavTransactionOptions of FragNav (not served by Maven Central).
package com.ncapdevi.fragnav;

import androidx.annotation.AnimRes;

/**
 * The animations of a navigation transaction: enter and exit for a push or a replace, pop enter
 * and pop exit for a pop. 0 means no animation.
 */
public class FragNavTransactionOptions {

    final int enterAnimation;
    final int exitAnimation;
    final int popEnterAnimation;
    final int popExitAnimation;

    private FragNavTransactionOptions(Builder builder) {
        enterAnimation = builder.enterAnimation;
        exitAnimation = builder.exitAnimation;
        popEnterAnimation = builder.popEnterAnimation;
        popExitAnimation = builder.popExitAnimation;
    }

    public static class Builder {

        private int enterAnimation;
        private int exitAnimation;
        private int popEnterAnimation;
        private int popExitAnimation;

        public Builder customAnimations(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
            enterAnimation = enter;
            exitAnimation = exit;
            popEnterAnimation = popEnter;
            popExitAnimation = popExit;
            return this;
        }

        public FragNavTransactionOptions build() {
            return new FragNavTransactionOptions(this);
        }
    }
}
