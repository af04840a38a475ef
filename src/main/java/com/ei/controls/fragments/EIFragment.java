package com.ei.controls.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ei.R;

/**
 * Base fragment: its view comes from onCreateMainView. It knows how long its exit animation runs
 * (outAnimationDuration), so the fragments nested in it stay on screen until it has gone.
 */
public abstract class EIFragment extends Fragment {

    private long outAnimationDuration = 0L;

    public long getOutAnimationDuration() {
        return outAnimationDuration;
    }

    public void setOutAnimationDuration(long outAnimationDuration) {
        this.outAnimationDuration = outAnimationDuration;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateMainView(inflater, container);
    }

    /**
     * A nested fragment given the hold animation (EIFragmentAnimator.applyMinDurationNestedTransaction)
     * stays unchanged for as long as its parent's exit animation.
     */
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == R.anim.lisa_hold_ei) {
            Animation hold = new AlphaAnimation(1f, 1f);
            Fragment parent = getParentFragment();
            hold.setDuration(parent instanceof EIFragment ? ((EIFragment) parent).getOutAnimationDuration() : 0L);
            return hold;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public abstract View onCreateMainView(LayoutInflater inflater, ViewGroup container);
}
