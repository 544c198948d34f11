/*
 * Tells the main form's two commands apart by comparing the event's command by identity with the
 * instances it was given.
 */
package unnamed;

// the main form's About and Exit
final class MainCommandListener implements ActionListener
{
  private final TipOTip app;
  private final MenuCommand about;
  private final MenuCommand exit;

  MainCommandListener(TipOTip app, MenuCommand about, MenuCommand exit)
  {
    this.app = app;
    this.about = about;
    this.exit = exit;
  }

  public void onCommand(CommandEvent commandEvent)
  {
    if (commandEvent.getCommand() == about)
    {
      // About reuses HelpListener, adding the MIDlet-Version application property to the text.
      new HelpListener(app, "About", "TipOTip\nVersion " + app.getAppProperty("MIDlet-Version")
          + "\nTips on weight, fashion, beauty and flirting.").onCommand(commandEvent);
    }
    else if (commandEvent.getCommand() == exit)
    {
      // destroyApp runs before notifyDestroyed, which tells the platform the MIDlet has ended.
      app.destroyApp(true);
      app.notifyDestroyed();
    }
  }
}
