/*
 * Starts the stub server and the app as AppTest does, and waits until the second result row's
 * image has also loaded. It then draws the whole window into a bitmap and saves it as
 * target/screenshot.png. The server is stopped in finally, even when a wait fails.
 */
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.meisi.ripple20.MainActivity;
import jp.co.meisi.ripple20.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (stubs/start), which plain `mvn test` does not run: opens the app under
 * Robolectric on the stub API server's sample content and saves a screenshot of its first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		HttpServer server = AppTest.startServer();
		try {
			MainActivity activity = AppTest.start();
			ListView list = activity.findViewById(android.R.id.list);
			AppTest.waitFor(() -> AppTest.loaded(list.getChildAt(1), R.id.menu_list_img));
			View decor = activity.getWindow().getDecorView();
			// NATIVE graphics mode makes Robolectric really draw into this bitmap, at the decor
			// view's laid-out size.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File file = new File("target/screenshot.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot of the app: " + file);
		} finally {
			server.stop(0);
		}
	}
}
