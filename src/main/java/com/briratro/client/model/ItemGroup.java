/*
 * A titled group of child items for grouped lists, whose header doubles as its toString text.
 */
package com.briratro.client.model;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup<O> {

    private String groupHeader;
    private List<O> childItem;

    public ItemGroup() {

        groupHeader = "";
        childItem = new ArrayList<O>();
    }

    public ItemGroup(String groupHeader, List<O> children) {

        this.groupHeader = groupHeader;

        // A null list becomes a fresh empty list, so addItem and removeItem work right after
        // construction; a non-null list is kept by reference, so outside changes to it show
        // through.
        if (children == null) {

            this.childItem = new ArrayList<O>();

        } else {

            this.childItem = children;
        }
    }

    public String getGroupHeader() {
        return groupHeader;
    }

    public void setGroupHeader(String groupHeader) {
        this.groupHeader = groupHeader;
    }

    public List<O> getChildItem() {
        return childItem;
    }

    public void setChildItem(List<O> childItem) {
        this.childItem = childItem;
    }

    public void addItem(O child) {

        this.childItem.add(child);
    }

    public void removeItem(int index) {

        this.childItem.remove(index);
    }

    /**
     * When O is Integer, a boxed argument selects this overload, which removes by equality rather
     * than by index.
     */
    public void removeItem(O child) {

        this.childItem.remove(child);
    }

    @Override
    public String toString() {
        return groupHeader;
    }
}
