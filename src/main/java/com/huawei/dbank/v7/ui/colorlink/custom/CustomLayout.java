/*
 * Arranges children left to right and wraps to a new row when the next child would pass the width.
 * onMeasure sizes each child by its own content and sums row heights with the same wrap rule that
 * onLayout uses to place them, then adds a fixed bottom padding. Margins come from
 * LinearLayout.LayoutParams, which the generate methods create so that rightMargin and topMargin
 * from XML are kept.
 */
package com.huawei.dbank.v7.ui.colorlink.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.dbank.v7.util.AppUtil;

public class CustomLayout extends ViewGroup {

	/**
	 * Scratch values of the last onMeasure pass, reset at its start.
	 */
	int rowWidth;
	int totalHeight;
	int maxWidth;

	public CustomLayout(Context context) {
		super(context);
	}

	public CustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LayoutParams generateDefaultLayoutParams() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LinearLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(LayoutParams p) {
		return new LinearLayout.LayoutParams(p);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		 int count = getChildCount();
		 // Coordinates become relative to this view: r is now the width and the origin is 0,0.
		 r -= l;
		 b -= t;
		 l = 0;
		 t = 0;
		 int rowConstXPos = l;
		 int rightMargin = 0;
		 int topMargin = 0;
		 int rowNumber = 0;
		 int constantXleftTake;
		 int constantYTopTake;
		 
		 for (int i = 0; i < count; i++) {
		  View child = getChildAt(i);

		  if (child.getVisibility() != View.GONE) {
		   int childWidth = child.getMeasuredWidth();
		   int childHeight = child.getMeasuredHeight();
		   if(child.getLayoutParams() instanceof LinearLayout.LayoutParams){
			  LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)child.getLayoutParams();
			  rightMargin = layoutParams.rightMargin;
			  topMargin = layoutParams.topMargin;
		   } else {
			  rightMargin = 0;
			  topMargin = 0;
		   }

		   constantXleftTake = rowConstXPos + childWidth + rightMargin;
		   // The bottom edge is (topMargin + height) times (rowNumber + 1), so each row sits one
		   // margin below the last; with height 24 and topMargin 8, row 0 spans 8 to 32 and row 1
		   // spans 40 to 64.
		   constantYTopTake = ((topMargin + childHeight) * rowNumber) + (topMargin + childHeight) + t;

		   // For example, with width 300, children 100 wide and rightMargin 10, the first two land
		   // at x 0 and 110; the third would end at 330, so it starts row 1 at x 0.
		   if (constantXleftTake > r) { // so time for new row
		    rowNumber++;
		    rowConstXPos = l + rightMargin + childWidth;
		    constantXleftTake = l + rightMargin + childWidth;
		    constantYTopTake = ((topMargin + childHeight) * rowNumber) + (topMargin + childHeight) + t;
		   } else {
		    rowConstXPos += (childWidth + rightMargin);
		    /*
		     * its just the next column in the same row, so no need to
		     * change the top value
		     */
		   }

		   child.layout(constantXleftTake - childWidth - rightMargin, constantYTopTake - childHeight ,
		     constantXleftTake - rightMargin, constantYTopTake );

		  }
		 }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int rightMargin = 0;
		int topMargin = 0;
		 maxWidth = getMeasuredWidth();
		 totalHeight = 0;
		 rowWidth = 0;
		 int viewPadding = AppUtil.dpToPx(9.67f);

		 for (int i = 0; i < getChildCount(); i++) {
		  View child = getChildAt(i);
		  if (child.getVisibility() != GONE) {
			  // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size
			  // regardless of this view's width.
			  child.measure(0, 0);
			  if(child.getLayoutParams() instanceof LinearLayout.LayoutParams){
				  LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)child.getLayoutParams();
				  rightMargin = layoutParams.rightMargin;
				  topMargin = layoutParams.topMargin;
			  } else {
				  topMargin = 0;
				  rightMargin = 0;
			  }
			  rowWidth += child.getMeasuredWidth() + rightMargin;
			  if(i == 0){
				  totalHeight = child.getMeasuredHeight() + topMargin;
			  }

			  // Overflow starts a new row whose width is this child alone, and adds one child
			  // height plus topMargin to the total.
			  if (rowWidth > maxWidth) {
				  rowWidth = rightMargin + child.getMeasuredWidth();
				  totalHeight += topMargin + child.getMeasuredHeight(); 
			  }
		  }
		 }
		 // Width stays what super.onMeasure chose; height is the summed rows plus 9.67dp of
		 // padding.
		 setMeasuredDimension(maxWidth, totalHeight + viewPadding);
	}

}
