/*
 * Stand-in for the ToolBox app, the host that loads BookLamp as a plug-in; the real one isn't
 * rebuilt here. It only does the host's part: it unpacks the plug-in's art under its own files
 * dir, hands itself in, starts the plug-in with the ToolBox flag and forwards onResume and onPause.
 */
package toolbox;

import android.app.Activity;
import android.os.Bundle;

import com.tellatra.booklamp.BookLampActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ToolBoxActivity extends Activity {

	private final BookLampActivity plugin = new BookLampActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File art = new File(getFilesDir(), plugin.getPluginApkname() + "/res/drawable-xhdpi");
		art.mkdirs();
		try {
			for (File png : new File("src/main/res/drawable-xhdpi").listFiles()) {
				Files.copy(png.toPath(), new File(art, png.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		plugin.setActivity(this);
		Bundle pluginState = new Bundle();
		pluginState.putBoolean("KEY_START_FROM_OTHER_ACTIVITY", true);
		plugin.onCreate(pluginState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		plugin.onResume();
	}

	@Override
	protected void onPause() {
		plugin.onPause();
		super.onPause();
	}
}
