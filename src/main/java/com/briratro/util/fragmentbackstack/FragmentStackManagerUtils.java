/*
 * Keeps a per-tab stack of fragment tags, held in a map the caller owns, in step with
 * FragmentManager transactions. Every fragment is cast to BriraTroFragmentService, and its
 * getFragmentId value serves as the stack entry, the container tag and the back-stack name, so a
 * fragment of another type throws ClassCastException. The map must already hold a stack for TAB,
 * since get(TAB) is dereferenced directly.
 */
package com.briratro.util.fragmentbackstack;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briratro.client.ui.BriraTroFragmentService;

import java.util.Map;
import java.util.Stack;

public class FragmentStackManagerUtils {
    public static void addInitialFragment(@NonNull FragmentManager fragmentManager,@NonNull String TAB, @NonNull Map<String,Stack<String>> stackFragments,
                                          @NonNull Fragment fragment, int container,
                                          boolean addToFragStack) {

        // Every fragment passed in must implement BriraTroFragmentService. Its id serves as
        // the tag for both the tab stack and the transaction.
        String fragTag = ((BriraTroFragmentService) fragment).getFragmentId();

        if (addToFragStack) {
            // With addToFragStack false the fragment is still shown and added to the back stack;
            // only the tab stack is left as it was.
            stackFragments.get(TAB).push(fragTag);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(container, fragment, fragTag);
        ft.addToBackStack(fragTag);
        ft.commit();
    }

    public static void removeFragment(@NonNull FragmentManager fragmentManager,@NonNull String TAB,
                                      @NonNull Map<String,Stack<String>> mapStack, @NonNull Fragment removeCurrentFrag){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Pops the top tag whatever fragment is passed; an empty stack throws EmptyStackException
        // before anything is removed.
        mapStack.get(TAB).pop();
        ft.remove(removeCurrentFrag)
                .commit();
    }

    public static void addFragmentToTab(@NonNull FragmentManager fragmentManager,@NonNull String TAB, @NonNull Map<String,Stack<String>> stackFragments,
                                        @NonNull Fragment newFragment, Bundle args, int container) {

        String tag = ((BriraTroFragmentService) newFragment).getFragmentId();

        stackFragments.get(TAB).push(tag);

        // Arguments are set before showFragment commits, while the fragment is not yet added.
        if (args != null) {
            newFragment.setArguments(args);
        }
        showFragment(fragmentManager, newFragment, container);
    }

    public static void showFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragmentToShow, int container) {

        String fragTag = ((BriraTroFragmentService) fragmentToShow).getFragmentId();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(container, fragmentToShow, fragTag);
        ft.addToBackStack(fragTag);
        ft.commit();
    }
}
