package unnamed;

import java.util.Hashtable;

/**
 * Stand-in for the ad SDK's VservManager: it shows no ad and reaches no network. showAtStart()
 * is where the ad would run before the app; it marks the ad as done and starts the app again.
 */
public class VservManager
{
  public static boolean startMainApp = false;

  private final TipOTip app;

  public VservManager(TipOTip app, Hashtable config)
  {
    this.app = app;
  }

  public void showAtStart()
  {
    startMainApp = true;
    app.startApp();
  }
}
