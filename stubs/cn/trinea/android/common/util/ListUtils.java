// Stand-in for ListUtils of the trinea android-common library.
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {
	/** Size of the list, 0 for null. */
	public static <V> int getSize(List<V> list) {
		return list == null ? 0 : list.size();
	}
}
