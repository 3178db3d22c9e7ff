/*
 * Checks that ByteLengthInputFilter caps text by weight rather than by char count. The check runs
 * first through an EditText, for setText and append, and then through direct filter calls with
 * hand-built spans.
 */
package com.zendezo.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.text.SpannedString;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ASCII counts 1, Chinese counts 2. */
@RunWith(RobolectricTestRunner.class)
public class ByteLengthInputFilterTest {

    @Test
    public void editTextKeepsChineseWithinTheByteLimit() {
        // The filter runs on every edit of the field, so both setText and append below pass
        // through it.
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[] { new ByteLengthInputFilter(6) });
        // Worked weight: a, b count 1 each and 中, 文 count 2 each, which makes 6, so "cd" has no
        // room and is dropped.
        edit.setText("ab中文cd");
        assertEquals("ab中文", edit.getText().toString());
        // Full: nothing more goes in.
        edit.append("中");
        assertEquals("ab中文", edit.getText().toString());
    }

    @Test
    public void insertionGetsOnlyTheRoomLeft() {
        // Arguments follow InputFilter.filter: source, start, end, the current text, and the
        // replaced range within it.
        ByteLengthInputFilter filter = new ByteLengthInputFilter(10);
        // "abc" weighs 3; four Chinese chars would reach 11, so three are kept.
        assertEquals("中文中", filter.filter("中文中文", 0, 4, new SpannedString("abc"), 3, 3).toString());
        // A Chinese char never goes in half: one byte left takes nothing.
        assertEquals("", new ByteLengthInputFilter(3).filter("中", 0, 1, new SpannedString("ab"), 2, 2).toString());
        // Text already over the limit is cut back by its last counted char.
        assertEquals("中中", new ByteLengthInputFilter(4).filter("x", 0, 1, new SpannedString("中中中"), 3, 3).toString());
    }
}
