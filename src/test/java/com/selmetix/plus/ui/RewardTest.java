/*
 * Robolectric tests for RewardActivity. It shows a consent dialog tagged RewardDialogFragment.TAG.
 * When the user accepts and the storage permission is held, it queues one gift download with
 * DownloadManager and finishes. The tests drive the dialog's button, the permission result and
 * dismissal. They then count the requests recorded by Robolectric's DownloadManager shadow and
 * compare the gift's URI and title with RemoteConfigManager's values.
 */
package com.selmetix.plus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.MobileAds;
import com.selmetix.plus.Hosting;
import com.selmetix.plus.R;
import com.selmetix.plus.loader.RemoteConfigManager;
import com.selmetix.plus.ui.fragments.RewardDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called before every test. Only acceptedRewardDownloadsTheGift then queues a failing
        // load, so the other tests rely on the state this call leaves.
        MobileAds.reset();
    }

    private DialogFragment consent(RewardActivity activity) {
        // Fragment transactions run on the main looper, so the looper is idled first. The result
        // is null if the dialog has not been added.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(RewardDialogFragment.TAG);
    }

    private int downloads() {
        // Counts the requests enqueued with the shadowed DownloadManager.
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    @Test
    public void acceptedRewardDownloadsTheGift() {
        MobileAds.failNextLoads(1);
        // Granted up front, so accepting leads straight to the download with no permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
        // the first load fails and is retried
        Hosting.until(() -> MobileAds.getRewardedVideoAdInstance(app).isLoaded());

        consent(activity).getDialog().findViewById(R.id.go_get_reward).performClick();
        Hosting.until(activity::isFinishing);
        assertEquals(1, downloads());
        DownloadManager.Request request =
                shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        // The single request must use the gift URI and title from RemoteConfigManager.
        assertEquals(RemoteConfigManager.getGiftMediaUri(), shadowOf(request).getUri().toString());
        assertEquals(RemoteConfigManager.getGiftTitle(), shadowOf(request).getTitle().toString());
    }

    @Test
    public void grantingTheAskedPermissionDownloadsTheGift() {
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
        Hosting.until(() -> MobileAds.getRewardedVideoAdInstance(app).isLoaded());
        consent(activity).getDialog().findViewById(R.id.go_get_reward).performClick();
        // Without the permission, accepting asks for it. Robolectric only records the request, so
        // the test grants the permission and calls onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Hosting.until(activity::isFinishing);
        assertEquals(1, downloads());
        assertNotEquals("Too bad :(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void denyingTheAskedPermissionAnswersOnce() {
        // Unlike the tests above, this one does not wait for a loaded ad before accepting.
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
        consent(activity).getDialog().findViewById(R.id.go_get_reward).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        Hosting.until(activity::isFinishing);
        // Idling again lets any toast posted while finishing appear, so exactly one must have been
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, downloads());
    }

    @Test
    public void decliningClosesWithoutADownload() {
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
        // Dismissing the consent dialog counts as declining: the activity finishes and nothing is
        // queued.
        consent(activity).dismiss();
        Hosting.until(activity::isFinishing);
        assertEquals(0, downloads());
        assertTrue(activity.isFinishing());
    }
}
