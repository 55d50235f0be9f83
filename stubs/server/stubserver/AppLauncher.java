/*
 * Runs the app against StandInServer: the splash screen's next intent opens WallterPicActivity,
 * and the pager's first GridView is polled up to 100 times before its pictures are printed.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;
import com.lorvelia.wireless.huisuopic.LogoActivity;
import com.lorvelia.wireless.huisuopic.R;
import com.lorvelia.wireless.huisuopic.WallterPicActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the phone: starts the stand-in server, launches LogoActivity in Robolectric, lets
 * the splash pass, opens the WallterPicActivity it starts and prints what that screen shows.
 * Run it with `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		StandInServer server = StandInServer.start();
		LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(logo).getNextStartedActivity();
		WallterPicActivity activity = Robolectric.buildActivity(WallterPicActivity.class, next).setup().get();
		GridView grid = findGrid(activity.findViewById(R.id.pager));
		for (int i = 0; i < 100 && grid.getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(((TextView) activity.findViewById(R.id.title)).getText());
		for (int i = 0; i < grid.getCount(); i++) {
			Xiaoguotu picture = (Xiaoguotu) grid.getItemAtPosition(i);
			System.out.println(picture.getFilename() + " " + picture.getWidth() + "x" + picture.getHeight());
		}
		server.stop();
	}

	private static GridView findGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
			if (grid != null) {
				return grid;
			}
		}
		return null;
	}
}
