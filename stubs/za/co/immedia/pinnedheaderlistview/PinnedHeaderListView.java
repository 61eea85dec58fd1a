// Stand-in for the pinned-header list library's PinnedHeaderListView (za.co.immedia.pinnedheaderlistview,
// not on Maven Central), written from the project's own use: a ListView that, with a SectionedBaseAdapter,
// keeps the header of the topmost visible section drawn at its top while the list scrolls; the next
// section's header pushes it up as it arrives.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
	private View pinnedHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		// Only a SectionedBaseAdapter gets a pinned header here, while the library's class takes
		// any adapter that implements its PinnedSectionedHeaderAdapter interface.
		if (!(adapter instanceof SectionedBaseAdapter) || adapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
		// Rows added with addHeaderView are not subtracted from this position here, unlike the
		// library, which offsets it by getHeaderViewsCount.
		int first = getFirstVisiblePosition();
		pinnedHeader = sectioned.getSectionHeaderView(sectioned.getSectionForPosition(first), pinnedHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = pinnedHeader.getMeasuredHeight();
		pinnedHeader.layout(0, 0, width, height);

		// The next section's header, once it reaches the pinned one, pushes it up.
		int offset = 0;
		for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
			if (sectioned.isSectionHeader(first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < height) {
					offset = top - height;
				}
				break;
			}
		}
		int save = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, width, height);
		pinnedHeader.draw(canvas);
		canvas.restoreToCount(save);
	}
}
