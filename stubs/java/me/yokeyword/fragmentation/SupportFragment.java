// Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation), which no
// registry serves: only the members the app calls.
package me.yokeyword.fragmentation;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxFragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends RxFragment {

    protected SupportActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    /** Animations used when this fragment is put in; null keeps the system's default. */
    protected FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    /** Loads the root child fragment into a container of this fragment's view. */
    public void replaceLoadRootFragment(int containerId, SupportFragment toFragment, boolean addToBackStack) {
        SupportActivity.replace(getChildFragmentManager(), containerId, toFragment, addToBackStack);
    }

    /** Puts toFragment in this fragment's place, in the same container. */
    public void replaceFragment(SupportFragment toFragment, boolean addToBackStack) {
        SupportActivity.replace(getFragmentManager(), getId(), toFragment, addToBackStack);
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(getChildFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }

    /** Offers the back press to the shown child fragments; true when one of them consumed it. */
    public boolean onBackPressedSupport() {
        return SupportActivity.dispatchBack(getChildFragmentManager());
    }
}
