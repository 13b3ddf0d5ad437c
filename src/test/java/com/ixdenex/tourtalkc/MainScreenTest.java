/*
 * Checks which fragment each main-screen tab shows for a signed-in user. From the splash the
 * screen lands on the home fragment, and each tab shows its own fragment alone. A screen rebuilt
 * from saved state shows only the tab that was chosen before saving.
 */
package com.ixdenex.tourtalkc;

import android.app.Activity;
import android.os.Bundle;

import com.ixdenex.tourtalkc.activity.WelcomeActivity;
import com.ixdenex.tourtalkc.fragment.HomeFragment;
import com.ixdenex.tourtalkc.fragment.HousekeeperFragment;
import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.fragment.MessageFragment;
import com.ixdenex.tourtalkc.fragment.MineFragment;
import com.ixdenex.tourtalkc.fragment.TranslationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppTest {

    @Test
    public void splashWithAStoredUserOpensTheMainScreenWhoseTabsShowTheirFragments() throws Exception {
        signIn();
        Activity splash = start(WelcomeActivity.class, null);
        idleFor(3000);
        MainActivity main = (MainActivity) next(splash);
        idle();
        assertEquals(HomeFragment.class, shown(main).getClass());
        // Tabs and fragments pair by index; the order ends on main_labe1, so the walk also
        // switches back to home.
        int[] tabs = {R.id.main_labe2, R.id.main_labe5, R.id.main_labe4, R.id.main_labe3, R.id.main_labe1};
        Class<?>[] fragments = {TranslationFragment.class, HousekeeperFragment.class, MessageFragment.class,
                MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(fragments[i], shown(main).getClass());
        }
    }

    @Test
    public void aRestoredMainScreenShowsOnlyTheChosenTab() throws Exception {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_labe2).performClick();
        idle();
        Bundle state = new Bundle();
        // Saving after the switch to main_labe2 and building a new activity from that Bundle
        // mirrors the system recreating the screen.
        main.saveInstanceState(state);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        assertEquals(TranslationFragment.class, shown(again).getClass());
        // Exactly two fragments, so restoring and setup together added no copies beside the ones
        // saved.
        assertEquals(2, again.getSupportFragmentManager().getFragments().size());
    }
}
