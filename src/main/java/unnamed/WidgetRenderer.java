/*
 * Paints and measures widgets: image items with an icon and text, menu items with a check box or
 * radio circle, drop-down panels, and single- or multi-line text fields with a caret and a
 * floating placeholder label. The item painters go through paintItemLayout, which paints the base,
 * places icon and text by major and minor alignment codes, and hands text to drawString for
 * clipping, scroll wrapping and ellipsis truncation. The size methods follow the same layout
 * rules, mostly through computeSize, which adds bitmap and text extents and then margins. Small
 * shapes are authored on a 16-unit grid and scaled to the current line height with scaleRound, and
 * the translations made in paintCheckBox and paintPanel are undone before they return.
 */
package unnamed;

public final class WidgetRenderer extends BaseRenderer implements Renderable {
    private Bitmap[] parts = null;
    private Bitmap marker = null;
    private Bitmap[] extras = null;
    /**
     * When false, accept ignores every element.
     */
    private boolean acceptsVisitor = true;
    
    /**
     * Double dispatch: only ImageView elements are handed this renderer back through their own
     * accept; any other element type is ignored.
     */
    public final void accept(Element element) {
        if(this.acceptsVisitor && element instanceof ImageView) {
           ((ImageView)element).accept(this);
        }
    }
  
    /**
     * No side bitmap and no leading offset, so icon and text start right at the leading margin.
     */
    public final void paintFrame(PaintContext context, MenuItem item) {
        this.paintItemLayout(context, item, item.getIcon(), null, 0);
    }
    
    /**
     * The layout is pushed along by one line height so the text clears the box; the box itself is
     * 12/16 of the line height, e.g. lineHeight 16 gives a 12x12 box with left 1 and top 4.
     */
    public final void paintCheckBox(PaintContext context, MenuItem item) {
        Theme theme = item.getTheme();
        int lineHeight = item.getTheme().getFont().getLineHeight();
        this.paintItemLayout(context, item, item.getIcon(), null, lineHeight);
        context.setColor(theme.getAccent());
        
        int boxColor = theme.getForeground();
        int boxWidth = scaleRound(12.0F, 16.0F, lineHeight);
        int x = item.getX();
        int boxX;
        // Mirrored items put the box against the right edge, inside the same margin index that is
        // used on the left otherwise.
        if(item.isMirrored()) {
           boxX = x + item.getWidth() - theme.getMargin(item.isMirrored(), 1) - boxWidth;
        } else {
           boxX = x + theme.getMargin(item.isMirrored(), 1);
        }

        // Centres a line-height square in the area between margins 0 and 2, e.g. y 0, margins 2
        // and 2, height 30, lineHeight 16 gives 0 + 2 + 13 - 8 = 7.
        int boxY = item.getY() + theme.getMargin(false, 0) + (item.getHeight() - theme.getMargin(false, 0)
                - theme.getMargin(false, 2)) / 2 - lineHeight / 2;
        // All box and mark coordinates below are relative to the box origin; the translation is
        // reversed after the mark is drawn.
        context.translate(boxX, boxY);
        int left = scaleRound(1.04F, 16.0F, lineHeight);
        int top = scaleRound(4.0F, 16.0F, lineHeight);
        int boxHeight = scaleRound(12.0F, 16.0F, lineHeight);
        // The bevel takes its colours explicitly from the foreground and its shadeColor and sits
        // one pixel inside the rounded fill, which uses the context's current colour.
        context.paintBevel(boxColor, shadeColor(boxColor), left + 1, top + 1, boxWidth - 2, boxHeight - 1, false);
        context.fillRoundRect(left, top, boxWidth, boxHeight, 5, 5);
        if(item.isChecked()) {
           // dark shadow one pixel lower, then the mark in the current color
           int savedColor = context.getColor();
           context.setColor(0x111111);
           context.translate(0, 1);
           WidgetRenderer.drawCheckmark(context, lineHeight, lineHeight);
           context.setColor(savedColor);
           // Undo the one-pixel shift so the second mark lands one pixel above the dark copy,
           // leaving it visible as a shadow.
           context.translate(0, -1);
           WidgetRenderer.drawCheckmark(context, lineHeight, lineHeight);
        }

        context.translate(-boxX, -boxY);
    }
    
    /**
     * Two triangles share the edge from (x2,y2) to (x3,y3), forming the short and long strokes of
     * the mark; with width and height 16 the points are (2,9), (6,14), (6,11) and (14,0).
     */
    private static void drawCheckmark(PaintContext context, int width, int height) {
       int x1 = scaleRound(2.0450494F, 16.0F, width);
       int y1 = scaleRound(9.422772F, 16.0F, height);
       int x2 = scaleRound(5.8675723F, 16.0F, width);
       int y2 = scaleRound(13.921746F, 16.0F, height);
       int x3 = scaleRound(5.8675723F, 16.0F, width);
       int y3 = scaleRound(11.0F, 16.0F, height);
       context.fillTriangle(x1, y1, x2, y2, x3, y3);
       int x4 = scaleRound(14.38995F, 16.0F, width);
       int y4 = scaleRound(0.0F, 16.0F, height);
       context.fillTriangle(x4, y4, x2, y2, x3, y3);
    }
    
    // scales value/scale to size; a fraction above one half rounds up
    private static int scaleRound(float value, float scale, int size) {
        // e.g. 5.8675723 / 16 * 16 = 5.8675723, fraction 0.87 > 0.5, so 6; a fraction of exactly
        // 0.5, as in 1 / 16 * 8, stays at 0.
        float scaled = value / scale * size;
        int truncated = (int)scaled;
        return scaled - truncated > 0.5F ? truncated + 1 : truncated;
    }
    
    /**
     * The item's bitmap is the icon, with no side bitmap and no leading offset.
     */
    public final void paintItem(PaintContext context, ImageView item) {
        this.paintItemLayout(context, item, item.getBitmap(), null, 0);
    }
    
    /**
     * The text is shifted by the circle's diameter plus the item spacing, and the circle is a
     * line-height square in the accent colour.
     */
    public final void paintRadioButton(PaintContext context, MenuItem item) {
       Theme theme = item.getTheme();
       int lineHeight = item.getTheme().getFont().getLineHeight();
       this.paintItemLayout(context, item, item.getIcon(), null, lineHeight + item.getSpacing());
       context.setColor(theme.getAccent());
       int x = item.getX();
       int circleX;
       if(item.isMirrored()) {
          circleX = x + item.getWidth() - theme.getMargin(item.isMirrored(), 1) - lineHeight;
       } else {
          circleX = x + theme.getMargin(item.isMirrored(), 1);
       }

       int y = item.getY();
       // The max keeps the circle from starting above the item when the item is shorter than a
       // line, e.g. height 10 and lineHeight 16 give 5 - 8 = -3, clamped to 0.
       int circleY = y + Math.max(0, item.getHeight() / 2 - lineHeight / 2);
       context.fillArc(circleX, circleY, lineHeight, lineHeight, 0, 360);
       if (item.isChecked()) {
             int color = context.getColor();
             int shade = shadeColor(color);
             // The checked dot is inset by 3 pixels with diameter lineHeight - 5, drawn with the
             // current colour and its shade.
             context.drawArc(color, shade, circleX + 3, circleY + 3, lineHeight - 5, lineHeight - 5);
       }
       
    }
    
    /**
     * Paints the base, then the selected entry as a freshly created element placed inside the
     * margins, then a bevelled drop-down button holding a shadowed arrow.
     */
    public final void paintPanel(PaintContext context, PanelElement panel) {
        Theme theme = panel.getTheme();
        int leadMargin = theme.getMargin(panel.isMirrored(), 1);
        int trailMargin = theme.getMargin(panel.isMirrored(), 3);
        this.paintBase(context, panel);
        ItemList list = panel.getItems();
        ItemFactory factory = panel.getItemFactory();
        Object selected = list.get(list.selectedIndex());
        int lineHeight = theme.getFont().getLineHeight();
        int itemX = panel.getX() + theme.getMargin(false, 0);
        // When mirrored the button sits on the leading side, so the entry moves right by one line
        // height to clear it.
        if(panel.isMirrored()){
           itemX += lineHeight;
        }

        if(list.size() > 0) {
           // A new element is built from the factory on every paint and positioned and sized here
           // before painting; its width leaves room for the button, twice the trailing margin and
           // the leading margin.
           Element item = factory.createItem(panel, selected, list.selectedIndex(), panel.isSelected());
           item.setX(itemX);
           item.setY(panel.getY() + theme.getMargin(false, 0));
           item.setWidth(panel.getWidth() - lineHeight - trailMargin * 2 - leadMargin);
           item.setHeight(panel.getHeight() - theme.getMargin(false, 0) - theme.getMargin(false, 2));
           item.paint(context);
        }

        context.setColor(theme.getForeground());
        // drop-down button
        int buttonY = panel.getY();
        int buttonHeight = panel.getHeight();
        int buttonWidth = lineHeight + 2;
        int x = panel.getX();
        int buttonX;
        if(panel.isMirrored()) {
           buttonX = x + leadMargin;
        } else {
           // Not mirrored: the button starts one line height plus the trailing margin in from the
           // panel's right edge.
           buttonX = x + (panel.getWidth() - lineHeight - trailMargin);
        }
        int savedColor = context.getColor();
        int shade = shadeColor(savedColor);
        // The bevel uses the foreground colour set above and its shade; the outline that follows
        // is one pixel shorter than the button.
        context.paintBevel(context.getColor(), shade, buttonX, buttonY, buttonWidth, buttonHeight, false);
        context.setColor(savedColor);
        context.drawRect(buttonX, buttonY, buttonWidth, buttonHeight - 1);
        // Shrinking by one pixel makes the arrow scale to the area inside the outline.
        buttonWidth -= 1;
        buttonHeight -= 1;
        // The dark arrow is drawn one pixel inside the button, then translate(-1,-1) draws the
        // accent arrow over it one pixel up and left; the net translation of buttonX, buttonY is
        // undone at the end.
        context.translate(buttonX + 1, buttonY + 1);
        context.setColor(0x111111);
        // The arrow points down, since tipY is below topY; with a 16x16 interior the points are
        // (3,4), (8,10) and (14,4).
        int leftX = scaleRound(2.5652082F, 16.0F, buttonWidth);
        int topY = scaleRound(4.4753666F, 16.0F, buttonHeight);
        int tipX = scaleRound(8.287269F, 16.0F, buttonWidth);
        int tipY = scaleRound(10.0F, 16.0F, buttonHeight);
        int rightX = scaleRound(13.516078F, 16.0F, buttonWidth);
        context.fillTriangle(leftX, topY, tipX, tipY, rightX, topY);
        context.translate(-1, -1);
        context.setColor(theme.getAccent());
        context.fillTriangle(leftX, topY, tipX, tipY, rightX, topY);
        context.translate(-buttonX, -buttonY);
    }
    
    /**
     * Light colours, all channels above 128, are halved; all others have each channel doubled and
     * capped at 255. E.g. 0xC0C0C0 becomes 0x606060, and 0x204080 becomes 0x4080FF, because 0x80
     * is not above 128 and 256 is capped to 255.
     */
    private static int shadeColor(int color) {
       int red = color >> 16 & 255;
       int green = color >> 8 & 255;
       int blue = color & 255;
       int r;
       int g;
       int b;
       if(red > 128 && green > 128 && blue > 128) {
          r = Math.max(red >> 1, 0);
          g = Math.max(green >> 1, 0);
          b = Math.max(blue >> 1, 0);
       } else {
          // Doubling zero channels would leave black unchanged, so black gets a fixed dark grey.
          if(color == 0) {
             return 0x222222;
          }

          r = Math.min(red << 1, 255);
          g = Math.min(green << 1, 255);
          b = Math.min(blue << 1, 255);
       }

       // Each channel is masked back into its own byte, so any bits above the low 24 of the input
       // are not carried into the result.
       r = r << 16 & 0xFF0000;
       g = g << 8 & 0xFF00;
       b &= 255;
       return r | g | b;
    }
    
    public final void paintTextLines(PaintContext context, TextElement el) {
       paintBase(context, el);
       int lineCount = el.getLineCount();
       int clipX = context.getClipX();
       int clipY = context.getClipY();
       int clipW = context.getClipWidth();
       int clipH = context.getClipHeight();
       FontBase font = el.getTheme().getFont();
       int lineHeight = font.getLineHeight();
       int textAlign = el.getTextAlign();
       int leadMargin = el.getTheme().getMargin(el.isMirrored(), 1);
       int trailMargin = el.getTheme().getMargin(el.isMirrored(), 3);
       int topMargin = el.getTheme().getMargin(false, 0);
       boolean drawnAny = false;

       for(int i = 0; i < lineCount; ++i) {
          int lineX = el.getX() + leadMargin;
          int lineY = el.getY() + topMargin + (el.getLineSpacing() + lineHeight) * i;
          // Lines above the clip are skipped and the loop goes on; the first line outside the clip
          // after a drawn one ends painting, since every later line lies further down.
          if(!HitTest.contains(lineX, lineY, el.getWidth(), lineHeight, clipX, clipY, clipW, clipH)) {
             // past the visible lines
             if(drawnAny) {
                return;
             }
          } else {
             String line = el.getLine(i);
             String shown = "";
             // Masked text shows one asterisk per character, so the drawn width still follows the
             // text length.
             if((el.getFlags() & TextElement.MASKED) != 0) {
                for(int j = 0; j < line.length(); ++j) {
                   shown = shown + "*";
                }
             } else {
                shown = line;
             }

             // Code 3 puts the line flush with the trailing margin and 4 centres it between the
             // margins; e.g. width 100, margins 4 and 4 and a 40-pixel line give lineX = x + 4 +
             // (100 - 8 - 40) / 2 = x + 30; code 1 and any other value keep the leading margin.
             switch(textAlign) {
             case 1:
             default:
                break;
             case 3:
                lineX = el.getX() + el.getWidth() - trailMargin - font.measureWidth(shown);
                break;
             case 4:
                lineX += (el.getWidth() - leadMargin - trailMargin - font.measureWidth(shown)) / 2;
             }

             context.drawString(shown, lineX, lineY);
             drawnAny = true;
          }
       }

    }
    
    /**
     * Single-line text is drawn once with a horizontal scroll that keeps the caret visible,
     * multi-line text goes through paintTextLines, and then a placeholder label may be painted
     * over the bottom edge.
     */
    public final void paintEditableText(PaintContext context, TextElement el) {
        this.paintBase(context, el);
        String displayText = WidgetRenderer.extractDisplayText(el);
        Theme theme = el.getTheme();
        int scrollOffset = 0;
        int caretOffset = el.getCaretOffset();
        FontBase font = el.getTheme().getFont();
        int textAlign = el.getTextAlign();
        String placeholder = el.getPlaceholder();
        int placeholderWidth = font.measureWidth(placeholder);
        
        // A zero placeholderWidth both stops space being reserved for the placeholder and disables
        // the label at the end.
        if(el.isPlaceholderHidden() || DisplayHelper.getInstance().isHidingText()) {
            placeholder = "";
            placeholderWidth = 0;
        }
        
        if(el.isSingleLine()) {
           int textX;
           if(textAlign == 1) {
              if(caretOffset > 0) {
                 // The caret offset is clamped to the text length before measuring the prefix, so
                 // an offset past the end measures the whole text.
                 int caretWidth = font.measureWidth(displayText.substring(0, Math.min(displayText.length(), caretOffset)));
                 int caretX = el.getX() + theme.getMargin(el.isMirrored(), 1) + caretWidth;
                 // With exactly one line start no placeholder space is reserved while the caret is
                 // away from the start.
                 if(placeholderWidth > 0 && el.getLineStarts() != null && el.getLineStarts().length == 1) {
                    placeholderWidth = 0;
                 }

                 // Scrolling is only applied when the field is wider than two line heights.
                 if(el.isScrollable() && el.getWidth() > font.getLineHeight() << 1) {
                    if(caretX >= el.getWidth() - placeholderWidth - theme.getMargin(el.isMirrored(), 1)) {
                       // scroll left until the caret fits
                       for(; scrollOffset + caretWidth >= el.getWidth() - placeholderWidth 
                               - (theme.getMargin(el.isMirrored(), 1) << 1); --scrollOffset) {
                          ;
                       }
                    }
                 }
              }

              textX = el.getX() + scrollOffset + theme.getMargin(el.isMirrored(), 1);
           } else {
              // Non-default alignment draws the text against the trailing margin, and shift moves
              // it so that the caret from computeCaretX falls between minX and maxX; e.g. caretX 5
              // with minX 10 gives shift 5.
              int shift = 0;
              int caretX = computeCaretX(el);
              int minX = el.getX() + theme.getMargin(false, 1) + placeholderWidth;
              int maxX = el.getX() + el.getWidth() - theme.getMargin(false, 3);
              if(caretX < minX) {
                 shift = minX - caretX;
              } else if(caretX > maxX) {
                 shift = maxX - caretX;
              }

              textX = el.getX() + el.getWidth() - theme.getMargin(false, 3) 
                      - font.measureWidth(displayText) + shift;
           }

           context.drawString(displayText, textX, el.getY() + theme.getMargin(false, 0));
        } else {
           paintTextLines(context, el);
        }

        // The label appears only with a visible placeholder, more than one line start, an
        // underlined field and a placeholder narrower than half the field.
        if(placeholderWidth > 0 && el.getLineStarts() != null && el.getLineStarts().length > 1) {
           if(el.isUnderlined() && el.getWidth() / 2 > placeholderWidth) {
              int labelX = el.getX() + theme.getMargin(el.isMirrored(), 1);
              // The label moves to the trailing end when bar align is 1 on an unmirrored field or
              // 3 on a mirrored one.
              if(!el.isMirrored() && el.getBarAlign() == 1 
                      || el.isMirrored() && el.getBarAlign() == 3) {
                 labelX = labelX + el.getWidth() - placeholderWidth - theme.getMargin(false, 3) 
                         - theme.getMargin(false, 1);
              }

              context.setColor(theme.getAccent());
              int labelY = el.getY() + el.getBaselineOffset() + el.getHeight() - theme.getMargin(false, 2) 
                      - font.getLineHeight();
              // A translucent accent box of the label's size is filled first, then the placeholder
              // is drawn on it in the foreground colour.
              context.fillWithAlpha(labelX, labelY, placeholderWidth, font.getLineHeight(), (byte) -116);
              context.setColor(theme.getForeground());
              context.drawString(placeholder, labelX, labelY);
           }
        }

    }

    /**
     * Returns the caret's pixel x within the field, using the same text, margins and scroll rule
     * as the single-line branch of paintEditableText, so paintCaret and the painted text agree.
     */
    private int computeCaretX(TextElement el) {
        Theme theme = el.getTheme();
        FontBase font = theme.getFont();
        String text = extractDisplayText(el);
        int placeholderWidth = font.measureWidth(el.getPlaceholder());
        if(el.isPlaceholderHidden() || 
           DisplayHelper.getInstance().isHidingText()) {
           placeholderWidth = 0;
        }

        int caretWidth = 0;
        int column = el.getCaretColumn();
        int scrollOffset = 0;
        int caretX;
        // For code 3 the text is right-aligned, so the caret is measured from the text's left end;
        // without word selection caretWidth stays 0 and the caret sits at that left end.
        if(el.getTextAlign() == 3) {
           if(DisplayHelper.getInstance().isWordSelection()) {
              int breakIndex = DisplayHelper.getInstance().findWordBreak(text, column - 1);
              // With no word break before the caret, the caret goes to the end of the text.
              if(breakIndex == -1) {
                 caretWidth = font.measureWidth(text);
              } else {
                 text = DisplayHelper.getInstance().normalize(text);
                 char ch = text.charAt(breakIndex);
                 boolean isBreakChar;
                 if(!DisplayHelper.getInstance().isWordChar(ch) && ch != ' ') {
                    isBreakChar = false;
                 } else {
                    isBreakChar = true;
                 }

                 // A break at a character that is neither a word character nor a space is included
                 // in the measured prefix, so the caret lands just after it.
                 if(!isBreakChar) {
                    ++breakIndex;
                 }

                 caretWidth = font.measureWidth(text.substring(0, breakIndex));
              }
           }

           // The right-aligned text starts at the field's right edge minus the margin at index 1
           // minus the text width.
           int textX = el.getX() + el.getWidth() - theme.getMargin(el.isMirrored(), 1) 
                   - font.measureWidth(text);
           caretX = textX + caretWidth;
           scrollOffset = 0;
        } else {
           // Column 0 or below leaves caretWidth at 0, putting the caret at the leading margin.
           if(column > 0) {
              int end = Math.min(text.length(), column);
              caretWidth = font.measureWidth(text.substring(0, end));
           }

           caretX = el.getX() + theme.getMargin(el.isMirrored(), 1) + caretWidth;
           if(el.isSingleLine() && el.getWidth() > font.getLineHeight() << 1 
               && caretX >= el.getWidth() - placeholderWidth - theme.getMargin(el.isMirrored(), 1)) {
              // Same stepping as paintEditableText, but the limit subtracts margins 1 and 3 rather
              // than twice the leading one; e.g. width 100, margins 4 and 6, caretWidth 95 stop at
              // -6.
              while(scrollOffset + caretWidth >= el.getWidth() - placeholderWidth 
                      - theme.getMargin(false, 1) - theme.getMargin(false, 3)) {
                 --scrollOffset;
              }
           }
        }

        caretX += scrollOffset;
        return caretX;
    }

    /**
     * The caret is a vertical accent line one line height tall, on the caret line's row, with the
     * previous colour restored afterwards.
     */
    public final void paintCaret(PaintContext context, TextElement el) {
       Theme theme = el.getTheme();
       FontBase font = theme.getFont();
       int caretY = el.getY() + theme.getMargin(false, 0) + el.getCaretLine() * (el.getLineSpacing() + font.getLineHeight());
       int caretX = this.computeCaretX(el);
       int textAlign = el.getTextAlign();
       int shift = 0;
       // Right-aligned text uses the full measured placeholder width here, pushing the caret right
       // so it never sits left of the reserved placeholder area.
       if(textAlign == 3) {
          int placeholderWidth = font.measureWidth(el.getPlaceholder());
          int minX = el.getX() + theme.getMargin(false, 1) + placeholderWidth;
          if(caretX < minX) {
             shift = minX - caretX;
          }
       }

       int savedColor = context.getColor();
       context.setColor(theme.getAccent());
       context.drawLine(caretX + shift, caretY, caretX + shift, caretY + font.getLineHeight());
       context.setColor(savedColor);
    }

    /**
     * A single bitmap, no extra bitmap.
     */
    public final Size preferredItemSize(ImageView item) {
        return computeSize(item, new Bitmap[]{item.getBitmap()}, null);
    }
    
    /**
     * Bitmaps give the largest width and height among the non-null entries; text is stacked for
     * minor align 0 or 2 and placed alongside for 1 or 3. E.g. a 16x16 bitmap, 40-pixel text with
     * lineHeight 12, align 3, gap 4 and margins of 2 give 16 + 40 + 4 + 4 = 64 by max(16, 12) + 4
     * = 20.
     */
    private static Size computeSize(ImageView item, Bitmap[] bitmaps, Bitmap extra) {
       int width = 0;
       int height = 0;
       Theme theme = item.getTheme();
       int gap = item.getSpacing();

       for(int i = 0; i < bitmaps.length; ++i) {
          Bitmap bitmap = bitmaps[i];
          if(bitmap != null) {
             width = Math.max(width, bitmap.getWidth());
             height = Math.max(height, bitmap.getHeight());
          }
       }

       String text = item.getText();
       FontBase font = theme.getFont();
       // A missing font is reported on standard output and replaced by the default font, so sizing
       // can still go on.
       if(font == null) {
          System.out.println("Missing font for " + item);
          font = FontBase.defaultFont();
       }

       if(text != null && text.length() > 0) {
          switch(item.getMinorAlign()) {
          case 0:
          case 2:
             width = Math.max(width, font.measureWidth(text));
             height += font.getLineHeight();
             break;
          case 1:
          case 3:
             width += font.measureWidth(text);
             height = Math.max(height, font.getLineHeight());
             break;
          default:
             break;
          }
       }

       if(extra != null) 
       {
          width += extra.getWidth() + gap;
          height = Math.max(height, extra.getHeight());
       }

       // Only bitmaps[0] counts for the gap between bitmap and text; hover or pressed bitmaps
       // alone add no gap.
       if(bitmaps[0] != null && (text != null && text.length() > 0)) 
       {
          switch(item.getMinorAlign()) 
          {
          case 0:
          case 2:
             height += gap;
             break;
          case 1:
          case 3:
             width += gap;
             break;
          default:
             break;
          }
       }

       // Margins are only added to non-zero dimensions, so an item with no bitmap and no text
       // measures 0x0.
       if(height != 0) 
       {
          height += theme.getMargin(false, 0) + theme.getMargin(false, 2);
       }

       if(width != 0) 
       {
          width += theme.getMargin(item.isMirrored(), 3) + theme.getMargin(item.isMirrored(), 1);
       }

       return new Size(width, height);       
    }
    
    /**
     * Measures entries through the panel's factory, adds insets, and lays them out by layout mode:
     * above 1 is a drop-down of button plus selected entry, 0 stacks entries vertically and 1
     * places them side by side.
     */
    public final Size preferredPanelSize(PanelElement panel) 
    {
       int itemWidth = 0;
       int itemHeight = 0;
       ItemList list = panel.getItems();
       int size = Math.max(list.size(), 0);
       Object prototype = null;
       Theme itemTheme = null;
       Theme selectedTheme;
       int selHeight;
       int selWidth;

       if(prototype != null) {
          ItemFactory factory = panel.getItemFactory();
          Element element = factory.createItem(panel, prototype, 0, false);
          itemHeight = element.preferredHeight();
          itemWidth = element.preferredWidth();
          itemTheme = element.getTheme();
          Element selectedElement = factory.createItem(panel, prototype, 0, true);
          selectedTheme = selectedElement.getTheme();
          selHeight = Math.max(itemHeight, selectedElement.preferredHeight());
          selWidth = Math.max(itemWidth, selectedElement.preferredWidth());
       } else {
          // find the largest of the first items
          int count = Math.min(5, size);
          Object first = null;

          if(list.size() > 0 && first == null) {
             first = list.get(0);
          }

          ItemFactory factory = panel.getItemFactory();

          for(int i = 0; i < count; ++i) {
             Object entry;
             if(i < list.size()) {
                entry = list.get(i);
             } else {
                entry = first;
             }

             Element element = factory.createItem(panel, entry, i, false);
             itemTheme = element.getTheme();
             itemHeight = Math.max(itemHeight, element.preferredHeight());
             itemWidth = Math.max(itemWidth, element.preferredWidth());
          }

          selectedTheme = itemTheme;
          selHeight = itemHeight;
          selWidth = itemWidth;

          // The selected look is measured on entry 0 and can only enlarge the selected size, since
          // each dimension takes the max with the normal entry size.
          if(list.size() > 0) {          
             Element selectedElement = factory.createItem(panel, list.get(0), 0, true);
             selHeight = Math.max(itemHeight, selectedElement.preferredHeight());
             selWidth = Math.max(itemWidth, selectedElement.preferredWidth());
             selectedTheme = selectedElement.getTheme();
          }
       }

       // add the item insets
       if(itemTheme != null) {
          selWidth += selectedTheme.getInset(false, 1) + selectedTheme.getInset(false, 3);
          selHeight += selectedTheme.getInset(false, 0) + selectedTheme.getInset(false, 2);
          itemWidth += itemTheme.getInset(false, 1) + itemTheme.getInset(false, 3);
          itemHeight += itemTheme.getInset(false, 0) + itemTheme.getInset(false, 2);
       }
       Theme theme = panel.getTheme();
       int vMargins = theme.getMargin(false, 0) + theme.getMargin(false, 2);
       int hMargins = theme.getMargin(false, 3) + theme.getMargin(false, 1);
       // An empty list is just the margins, e.g. margins of 2 on every side give 4x4.
       if(size == 0) {
          return new Size(hMargins, vMargins);
       } else if(panel.getLayoutMode() > 1) {
          // Same button width as paintPanel uses, line height plus 2.
          int buttonWidth = panel.getTheme().getFont().getLineHeight() + 2;
          return new Size(buttonWidth + selWidth + hMargins, selHeight + vMargins);
       } else {
          // The selected entry counts once and every other entry adds its size plus the gap, e.g.
          // mode 0, three entries, selHeight 20, itemHeight 18, gap 2 and vMargins 4 give 20 + 40
          // + 4 = 64.
          return panel.getLayoutMode() == 0 
                 ? new Size(selWidth + hMargins, selHeight + (itemHeight + panel.getGap()) * (size - 1) + vMargins) 
                 : new Size(selWidth + (itemWidth + panel.getGap()) * (size - 1) + hMargins, selHeight + vMargins);
       }  
    }
    
    /**
     * All three bitmap states are measured, so the size does not change between normal, hover and
     * pressed.
     */
    public final Size preferredCheckSize(MenuItem item) {
       return computeSize(item, new Bitmap[]{
             item.getBitmap(), item.getHoverBitmap(), item.getPressedBitmap()}, 
             null);
    }
    
    /**
     * Adds room for a line-height box plus spacing and raises the height to at least one line.
     */
    public final Size preferredBoxSize(MenuItem item) {
       Size size = computeSize(item, new Bitmap[]{
             item.getBitmap(), item.getHoverBitmap(), item.getPressedBitmap()}, 
             null);
       int lineHeight = item.getTheme().getFont().getLineHeight();
       size.setHeight(Math.max(lineHeight, size.getHeight()));
       size.setWidth(size.getWidth() + lineHeight + item.getSpacing());
       return size;
   }
    
    public final Size preferredPanelSizeCopy(PanelElement panel) {
        return preferredPanelSize(panel);
    }
    
    /**
     * Adds the same lineHeight + spacing that paintRadioButton passes as its text offset.
     */
    public final Size preferredRadioSize(MenuItem item) {
        Size size = computeSize(item, new Bitmap[]{
            item.getBitmap(), item.getHoverBitmap(), item.getPressedBitmap()}, null);
        int lineHeight = item.getTheme().getFont().getLineHeight();
        size.setHeight(Math.max(lineHeight, size.getHeight()));
        size.setWidth(size.getWidth() + lineHeight + item.getSpacing());
        return size;
    }

    /**
     * Mirrored elements swap codes 1 and 3; every other code, and all codes on unmirrored
     * elements, pass through unchanged.
     */
    private static int mirrorAlign(Element element, int align) {
       if(element.isMirrored()) {
          switch(align) {
          case 1:
             return 3;
          case 3:
             return 1;
          }
       }

       return align;
    }
    
    /**
     * offset is space reserved before the content and is replaced by side bitmap width plus gap
     * when a side bitmap is given; x and y are then moved by major align 1, 4 or 3, and icon and
     * text are drawn by minor align.
     */
    private void paintItemLayout(PaintContext context, ImageView item, Bitmap icon, Bitmap sideIcon, int offset) {
       this.paintBase(context, item);
       int gap = item.getSpacing();
       String text = item.getText();
       Theme theme = item.getTheme();
       int leadMargin = theme.getMargin(item.isMirrored(), 1);
       int trailMargin = theme.getMargin(item.isMirrored(), 3);
       FontBase font = theme.getFont();
       int textHeight = 0;
       
       if(text == null) 
       {
          text = "";
       }

       if(text.length() > 0) 
       {
          textHeight = font.getLineHeight();
       }
 
       if(sideIcon != null) 
       {
          // side bitmap before the text
          int sideWidth = sideIcon.getWidth();
          int sideY = item.getY() + item.getTheme().getMargin(false, 0) + (item.getHeight() - item.getTheme().getMargin(false, 0) - item.getTheme().getMargin(false, 2)) / 2 - sideWidth / 2;
          // The reserved offset becomes the side bitmap width plus the gap, overriding the
          // caller's value.
          offset = sideWidth + gap;
          int itemX = item.getX();
          int sideX;
          if(item.isMirrored()) 
          {
             sideX = itemX + item.getWidth() - theme.getMargin(item.isMirrored(), 1) - sideIcon.getWidth();
          } 
          else 
          {
             sideX = itemX + theme.getMargin(item.isMirrored(), 1);
          }
        
          context.drawBitmap(sideIcon, sideX, sideY);
       }

       int x = item.getX() + item.getTheme().getMargin(item.isMirrored(), 1) + offset;
       int y = item.getY() + item.getTheme().getMargin(false, 0);
       int majorAlign = mirrorAlign(item, item.getMajorAlign());
       int minorAlign = mirrorAlign(item, item.getMinorAlign());
       // Major align 1 keeps x at the leading margin plus offset and only centres vertically.
       if(majorAlign == 1) {
          switch(minorAlign) {
          case 0:
          case 2:
             // Stacked content is centred vertically, e.g. height 40, margins 2 and 2, a 16-pixel
             // icon, gap 4 and textHeight 12 move y by (40 - 36) / 2 = 2.
             y += (item.getHeight() - (theme.getMargin(false, 0) + theme.getMargin(false, 2) 
                     + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
             break;
          case 1:
          case 3:
             y += (item.getHeight() - (theme.getMargin(false, 0) + theme.getMargin(false, 2) 
                     + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
             break;
          default:
             break;
          }
       } else if(majorAlign == 4) {
          switch(minorAlign) {
          case 0:
          case 2:
             // The max keeps centred content from starting left of the leading margin plus offset
             // when it is wider than the item.
             x = Math.max(x + (item.getWidth() - (offset + leadMargin + trailMargin
                     + Math.max(icon != null ? icon.getWidth() + item.getSpacing() : 0, font.measureWidth(text)))) / 2,
                     item.getX() + leadMargin + offset);
             y += (item.getHeight() - (theme.getMargin(false, 0) + theme.getMargin(false, 2) 
                     + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
             break;
          case 1:
          case 3:
             x = Math.max(x + (item.getWidth() - (offset + leadMargin + trailMargin
                     + (icon != null ? icon.getWidth() + item.getSpacing() : 0) + font.measureWidth(text))) / 2,
                     item.getX() + leadMargin + offset);
             y += (item.getHeight() - (theme.getMargin(false, 0) + theme.getMargin(false, 2) 
                     + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
             break;
          default:
             break;
          }
       } else if(majorAlign == 3) {
          switch(minorAlign) {
          case 0:
          case 2:
             x = Math.max(item.getX() + item.getWidth() - trailMargin - Math.max(icon != null 
                     ? icon.getWidth() : 0, font.measureWidth(text)), item.getX() + leadMargin + offset);
             y += (item.getHeight() - (theme.getMargin(false, 0) + theme.getMargin(false, 2) 
                     + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
             break;
          case 1:
          case 3:
             // Side-by-side content right-aligned against the trailing margin; the clamp subtracts
             // the offset on mirrored items and adds it otherwise.
             int rightX = item.getX() + item.getWidth() - trailMargin - ((icon != null ? icon.getWidth() + gap : 0) + font.measureWidth(text));
             if(item.isMirrored()) {
                x = Math.max(rightX - offset, item.getX() + leadMargin);
             } else {
                x = Math.max(rightX, item.getX() + leadMargin + offset);
             }
             y += (item.getHeight() - (theme.getMargin(false, 0) + theme.getMargin(false, 2) 
                     + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
             break;
          default:
             break;
          }
       }

       // Width inside the margins, less the icon width when icon and text sit side by side.
       int availWidth = item.getWidth() - theme.getMargin(false, 3) - theme.getMargin(false, 1);
       if(icon != null && (minorAlign == 3 || minorAlign == 1)) {
          availWidth -= icon.getWidth();
       }

       int textSpace;
       if(sideIcon != null) {
          textSpace = availWidth - sideIcon.getWidth();
       } else {
          textSpace = availWidth - offset;
       }

       // Without an icon only the text is drawn, at the aligned position.
       if(icon == null) {
          this.drawString(context, item, text, x, y, textSpace);
          return;
       }

       int textWidth = item.getTheme().getFont().measureWidth(text);
       int iconWidth = icon.getWidth();
       int iconHeight = icon.getHeight();
       switch(minorAlign) {
       case 0: {
          // text above the icon
          if(iconWidth > textWidth) {
             this.drawString(context, item, text, x + (iconWidth - textWidth) / 2, y, textSpace);
             context.drawBitmap(icon, x, y + textHeight + gap);
             return;
          }
          int shift = (Math.min(textWidth, textSpace) - iconWidth) / 2;
          this.drawString(context, item, text, x, y, textSpace);
          context.drawBitmap(icon, x + shift, y + textHeight + gap);
          break;
       }
       case 1: {
          // icon after the text, placed by the drawn text width
          if(iconHeight > textHeight) {
             // drawString returns the width it actually drew, so the icon follows the clipped text
             // plus the gap.
             context.drawBitmap(icon, x + this.drawString(context, item, text, x, y, (iconHeight - textHeight) / 2,
                   iconHeight, textSpace, textHeight, offset) + gap, y);
             return;
          }
          int shift = (textHeight - iconHeight) / 2;
          context.drawBitmap(icon, x + this.drawString(context, item, text, x, y, textSpace) + gap, y + shift);
          return;
       }
       case 2: {
          // icon above the text
          if(iconWidth > textWidth) {
             int shift = (iconWidth - textWidth) / 2;
             context.drawBitmap(icon, x, y);
             this.drawString(context, item, text, x + shift, y + iconHeight + gap, textSpace);
             return;
          }
          context.drawBitmap(icon, x + (Math.min(textWidth, textSpace) - iconWidth) / 2, y);
          this.drawString(context, item, text, x, y + iconHeight + gap, textSpace);
          return;
       }
       case 3: {
          // icon before the text
          if(iconHeight > textHeight) {
             int shift = (iconHeight - textHeight) / 2;
             context.drawBitmap(icon, x, y);
             this.drawString(context, item, text, x + iconWidth + gap, y, shift, iconHeight, textSpace, textHeight, offset);
             return;
          }
          context.drawBitmap(icon, x, y + (textHeight - iconHeight) / 2);
          this.drawString(context, item, text, x + iconWidth + gap, y, textSpace);
          return;
       }
       default:
          break;
       }
    }
    
    /**
     * Places the text vertically by text align: 0 at y, 4 centred on the icon's height, any other
     * code at y + offsetY.
     */
    private int drawString(PaintContext context, ImageView item, String text, int x, int y, int offsetY,
                           int iconHeight, int width, int textHeight, int offset) {
       switch(item.getTextAlign()) {
       case 0:
          return this.drawString(context, item, text, x, y, width);
       case 4:
          return this.drawString(context, item, text, x, y + iconHeight / 2 - textHeight / 2, width);
       default:
          return this.drawString(context, item, text, x, y + offsetY, width);
       }
    }

    /**
     * Clips to the given width while keeping the old vertical clip, wraps the scroll offset of
     * scrolling text, truncates text that is too wide, restores the old clip and returns the drawn
     * width.
     */
    private int drawString(PaintContext context, ImageView item, String displayText, int x, int y, int width) {
       Theme theme = item.getTheme();
       int clipX = context.getClipX();
       int clipY = context.getClipY();
       int clipW = context.getClipWidth();
       int clipH = context.getClipHeight();
       context.clipRect(x, clipY, width, clipH);
       if(item.isScrollable()) {
          // wrap the scrolling text around
          if(item.getScrollOffset() > 0) {
             if(item.getScrollOffset() > width) {
                item.setScrollOffset(x - item.getX() - theme.getFont().measureWidth(displayText));
             }
          } else if(item.getScrollOffset() + theme.getFont().measureWidth(displayText) < 0) {
             item.setScrollOffset(width);
          }
       }

       FontBase font = item.getTheme().getFont();
       String shown = displayText;
       int textX = x;
       int textWidth;
       // Truncation only happens for non-scrolling or mirrored items whose text is wider than a
       // positive width.
       if((!item.isScrollable() || item.isMirrored()) && (textWidth = font.measureWidth(shown)) > width && width > 0) 
       {
          if(item.isMirrored()) 
          {
             // Mirrored text draws the ellipsis at the left, narrows the clip past it, and moves
             // the text left so its end stays visible.
             if(!item.isScrollable() && item.isEllipsisEnabled()) 
             {
                String ellipsis = "...";
                int ellipsisWidth = font.measureWidth(ellipsis);
                context.drawString(ellipsis, item.getScrollOffset() + textX, y);
                context.clipRect(ellipsisWidth + item.getScrollOffset() + textX, y, width - ellipsisWidth, font.getLineHeight());
             }

             textX = textX - textWidth + width;
          } 
          else if(item.isEllipsisEnabled()) 
          {
             String ellipsis = "...";
             int count = 1;
             int charWidth = font.charWidth('W');
             int ellipsisWidth = font.measureWidth(ellipsis);

             // count grows while either count W widths or the first count characters stay under
             // width minus the ellipsis, and count - 1 characters are kept; e.g. limit 41, W width
             // 8 and a 6-character prefix of 42 keep 5 characters plus "...".
             while(count * charWidth < width - ellipsisWidth
                   || font.measureRange(shown, 0, Math.min(shown.length(), count)) < width - ellipsisWidth) 
             {
                ++count;
             }

             shown = shown.substring(0, count - 1) + ellipsis;
          }
       }

       context.drawString(shown, item.getScrollOffset() + textX, y);
       // The returned width never exceeds the clip width.
       int drawnWidth = Math.min(font.measureWidth(shown), width);
       context.setClip(clipX, clipY, clipW, clipH);
       return drawnWidth;
    }
    
    /**
     * Counts only the visible lines.
     */
    public final Size preferredTextSize(TextElement el) {
       return measureText(el, true);
    }

    /**
     * Width comes from the text (mode 1) or the mask character times the character count, and is
     * raised to at least charCount mask characters; height is (lineHeight + lineSpacing) per line,
     * but never less than lineHeight per line.
     */
    public final Size measureText(TextElement el, boolean visibleOnly) {
       FontBase font = el.getTheme().getFont();
       int width;
       if(el.getMeasureMode() == 1) {
          width = font.measureWidth(el.getText());
       } else {
          width = font.charWidth(TextElement.getMaskChar()) * el.getCharCount();
       }

       int lines;
       if(visibleOnly) {
          lines = el.getVisibleLines();
       } else {
          lines = el.getLineCount();
       }
       int height = (font.getLineHeight() + el.getLineSpacing()) * 
             lines;
       int charCount = el.getCharCount();
       String prototype = "";
       // A string of charCount mask characters sets the minimum width, e.g. 10 characters of width
       // 7 give at least 70 pixels before margins.
       for(int i = 0; i < charCount; ++i) {
           prototype = prototype + TextElement.getMaskChar();
       }

       if(charCount > 0) {
           width = Math.max(width, font.measureWidth(prototype));
       }

       height = Math.max(height, lines * 
             font.getLineHeight());
       return new Size(width + el.getTheme().getMargin(false, 3) 
               + el.getTheme().getMargin(false, 1), 
               height + el.getTheme().getMargin(false, 0) 
               + el.getTheme().getMargin(false, 2));
    }
    
    /**
     * Single-line fields use the whole text; multi-line fields use the caret line, with the
     * newline or space that follows it in the text appended when present.
     */
    private static String extractDisplayText(TextElement el) {
       String text = el.getText();
       String line;
       if(el.isSingleLine()) {
          line = text;
       } else {
          line = el.getLine(el.getCaretLine());
          // The character at caretOffset + line length is the one just after the line; appending
          // it lets the trailing space or newline count when measuring.
          if(el.getCaretOffset() + line.length() < text.length()) {
             char next = text.charAt(el.getCaretOffset() + line.length());
             if(next == '\n') {
                line = line + "\n";
             } else if(next == ' ') {
                line = line + " ";
             }
          }
       }

       String shown = "";
       // masked input
       if((el.getFlags() & TextElement.MASKED) != 0) {
          // With showLastChar the final character stays readable, e.g. "abc" becomes "**c"; an
          // empty line stays empty.
          if(el.showLastChar()) {
             if(line.length() > 0) {
                for(int i = 0; i < line.length() - 1; ++i) {
                   shown = shown + "*";
                }

                shown = shown + line.charAt(line.length() - 1);
             }
          } else {
             for(int i = 0; i < line.length(); ++i) {
                shown = shown + "*";
             }
          }

       } else {
          shown = line;
       }
       
       return shown;
    }
    
    /**
     * Only focusable ImageView items that can scroll are moved, to the position given by
     * getScrollPosition.
     */
    public final void onFocusGained(Element element) {
       ImageView item;
       if(element instanceof ImageView && (item = (ImageView)element).isFocusable() && item.canScrollTo()) {
          item.scrollTo(this.getScrollPosition(), true);
       }

    }

    /**
     * Scrollable ImageView items stop scrolling when they lose focus; other elements are left
     * alone.
     */
    public final void onFocusLost(Element element) {
       ImageView item;
       if(element instanceof ImageView && (item = (ImageView)element).isScrollable()) {
          item.stopScrolling();
       }

    }
}
