package input;

import android.content.DialogInterface;

/** The key listener of an app dialog. */
public interface KeyHandler extends DialogInterface.OnKeyListener {
}
