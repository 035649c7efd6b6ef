package p2;

import com.dalvonix.R;

public final class AnimationRes {
    public static final int enterTransition = R.anim.enter_transition;
    public static final int exitTransition = R.anim.exit_transition;
}
