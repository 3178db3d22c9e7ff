/*
 * InputFilter that limits an edit field by weighted length, where a char below 0x80 weighs 1 and
 * any other char weighs 2. The weight of the current text is counted first and carries into the
 * count of the inserted text, so each insertion only gets the weight that is still free. It never
 * rejects the edit outright, it shortens the text to return.
 */
package com.zendezo.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;

/** 按长度限制输入：ASCII字符计1，其它字符计2（英文长度 & 中文双倍长度） */
public class ByteLengthInputFilter implements InputFilter {
	/**
	 * The weight limit counted in the 1 and 2 units, not in chars.
	 */
	private int maxLength;

	public ByteLengthInputFilter(int max) {
		maxLength = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Get original dest text length
		int keep = 0;
		// The whole current text is weighed, including any range from dstart to dend that this
		// edit replaces.
		int destLength = dest.length();
		int i = 0;
		// The loop stops as soon as keep exceeds maxLength, so i ends one past the char that
		// overflowed.
		while (keep <= maxLength && i < destLength) {
			keep += (dest.charAt(i++) < 0x80) ? 1 : 2;// 单双字节可能会有差别
		}
		// The existing text already exceeds the limit, for example after setText with a long
		// value. The inserted range is then replaced by that text minus its last counted char.
		if (keep > maxLength) {// if our keep is still biggest, we should
								// remove one word
			return dest.subSequence(0, i - 1);
		}

		int sourceLength = source.length();
		i = 0;
		// The existing weight carries over, so only the space left is given to the insertion.
		// With max 10, dest "abc" (3) and source of four CJK chars, the weight goes 5, 7, 9,
		// 11, so 3 chars are kept.
		while (keep <= maxLength && i < sourceLength) {
			keep += (source.charAt(i++) < 0x80) ? 1 : 2;
		}
		// When the last char pushed keep over the limit it is dropped. An empty source returns
		// an empty sequence.
		return source.subSequence(0, keep > maxLength ? i - 1 : i);
	}
}
