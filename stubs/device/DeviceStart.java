/*
 * Stand-in for the device: no phone runs here, so this starts the app under Robolectric as a
 * device's launcher does, from the activity that the manifest names for MAIN/LAUNCHER, or with
 * -Dhost=toolbox through the ToolBox stand-in, then saves what the screen shows to
 * target/screen.png. Run it with: mvn -q test -Dtest=DeviceStart
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import toolbox.ToolBoxActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeviceStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = "toolbox".equals(System.getProperty("host"))
				? new Intent(context, ToolBoxActivity.class)
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> started =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(started, intent).setup().get();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + started.getName() + "; the screen is in target/screen.png");
	}
}
