// Stand-in for the pinned-header list library's sectioned adapter (za.co.immedia.pinnedheaderlistview, not
// on Maven Central), written from the project's own use: a subclass names its sections and the rows of
// each, and this base lays them out as one flat list, each section's header followed by its rows.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Every flat position is resolved by a fresh linear scan over the sections to a section and row,
 * where row -1 marks a header; getItem then gives null, getItemId gives -1 minus the section, and
 * getView calls the header view.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ROW = 1;

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			count += 1 + getCountForSection(s);
		}
		return count;
	}

	/** The section that the list position lies in (a header or one of its rows). */
	public int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	public boolean isSectionHeader(int position) {
		return locate(position)[1] < 0;
	}

	@Override
	public final Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? null : getItem(at[0], at[1]);
	}

	@Override
	public final long getItemId(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? -1 - at[0] : getItemId(at[0], at[1]);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
				: getItemView(at[0], at[1], convertView, parent);
	}

	/** {section, row within the section or -1 for the section's header}. */
	private int[] locate(int position) {
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			int rows = getCountForSection(s);
			if (position <= start + rows) {
				return new int[] { s, position - start - 1 };
			}
			start += 1 + rows;
		}
		throw new IndexOutOfBoundsException("position " + position + " of " + start);
	}
}
