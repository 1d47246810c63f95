package standin;

import android.os.Looper;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Makes Retrofit 2.x deliver enqueue() callbacks on the main looper under Robolectric, as on a
 * device. Retrofit picks its platform once, in retrofit2.Platform's static initializer, from
 * System.getProperty("java.vm.name") == "Dalvik"; on a JVM it runs callbacks on OkHttp's
 * dispatcher thread. Robolectric calls this hook (listed in META-INF/services) inside the sandbox
 * at the start of every test, before the test's own code. The property is flipped only while
 * retrofit2.Platform initialises, so OkHttp (which checks the same property) still sees a JVM.
 */
public final class RetrofitMainThreadPlugin implements TestEnvironmentLifecyclePlugin {
  private static boolean done; // per sandbox: this class is loaded by each sandbox's class loader

  @Override
  public void onSetupApplicationState() {
    forceAndroidPlatform();
  }

  /**
   * Idempotent. Retrofit 2.9 makes its main-thread Handler per Retrofit.build(), so this works
   * from the hook above. Retrofit 2.10+ makes it in the static initializer, which needs the main
   * Looper, which Robolectric creates only after the hook on a sandbox's first test: with 2.10+
   * call this from a @Before as well (it is skipped here while the main Looper is missing).
   */
  public static synchronized void forceAndroidPlatform() {
    if (done) return;
    ClassLoader sandbox = RetrofitMainThreadPlugin.class.getClassLoader();
    if (Looper.getMainLooper() == null && sandbox.getResource("retrofit2/AndroidMainExecutor.class") != null) return;
    synchronized (System.class) {
      String vm = System.getProperty("java.vm.name");
      System.setProperty("java.vm.name", "Dalvik");
      try {
        Class.forName("retrofit2.Platform", true, sandbox);
        done = true;
      } catch (ClassNotFoundException e) {
        // no Retrofit on the class path: nothing to do
      } finally {
        System.setProperty("java.vm.name", vm);
      }
    }
  }
}
