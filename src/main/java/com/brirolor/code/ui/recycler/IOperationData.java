package com.brirolor.code.ui.recycler;

/**
 * Told of a list's drag and swipe gestures (see DragSwipeCallback).
 */
public interface IOperationData {

    /** a row is dragged from one position to another */
    void onItemMove(int fromPosition, int toPosition);

    /** a drag ended */
    void itemMoveOver();

    /** the row at position was swiped away */
    void onItemSwipe(int position);

    /** a swipe ended */
    void itemSwipeOver();
}
