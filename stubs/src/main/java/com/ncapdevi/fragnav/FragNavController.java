// Stand-in for com.ncapdevi.fragnav.FragNavController of FragNav (not served by Maven Central).
package com.ncapdevi.fragnav;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab navigation on one container of a FragmentManager: each tab keeps its own back stack of
 * fragments, whose root comes from the RootFragmentListener. Only the top fragment of the current
 * tab is attached; the others stay detached in the manager, so their state is kept. The stacks
 * are kept as fragment tags, which onSaveInstanceState saves and initialize restores.
 */
public class FragNavController {

    public static final int TAB1 = 0;
    public static final int TAB2 = 1;
    public static final int TAB3 = 2;
    public static final int TAB4 = 3;
    public static final int TAB5 = 4;

    private static final String STATE_CURRENT_TAB = "fragnav.currentTab";
    private static final String STATE_TAG_COUNT = "fragnav.tagCount";
    private static final String STATE_STACK = "fragnav.stack.";
    private static final String TAG_PREFIX = "fragnav:";

    /**
     * Gives the number of tabs and the root fragment of each.
     */
    public interface RootFragmentListener {

        int getNumberOfRootFragments();

        @NonNull
        Fragment getRootFragment(int index);
    }

    private final FragmentManager fragmentManager;
    @IdRes
    private final int containerId;
    private final List<List<String>> stacks = new ArrayList<>();
    // Fragments added since creation, by tag; restored ones are found in the manager.
    private final Map<String, Fragment> fragmentsByTag = new HashMap<>();
    private RootFragmentListener rootFragmentListener;
    private int currentTab = -1;
    private int tagCount;

    public FragNavController(@NonNull FragmentManager fragmentManager, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setRootFragmentListener(RootFragmentListener rootFragmentListener) {
        this.rootFragmentListener = rootFragmentListener;
    }

    /**
     * Restores the stacks saved in savedInstanceState, or else shows the root of the given tab.
     */
    public void initialize(int index, @Nullable Bundle savedInstanceState) {
        stacks.clear();
        int count = rootFragmentListener.getNumberOfRootFragments();
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CURRENT_TAB)) {
            for (int i = 0; i < count; i++) {
                ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_STACK + i);
                stacks.add(saved != null ? saved : new ArrayList<>());
            }
            tagCount = savedInstanceState.getInt(STATE_TAG_COUNT);
            currentTab = savedInstanceState.getInt(STATE_CURRENT_TAB);
            return;
        }
        for (int i = 0; i < count; i++) {
            stacks.add(new ArrayList<>());
        }
        currentTab = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        addFragment(transaction, rootFragmentListener.getRootFragment(index));
        transaction.commit();
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(STATE_CURRENT_TAB, currentTab);
        outState.putInt(STATE_TAG_COUNT, tagCount);
        for (int i = 0; i < stacks.size(); i++) {
            outState.putStringArrayList(STATE_STACK + i, new ArrayList<>(stacks.get(i)));
        }
    }

    /**
     * The fragment on top of the current tab's stack, null before initialize.
     */
    @Nullable
    public Fragment getCurrentFrag() {
        if (currentTab < 0 || stacks.get(currentTab).isEmpty()) {
            return null;
        }
        List<String> stack = stacks.get(currentTab);
        return findFragment(stack.get(stack.size() - 1));
    }

    /**
     * Shows the top of the given tab's stack, creating its root on the first visit. Switching to
     * the current tab does nothing.
     */
    public void switchTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachCurrent(transaction);
        currentTab = index;
        if (stacks.get(index).isEmpty()) {
            addFragment(transaction, rootFragmentListener.getRootFragment(index));
        } else {
            attachCurrent(transaction);
        }
        transaction.commit();
    }

    public void pushFragment(@NonNull Fragment fragment) {
        pushFragment(fragment, null);
    }

    public void pushFragment(@NonNull Fragment fragment, @Nullable FragNavTransactionOptions options) {
        FragmentTransaction transaction = beginTransaction(options, false);
        detachCurrent(transaction);
        addFragment(transaction, fragment);
        transaction.commit();
    }

    public void popFragments(int depth) {
        popFragments(depth, null);
    }

    /**
     * Removes depth fragments from the current tab's stack and shows the one below.
     *
     * @throws UnsupportedOperationException when that would remove the tab's root
     */
    public void popFragments(int depth, @Nullable FragNavTransactionOptions options) {
        List<String> stack = stacks.get(currentTab);
        if (depth >= stack.size()) {
            throw new UnsupportedOperationException("Cannot pop the root fragment of tab " + currentTab);
        }
        FragmentTransaction transaction = beginTransaction(options, true);
        removeTop(transaction, depth);
        attachCurrent(transaction);
        transaction.commit();
    }

    public void replaceFragment(@NonNull Fragment fragment) {
        replaceFragment(fragment, null);
    }

    /**
     * Puts the fragment in place of the current tab's top one, so back skips the replaced one.
     */
    public void replaceFragment(@NonNull Fragment fragment, @Nullable FragNavTransactionOptions options) {
        FragmentTransaction transaction = beginTransaction(options, false);
        removeTop(transaction, 1);
        addFragment(transaction, fragment);
        transaction.commit();
    }

    /**
     * Goes back to the current tab's root; at the root it does nothing.
     */
    public void clearStack() {
        List<String> stack = stacks.get(currentTab);
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        removeTop(transaction, stack.size() - 1);
        attachCurrent(transaction);
        transaction.commit();
    }

    private FragmentTransaction beginTransaction(@Nullable FragNavTransactionOptions options, boolean isPop) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (options != null) {
            if (isPop) {
                transaction.setCustomAnimations(options.popEnterAnimation, options.popExitAnimation);
            } else {
                transaction.setCustomAnimations(options.enterAnimation, options.exitAnimation,
                        options.popEnterAnimation, options.popExitAnimation);
            }
        }
        return transaction;
    }

    private void addFragment(FragmentTransaction transaction, Fragment fragment) {
        String tag = TAG_PREFIX + tagCount++;
        fragmentsByTag.put(tag, fragment);
        stacks.get(currentTab).add(tag);
        transaction.add(containerId, fragment, tag);
    }

    private void attachCurrent(FragmentTransaction transaction) {
        Fragment fragment = getCurrentFrag();
        if (fragment != null) {
            transaction.attach(fragment);
        }
    }

    private void detachCurrent(FragmentTransaction transaction) {
        Fragment fragment = getCurrentFrag();
        if (fragment != null) {
            transaction.detach(fragment);
        }
    }

    private void removeTop(FragmentTransaction transaction, int count) {
        List<String> stack = stacks.get(currentTab);
        for (int i = 0; i < count && !stack.isEmpty(); i++) {
            String tag = stack.remove(stack.size() - 1);
            Fragment fragment = findFragment(tag);
            fragmentsByTag.remove(tag);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
    }

    @Nullable
    private Fragment findFragment(String tag) {
        Fragment fragment = fragmentsByTag.get(tag);
        return fragment != null ? fragment : fragmentManager.findFragmentByTag(tag);
    }
}
