/*
 * Runs the app end to end under Robolectric from the activity the manifest marks as launcher. It
 * follows each started activity until home is reached and saves a PNG of each screen it waits on.
 * The API server is started first so the home screen's requests get answers.
 */
package com.selmetix.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selmetix.plus.res.Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the launcher activity as the system would and follows where it leads: the intro on a
 * first start (its Done button), then home once the first tab's stations are listed. Run through
 * RunApp (surefire skips it: its name doesn't end in Test). Screenshots go to -Dshots=DIR
 * (default shots/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void startFromTheLauncher() throws Exception {
        // Starts or resets the shared API server before any activity can request data.
        TestServer.get();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        System.out.println("LAUNCHER " + launcher);

        Activity activity = start(Class.forName(launcher), launch);
        // Follows activities that finish at once to the intent they started, and clicks through
        // the intro.
        while (activity.isFinishing() || activity.getClass().getSimpleName().equals("IntroActivity")) {
            // For an activity that is already finishing, this is the intent it started during
            // setup.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (!activity.isFinishing()) {
                shot(activity);
                // Next moves past the first intro page before Done is pressed; Done should start
                // the next activity, which is read again below.
                activity.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
                activity.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            activity = start(Class.forName(next.getComponent().getClassName()), next);
        }
        assertEquals("HomeActivity", activity.getClass().getSimpleName());
        RecyclerView stations = ((ViewPager) activity.findViewById(Id.home_pager)).getChildAt(0)
                .findViewById(Id.station_list);
        // Runs the main looper until the first tab's list adapter has items, and fails after 15
        // seconds.
        Hosting.until(() -> stations.getAdapter().getItemCount() > 0);
        shot(activity);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> activityClass, Intent intent) {
        System.out.println("START " + activityClass.getName());
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity((Class<? extends Activity>) activityClass, intent).setup().get();
    }

    private static void shot(Activity activity) throws Exception {
        // Lets pending posted work and layout run before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Lays the decor view out at full screen size, 720 by 1280 pixels under the 360x640 dp
        // xhdpi qualifiers, so the bitmap covers the whole window.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Named after the activity class, so a second shot of the same screen overwrites the
        // first; the shots property picks the directory.
        File out = new File(System.getProperty("shots", "shots"),
                activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("WROTE " + out);
    }
}
