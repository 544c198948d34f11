/*
 * Callbacks an implementer gets when an element gains or loses focus.
 */
package unnamed;

public interface Renderable
{
  void onFocusGained(Element element);

  void onFocusLost(Element element);
}
