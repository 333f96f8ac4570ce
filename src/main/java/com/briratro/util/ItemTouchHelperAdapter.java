/*
 * Callbacks for an item moved between positions or swiped away.
 */
package com.briratro.util;

public interface ItemTouchHelperAdapter {

	public abstract void onItemMove(int fromPosition, int toPosition);

	public abstract void onItemSwiped(int position);
}
