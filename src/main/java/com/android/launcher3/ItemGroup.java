/*
 * Groups a ShapeLayer's list of ShapeItem objects under a label; toString gives the owner's name
 * and the item count.
 */
package com.android.launcher3;

import java.util.ArrayList;

public class ItemGroup {
  public final ArrayList<ShapeItem> items;
  public final ShapeLayer owner;
  public String label;

  public ItemGroup(ShapeLayer owner, ArrayList<ShapeItem> items) {
    this.owner = owner;
    this.items = items;
  }

  @Override
  public String toString() {
    return this.owner.name + ":" + this.items.size();
  }
}
