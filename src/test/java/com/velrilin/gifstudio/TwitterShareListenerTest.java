package com.velrilin.gifstudio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.velrilin.gifstudio.aplayer.TestGifs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareListenerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void viewersTwitterButtonComposesATweetWithTheGif() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gif = TestGifs.threeFrames().writeTo(folder.newFile("t.gif"));
        GifDetailActivity viewer = Robolectric.buildActivity(GifDetailActivity.class,
                GifDetailActivity.createShareIntent(app, Uri.fromFile(gif))).setup().get();
        // Idling the main looper runs whatever the viewer posted during setup before the button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        viewer.findViewById(R.id.action_share_twitter).performClick();
        // The start is read from the viewer's own record; any other activity started during setup
        // would come first and fail the action check.
        Intent tweet = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("image/*", tweet.getType());
        assertEquals(Uri.fromFile(gif), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(app.getString(R.string.share_default_text), tweet.getStringExtra(Intent.EXTRA_TEXT));
    }
}
