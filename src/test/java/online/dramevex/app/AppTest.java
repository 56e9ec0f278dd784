/*
 * Robolectric tests check the generated R table, the launcher activity and its two themes, the
 * splash theme's attributes, bundled drawables and raw files, and fixed color, string and integer
 * values. Every test reads from the single application Resources held in res. The attr helper
 * turns theme attributes into values that can be compared against R constants.
 */
package online.dramevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Resources res = RuntimeEnvironment.getApplication().getResources();

  /**
   * Passing false for resolveRefs keeps a reference attribute as the resource id it points to, so
   * callers can compare the result directly with R constants.
   */
  private static int attr(Resources.Theme theme, int attr) {
    TypedValue value = new TypedValue();
    theme.resolveAttribute(attr, value, false);
    return value.data;
  }

  @Test
  public void everyFieldOfRResolvesAtItsId() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        // Style fields use underscores where resource names use dots, so field
        // Theme_App_SplashScreen is compared as Theme.App.SplashScreen; other types keep the field
        // name.
        String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
        int id = field.getInt(null);
        assertEquals(type.getSimpleName() + "/" + name, res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
      }
    }
  }

  @Test
  public void launcherOpensMainActivity() throws Exception {
    var pm = RuntimeEnvironment.getApplication().getPackageManager();
    var launch = pm.getLaunchIntentForPackage("online.dramevex.app");
    var info = pm.getActivityInfo(launch.getComponent(), 0);
    // The activity class is taken from the manifest entry behind the launch intent, and setup
    // drives it through creation to a visible, resumed state.
    var activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
    System.out.println("Opened " + info.name + " \"" + activity.getTitle() + "\", theme "
        + res.getResourceEntryName(info.getThemeResource()) + " then " + res.getResourceEntryName(activity.getThemeResId()));
    assertEquals(res.getString(R.string.app_name), activity.getTitle().toString());
    assertEquals(R.mipmap.ic_launcher, info.applicationInfo.icon);
    // The manifest declares the splash theme, while the running activity reports AppTheme because
    // MainActivity sets it in onCreate.
    assertEquals(R.style.Theme_App_SplashScreen, info.getThemeResource());
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    assertEquals(R.color.activityBackground, attr(activity.getTheme(), android.R.attr.windowBackground));
  }

  @Test
  public void splashThemeShowsLogoOnItsBackground() {
    Resources.Theme splash = res.newTheme();
    splash.applyStyle(R.style.Theme_App_SplashScreen, true);
    assertEquals(R.color.splashscreen_background, attr(splash, android.R.attr.windowBackground));
    assertEquals(R.drawable.splashscreen_logo, attr(splash, android.R.attr.windowSplashscreenContent));
    assertEquals(R.color.colorPrimary, attr(splash, android.R.attr.colorPrimary));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
  }

  @Test
  public void bundledAssetsLoad() throws Exception {
    for (Field field : R.drawable.class.getDeclaredFields()) {
      assertNotNull(field.getName(), res.getDrawable(field.getInt(null), null));
    }
    for (Field field : R.raw.class.getDeclaredFields()) {
      // Every raw entry except keep must start with the four bytes 0x00010000, which readInt reads
      // big-endian.
      if (field.getInt(null) != R.raw.keep) {
        try (DataInputStream font = new DataInputStream(res.openRawResource(field.getInt(null)))) {
          assertEquals(field.getName(), 0x00010000, font.readInt());
        }
      }
    }
    // The id one below keep must not name any resource, so opening it throws.
    assertThrows(Resources.NotFoundException.class, () -> res.openRawResource(R.raw.keep - 1));
  }

  @Test
  public void notificationServicesAndDevServerValues() {
    // getColor returns ARGB, so 0xffffffff means every channel, alpha included, is 0xff.
    assertEquals(0xffffffff, res.getColor(R.color.notification_icon_color, null));
    for (int id : new int[] {R.string.google_api_key, R.string.google_app_id, R.string.google_crash_reporting_api_key,
      R.string.google_storage_bucket, R.string.project_id}) {
      assertEquals("stand-in", res.getString(id));
    }
    assertEquals("0", res.getString(R.string.gcm_defaultSenderId));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    // The port is an integer resource, read with getInteger rather than as a string.
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }
}
