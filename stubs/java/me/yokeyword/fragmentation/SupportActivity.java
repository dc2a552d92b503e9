// Stand-in for the Fragmentation library's SupportActivity (me.yokeyword.fragmentation), which no
// registry serves: only the members the app calls.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class SupportActivity extends RxAppCompatActivity {

    /** Puts the root fragment into the container, tagged by its class name (see findFragment). */
    public void replaceLoadRootFragment(int containerId, SupportFragment toFragment, boolean addToBackStack) {
        replace(getSupportFragmentManager(), containerId, toFragment, addToBackStack);
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(getSupportFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }

    /** A back press goes to the shown fragments first; the screen closes only if none consumes it. */
    @Override
    public void onBackPressed() {
        if (!dispatchBack(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }

    static boolean dispatchBack(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment && f.isVisible() && ((SupportFragment) f).onBackPressedSupport()) {
                return true;
            }
        }
        return false;
    }

    static void replace(FragmentManager fm, int containerId, SupportFragment to, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        FragmentAnimator animator = to.onCreateFragmentAnimator();
        if (animator != null) {
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
        ft.replace(containerId, to, to.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(to.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }
}
