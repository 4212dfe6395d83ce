// Stand-in for androidx.emoji2:emoji2-views EmojiButton (not served): a plain AppCompatButton.
package androidx.emoji2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class EmojiButton extends AppCompatButton {
	public EmojiButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
