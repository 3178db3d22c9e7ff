/*
 * Comparator over boxed Integers that puts larger values first; the raw compare casts both
 * arguments and delegates to compareDescending.
 */
package com.zendezo.activity;

import java.util.Comparator;

class IntegerDescendingComparator implements Comparator { 
	final PlayerDataActivity activity;
	IntegerDescendingComparator(PlayerDataActivity activity){
		this.activity=activity;
	}
	/**
	* 整数从大到小排列
	*/
	public int compareDescending(Integer o1, Integer o2){ 
		if (o1> o2) { 
			return -1; 
		} else if(o1 < o2) { 
			return 1; 
		} else { 
			return 0; 
		} 
	} 
	
	@Override
	public int compare(Object o1, Object o2) {
		// Arguments that are not Integers make the cast throw; for example compare(5,3) returns
		// -1, so 5 sorts before 3.
		return compareDescending((Integer)o1,(Integer)o2);
	}
}
