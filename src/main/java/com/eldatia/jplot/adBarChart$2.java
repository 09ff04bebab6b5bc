package com.eldatia.jplot;

import java.util.Comparator;

final class adBarChart$2 implements Comparator 
{
	/**
	 * Sorts descending by value; NaN compares equal to any value.
	 */
	public int compare(Object o1, Object o2) 
	{
		float y1 = ((adCategory) o1).value;
		float y2 = ((adCategory) o2).value;
		return (y1 < y2 ? 1 : (y1 > y2 ? -1 : 0));
	}
}
