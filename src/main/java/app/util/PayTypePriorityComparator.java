package app.util;

import com.cyleren.sdk.bean.ThirdPayTypeName;

import java.util.Comparator;

/**
 * Ascending priority: the lowest value comes first.
 */
public class PayTypePriorityComparator implements Comparator<ThirdPayTypeName> {
	@Override
	public int compare(ThirdPayTypeName a, ThirdPayTypeName b) {
		return Integer.compare(a.getPriority(), b.getPriority());
	}
}
