package example;

import android.app.Application;
import android.os.Environment;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;

/**
 * The application as the host device runs it (named in robolectric.properties): the device has its
 * shared storage mounted, and it decodes images as a device does (a missing or broken file gives no
 * image). Robolectric resets that state after every test, so it is set again before each.
 */
public class Device extends Application implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
		// Shared storage reports as mounted, so code that checks the storage state before using it
		// takes the path a device with storage takes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With invalid data not allowed, decoding a missing or broken file returns null instead of
		// a placeholder bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}
