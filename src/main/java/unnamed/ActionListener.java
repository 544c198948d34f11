/*
 * Receives the command events that a form's soft keys and menu items fire.
 */
package unnamed;

public interface ActionListener
{
  void onCommand(CommandEvent commandEvent);
}
