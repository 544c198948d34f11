package unnamed;

// the items of a PanelElement and the selected one
public class ItemList
{
  private final Object[] items;
  /**
   * Not checked against the number of items; it is kept as given.
   */
  private final int selectedIndex;

  public ItemList(Object[] items, int selectedIndex)
  {
    // The array is held, not copied, so later changes to it show here.
    this.items = items;
    this.selectedIndex = selectedIndex;
  }

  public Object get(int index)
  {
    return items[index];
  }

  public int size()
  {
    return items.length;
  }

  public int selectedIndex()
  {
    return selectedIndex;
  }
}
