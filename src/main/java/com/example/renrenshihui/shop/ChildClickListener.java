/*
 * Callback for a click on a child entry, which receives that entry's ShopTypeEntity.
 */
package com.example.renrenshihui.shop;

public interface ChildClickListener {
    void onClick(ShopTypeEntity subType);
}
