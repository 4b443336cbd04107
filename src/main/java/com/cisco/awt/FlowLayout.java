package com.cisco.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A flow layout which, when wrap is set, reports as preferred size the height of the rows its
 * components wrap into at the container's current width, so a scroll pane or parent layout makes
 * room for all rows.
 */
public class FlowLayout extends java.awt.FlowLayout {
   private static final long serialVersionUID = 1L;

   private final boolean wrap;

   public FlowLayout(int align) {
      this(align, 5, 5, false);
   }

   public FlowLayout(int align, int hgap, int vgap, boolean wrap) {
      super(align, hgap, vgap);
      this.wrap = wrap;
   }

   public Dimension preferredLayoutSize(Container target) {
      // Without wrap, or before the container has a width, the plain one-row size is used.
      if (!wrap || target.getWidth() <= 0) {
         return super.preferredLayoutSize(target);
      }
      // The tree lock keeps the components from changing while they are measured.
      synchronized (target.getTreeLock()) {
         Insets in = target.getInsets();
         // Usable row width: one hgap is kept at each edge, as java.awt.FlowLayout does.
         int max = target.getWidth() - in.left - in.right - getHgap() * 2;
         int width = 0, height = 0, rowW = 0, rowH = 0;
         for (int i = 0; i < target.getComponentCount(); i++) {
            Component c = target.getComponent(i);
            if (!c.isVisible()) {
               continue;
            }
            Dimension d = c.getPreferredSize();
            // A new row starts when the next component would overflow; a row always takes at least
            // one component, even one wider than max.
            if (rowW > 0 && rowW + getHgap() + d.width > max) {
               width = Math.max(width, rowW);
               height += rowH + getVgap();
               rowW = 0;
               rowH = 0;
            }
            rowW += (rowW > 0 ? getHgap() : 0) + d.width;
            rowH = Math.max(rowH, d.height);
         }
         width = Math.max(width, rowW);
         height += rowH;
         // Example: width 200, no insets, hgap 5 gives max 190; two components 100 wide need 205,
         // so they wrap into two rows.
         return new Dimension(width + in.left + in.right + getHgap() * 2,
            height + in.top + in.bottom + getVgap() * 2);
      }
   }
}
