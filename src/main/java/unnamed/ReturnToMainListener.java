/*
 * Shows the main form of the owner's app when the received command is the very MenuCommand object
 * passed in as returnCommand.
 */
package unnamed;

final class ReturnToMainListener implements ActionListener
{
  private final MenuCommand command;
  private final HelpListener owner;

  ReturnToMainListener(HelpListener owner, MenuCommand returnCommand)
  {
    this.owner = owner;
    this.command = returnCommand;
  }

  public final void onCommand(CommandEvent commandEvent)
  {
    if (commandEvent.getCommand() == command)
    {
      TipOTip.getMainForm(HelpListener.getApp(owner)).show();
    }
  }
}
