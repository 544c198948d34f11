/*
 * A soft-key command that carries only its label; listeners match instances by identity.
 */
package unnamed;

public class MenuCommand
{
  private final String label;

  public MenuCommand(String label)
  {
    this.label = label;
  }

  public String getLabel()
  {
    return label;
  }
}
