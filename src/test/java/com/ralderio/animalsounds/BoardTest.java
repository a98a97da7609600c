/*
 * Robolectric starts the Sbtabs host, takes the activity of its first tab, "tab1", and checks the
 * board that activity shows and the sounds its taps play. JUnit builds a new instance for every
 * test method, so each test gets a fresh host. The tests read the child's private m_player field
 * by reflection to see the current MediaPlayer. They first set ShadowMediaPlayer's media info
 * provider so that each clip can load.
 */
package com.ralderio.animalsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The app starts as Android starts it, shows the board and plays a tapped tile's sound. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    /**
     * setup() creates, starts, resumes and shows the host, so the tab activities already exist
     * when the next two fields read them; field initializers run in order, so this one must come
     * first.
     */
    private final ActivityController<Sbtabs> app = Robolectric.buildActivity(Sbtabs.class).setup();
    private final Sbtabs tabs = app.get();
    private final Activity child = tabs.getLocalActivityManager().getActivity("tab1");

    @Test
    public void startShowsTheBoardTabWithItsIndicatorHiddenAndTheAd() {
        assertTrue(child instanceof GridActivity);
        // With -1 as the default, a missing extra fails this check instead of passing as 0.
        assertEquals(0, child.getIntent().getIntExtra("tabindex", -1));
        assertEquals(View.INVISIBLE, tabs.getTabWidget().getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.adViewLayout).getVisibility());
        // The AdView stub keeps the request it loads as its tag, so this proves that loadAd
        // received a built request.
        assertTrue(tabs.findViewById(R.id.adView).getTag() instanceof AdRequest);
    }

    @Test
    public void boardShowsTheTilesInTheOrderTheyWereAdded() {
        GridView grid = child.findViewById(R.id.grid);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(42, adapter.getCount());
        for (int i = 0; i < 42; i++) {
            // Tiles 0 and 1 show pic41 and pic42, and every later tile i shows pic i-1: tile 2
            // shows pic1 and tile 41 shows pic40.
            int pic = i < 2 ? 41 + i : i - 1;
            ImageView tile = (ImageView) adapter.getView(i, null, grid);
            int expected = child.getResources().getIdentifier("pic" + pic, "drawable", child.getPackageName());
            // The shadow records which resource id the drawable was loaded from, and that id is
            // compared with the one looked up by name.
            assertEquals("tile " + i, expected, shadowOf(tile.getDrawable()).getCreatedFromResId());
            // assertSame needs the tag to be the very item object, not an equal copy.
            assertSame(adapter.getItem(i), tile.getTag());
        }
    }

    @Test
    public void tapPlaysTheTilesSoundAndStopsThePreviousOne() {
        // Each clip gets a length of 200 ms and no preparation delay, so it is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        GridView grid = child.findViewById(R.id.grid);
        grid.getChildAt(0).performClick();
        MediaPlayer first = ReflectionHelpers.getField(child, "m_player");
        assertEquals(R.raw.s41, shadowOf(first).getSourceResId());
        assertTrue(first.isPlaying());

        grid.getChildAt(1).performClick();
        MediaPlayer second = ReflectionHelpers.getField(child, "m_player");
        assertEquals(R.raw.s42, shadowOf(second).getSourceResId());
        assertTrue(second.isPlaying());
        // Any state but STARTED passes, so the first player may be stopped, paused or released.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
    }

    @Test
    public void everyReplacedPlayerAndTheLastOneOnDestroyIsReleased() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        GridView grid = child.findViewById(R.id.grid);
        // A player already exists before any tap, and the test keeps it to check that it is
        // released too.
        MediaPlayer created = ReflectionHelpers.getField(child, "m_player");
        grid.getChildAt(0).performClick();
        MediaPlayer finished = ReflectionHelpers.getField(child, "m_player");
        // 300 ms of main looper time outlasts the 200 ms clip, so this player reaches
        // PLAYBACK_COMPLETED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(finished).getState());

        grid.getChildAt(1).performClick();
        MediaPlayer last = ReflectionHelpers.getField(child, "m_player");
        // Destroying the host must end all three players: the startup one, the completed one and
        // the one still playing.
        app.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void aClipThatCannotBePreparedDoesNotBreakTheNextTap() {
        DataSource broken = DataSource.toDataSource("android.resource://" + child.getPackageName() + "/" + R.raw.s41);
        // Only the resource URI of s41 gets no media info, so tile 0's clip fails while tile 1's
        // s42 must still load and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(broken) ? null : new ShadowMediaPlayer.MediaInfo(200, 0));
        GridView grid = child.findViewById(R.id.grid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        MediaPlayer player = ReflectionHelpers.getField(child, "m_player");
        assertEquals(R.raw.s42, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
    }
}
