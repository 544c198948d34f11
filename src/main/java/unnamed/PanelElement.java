package unnamed;

// a list of items shown as a drop-down: the selected item and a button
public class PanelElement extends Element implements ItemFactory
{
  private final ItemList items;
  private final int layoutMode;
  private int gap = 2;

  // layout mode 0 is a column, 1 a row, more than 1 a drop-down
  public PanelElement(ItemList items, int layoutMode)
  {
    // A panel uses the menuitem theme.
    super("menuitem");
    this.items = items;
    this.layoutMode = layoutMode;
  }

  public ItemList getItems()
  {
    return items;
  }

  public ItemFactory getItemFactory()
  {
    return this;
  }

  public int getLayoutMode()
  {
    return layoutMode;
  }

  public int getGap()
  {
    return gap;
  }

  public boolean isSelected()
  {
    // A panel counts as selected while it has focus.
    return isFocused();
  }

  public boolean isFocusable()
  {
    return true;
  }

  // an item shows its text, in the focused theme when it is selected
  public Element createItem(PanelElement panel, Object item, int index, boolean selected)
  {
    // A new view on every call, holding String.valueOf(item), so a null item shows as "null".
    ImageView view = new ImageView(null, String.valueOf(item), "label");
    // Set before any renderable is attached, so no focus callback fires here.
    view.setFocused(selected);
    return view;
  }

  Size preferredSize()
  {
    return AppSettings.getInstance().getRenderer().preferredPanelSize(this);
  }

  public void paint(PaintContext context)
  {
    AppSettings.getInstance().getRenderer().paintPanel(context, this);
  }
}
