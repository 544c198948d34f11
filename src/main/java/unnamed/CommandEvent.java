package unnamed;

public class CommandEvent
{
  /**
   * Compared by identity to tell soft-key commands apart.
   */
  private final MenuCommand command;

  // command is null when an item was pressed
  public CommandEvent(MenuCommand command)
  {
    this.command = command;
  }

  public MenuCommand getCommand()
  {
    return command;
  }
}
