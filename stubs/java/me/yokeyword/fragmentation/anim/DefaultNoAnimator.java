// Stand-in for the Fragmentation library's anim.DefaultNoAnimator (me.yokeyword.fragmentation),
// which no registry serves: no animation at all.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
    public DefaultNoAnimator() {
        super(0, 0, 0, 0);
    }
}
