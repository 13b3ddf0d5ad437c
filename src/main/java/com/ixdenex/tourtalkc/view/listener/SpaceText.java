/*
 * Regroups the text of one EditText into blocks of four characters separated by single spaces as
 * the user types or deletes, and moves the cursor past any space it inserts.
 */
package com.ixdenex.tourtalkc.view.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SpaceText implements TextWatcher {
    private EditText etSpace;

    public SpaceText(EditText etSpace) {
        this.etSpace = etSpace;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public String removeAllSpace(String str) {
        return str.replace(" ", "");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 每4个字符插入一个空格分组，最长30个字符
        etSpace.removeTextChangedListener(this);
        // A single typed space is deleted straight away. The listener was removed above, so this
        // deletion does not run the method again.
        if (count == 1 && s.toString().substring(start, start + 1).equals(" ")) {
            etSpace.getText().delete(start, start + 1);
            etSpace.addTextChangedListener(this);
        } else {
            s = s.toString().replace(" ", "");//去掉空格
            // No space follows the last full block, so 9 characters give 2 spaces but 8 characters
            // give only 1.
            int spaceCount = s.length() / 4;
            if (s.length() % 4 == 0) {
                spaceCount = spaceCount - 1;
            }
            StringBuilder sb = new StringBuilder(s);

            // Each inserted space pushes the next break on by five, so spaces land at positions 4,
            // 9, 14 and so on.
            for (int i = 0, pos = 4; i < spaceCount; i++, pos = pos + 5) {
                sb.insert(pos, " ");
            }
            // Under this limit, 24 characters plus 5 spaces make 29 and are accepted. With 25
            // characters the result is 31, and the text is not replaced.
            if (sb.length() <= 30) {
                etSpace.setText(sb);
                if (count == 1) {
                    // When the fifth character is typed at start 4, (4+1)%5 is 0, so the cursor
                    // moves to 6, past the space now after the first block.
                    if (start == 0 || (start + 1) % 5 != 0) {
                        start++;
                    } else {
                        start += 2;
                    }
                } else {
                    // On deletion, a cursor at the start of a block, such as 5, steps back to 4,
                    // just before the space.
                    if (start != 0 && start % 5 == 0) {
                        start -= 1;
                    }
                }
                etSpace.setSelection(start);
            }
            // The listener is re-registered only after setText and setSelection, so those changes
            // do not call this method again.
            etSpace.addTextChangedListener(this);
        }
    }
}
