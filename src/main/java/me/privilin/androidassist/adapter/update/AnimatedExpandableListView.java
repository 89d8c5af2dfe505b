/*
 * Expands and collapses groups through the platform methods with no animation. Its nested adapter
 * routes child lookups to abstract "real" methods.
 */
package me.privilin.androidassist.adapter.update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 可展开列表：分组的展开/收起通过 expandGroupWithAnimation / collapseGroupWithAnimation 完成，
 * 适配器需继承 AnimatedExpandableListAdapter，子条目由 getRealChildView / getRealChildrenCount 提供。
 * 本版本直接展开/收起，不做过渡动画。
 */
public class AnimatedExpandableListView extends ExpandableListView {

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 展开分组
	 * 
	 * @param groupPos
	 * @return 分组是否被展开
	 */
	public boolean expandGroupWithAnimation(int groupPos) {
		// Returns expandGroup's result: true if the group was expanded, false if it was already
		// expanded.
		return expandGroup(groupPos);
	}

	/**
	 * 收起分组
	 * 
	 * @param groupPos
	 * @return 分组是否被收起
	 */
	public boolean collapseGroupWithAnimation(int groupPos) {
		// Returns collapseGroup's result: true if the group was collapsed, false if it was already
		// collapsed.
		return collapseGroup(groupPos);
	}

	/**
	 * 子条目通过 getRealChildView / getRealChildrenCount 提供的适配器
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * 取代 getChildView
		 */
		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		/**
		 * 取代 getChildrenCount
		 */
		public abstract int getRealChildrenCount(int groupPosition);

		/**
		 * These overrides are final, so subclasses cannot bypass the delegation. The list asks for
		 * children only through getRealChildView and getRealChildrenCount.
		 */
		@Override
		public final View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return getRealChildView(groupPosition, childPosition, isLastChild,
					convertView, parent);
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
