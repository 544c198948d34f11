/*
 * Builds the element that shows one item of a PanelElement at index.
 */
package unnamed;

public interface ItemFactory
{
  Element createItem(PanelElement panel, Object item, int index, boolean selected);
}
