package com.ixdenex.tourtalkc;

import android.app.Activity;
import android.os.Looper;

import com.ixdenex.tourtalkc.activity.WelcomeActivity;
import com.ixdenex.tourtalkc.fragment.HomeFragment;
import com.ixdenex.tourtalkc.fragment.HousekeeperFragment;
import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.fragment.MessageFragment;
import com.ixdenex.tourtalkc.fragment.MineFragment;
import com.ixdenex.tourtalkc.fragment.TranslationFragment;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void splashWithAStoredUserOpensTheMainScreenWhoseTabsShowTheirFragments() throws Exception {
        signIn();
        Activity splash = start(WelcomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = (MainActivity) next(splash);
        idle();
        assertEquals(HomeFragment.class, shown(main).getClass());
        int[] tabs = {R.id.main_labe2, R.id.main_labe5, R.id.main_labe4, R.id.main_labe3, R.id.main_labe1};
        Class<?>[] fragments = {TranslationFragment.class, HousekeeperFragment.class, MessageFragment.class,
                MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(fragments[i], shown(main).getClass());
        }
    }
}
