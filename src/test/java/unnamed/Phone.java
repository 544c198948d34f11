package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// starts TipOTip in MicroEmulator's Headless in this JVM, presses its keys, and waits for them
final class Phone
{
  /**
   * Raw key codes of the soft keys. press passes negative values through unmapped.
   */
  static final int LEFT_SOFT = -6;
  static final int RIGHT_SOFT = -7;

  static TipOTip app;

  // the host starts the app, as the README's start command does
  static TipOTip launch() throws Exception
  {
    // Loading the MIDlet with the system class loader keeps TipOTip the same class as the tests'
    // own, so the cast below works.
    Headless.main(new String[] {"--appclassloader", "system", "--logCallLocation", "false",
        "unnamed.TipOTip", "--propertiesjad", "target/TipOTip.jad"});
    app = (TipOTip) MIDletBridge.getCurrentMIDlet();
    sync();
    return app;
  }

  // the running app; a destroyed one is started again
  static TipOTip start() throws Exception
  {
    return app == null || MIDletBridge.getCurrentMIDlet() != app ? launch() : app;
  }

  static ContentForm current()
  {
    return DisplayHelper.getInstance().getCurrent();
  }

  // a key code, or a game action such as Canvas.DOWN
  static void press(int key) throws Exception
  {
    pressAndGo(key);
    sync();
  }

  // presses without waiting for the app, which may end on it
  static void pressAndGo(int key)
  {
    // Negative values are already key codes. Others are game actions, turned into this device's
    // code.
    int code = key < 0 ? key : DisplayHelper.getInstance().getKeyCode(key);
    DisplayAccess display = MIDletBridge.getMIDletAccess(app).getDisplayAccess();
    display.keyPressed(code);
    display.keyReleased(code);
  }

  static void sync() throws Exception
  {
    final CountDownLatch done = new CountDownLatch(1);
    // callSerially runs after the events queued before it. The result of await is not checked, so
    // after 10 seconds the test goes on regardless.
    Display.getDisplay(app).callSerially(done::countDown);
    done.await(10, TimeUnit.SECONDS);
  }

  static void showMain() throws Exception
  {
    start();
    TipOTip.getMainForm(app).show();
  }

  // paints the element at 0, 0 in a width x height image of the form's background and reads it
  static int[] paint(Element element, int width, int height)
  {
    Image image = Image.createImage(width, height);
    // Placed at the origin and sized to the image, so the whole image is painted.
    element.setX(0);
    element.setY(0);
    element.setWidth(width);
    element.setHeight(height);
    element.paint(new PaintContext(image.getGraphics()));
    int[] pixels = new int[width * height];
    image.getRGB(pixels, 0, width, 0, 0, width, height);
    return pixels;
  }

  static final int DOWN = Canvas.DOWN;
  static final int UP = Canvas.UP;
  static final int FIRE = Canvas.FIRE;
}
