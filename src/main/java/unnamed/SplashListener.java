package unnamed;

// the splash's Ok shows the main form; other commands do nothing
final class SplashListener implements ActionListener
{
  private final TipOTip app;
  private final MenuCommand ok;

  SplashListener(TipOTip app, MenuCommand ok)
  {
    this.app = app;
    this.ok = ok;
  }

  public void onCommand(CommandEvent commandEvent)
  {
    // The command is matched by identity with the Ok given at construction.
    if (commandEvent.getCommand() == ok)
    {
      TipOTip.getMainForm(app).show();
    }
  }
}
