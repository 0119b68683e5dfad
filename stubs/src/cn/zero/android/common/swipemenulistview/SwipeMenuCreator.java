// Replaces cn.zero's SwipeMenuCreator: fills the menu that a swiped row reveals.
package cn.zero.android.common.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
